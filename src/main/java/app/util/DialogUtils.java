/*
 * Shows a dialog only when its owner activity is set and not finishing, by posting show() to the
 * activity's decor view. The boolean result reports whether the post was queued, not whether the
 * dialog actually appeared.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.storage.Logger2;

public class DialogUtils {
	private static final String TAG = "YSDK.DialogUtils";

	public static boolean showSelf(final Dialog dialog) {
		boolean result = false;
		String errMsg = null;
		if (dialog == null) {
			return result;
		}

		Activity activity = dialog.getOwnerActivity();
		if (activity == null) {
			errMsg = "act is null";
		} else if (activity.isFinishing()) {
			errMsg = "activity is finishing";
		} else {
			try {
				root(activity).post(new Runnable() {
					@Override
					public void run() {
						dialog.show();
					}
				});
				// This is set as soon as post returns. Any exception thrown later by show() is not
				// caught here.
				result = true;
			} catch (Throwable t) {
				errMsg = "showSelf error " + t.getLocalizedMessage();
			}
		}

		if (errMsg != null) {
			Logger2.log(TAG, errMsg);
		}

		return result;
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}
}
