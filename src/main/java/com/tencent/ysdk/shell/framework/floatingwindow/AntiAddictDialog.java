package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/** The anti-addiction notice as a dialog over the game: title, text and an OK button. */
public class AntiAddictDialog extends AlertDialog {
	public AntiAddictDialog(Activity activity, AntiAddictRet ret) {
		super(activity);
		setTitle(ret.title);
		setMessage(ret.content);
		setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> dismiss());
	}
}
