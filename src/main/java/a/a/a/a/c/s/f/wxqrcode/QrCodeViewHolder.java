/*
 * Looks up the QR-code image, tips text and loading spinner by resource name in the presenter's
 * activity, and toggles the spinner. A loading flag makes a repeated show or hide a no-op, so
 * visibility changes only on a real state change. The activity's layout must already contain these
 * views.
 */
package a.a.a.a.c.s.f.wxqrcode;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.screen.resource.ResourceIds;

public class QrCodeViewHolder {
    private boolean loading;
    private ProgressBar progressBar;

    public QrCodeViewHolder(WxQrCodePresenter presenter) {
        Activity activity = presenter.getActivity();
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();

        // Ids are resolved by name through ResourceIds against the activity's own package.
        ImageView qrCodeView = (ImageView) activity.findViewById(ResourceIds.getId(resources,
                "com_tencent_ysdk_qrCodeIm", packageName));
        TextView tipsView = (TextView) activity.findViewById(
                ResourceIds.getId(resources, "com_tencent_ysdk_tipsTv", packageName));

        progressBar = (ProgressBar) activity.findViewById(
                ResourceIds.getId(resources, "com_tencent_ysdk_loadingIm", packageName));
    }

    public void showLoading() {
        if (loading) {
            return;
        }
        this.loading = true;
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (!loading) {
            return;
        }
        this.loading = false;
        // INVISIBLE keeps the spinner's layout space, so surrounding views do not shift when it
        // hides.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
