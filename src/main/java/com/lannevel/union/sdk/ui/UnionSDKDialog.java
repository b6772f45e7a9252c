/*
 * Builds a download confirmation dialog for an ad record and hands it back unshown. Each of its
 * two buttons closes the dialog and forwards the choice to the listener.
 */
package com.lannevel.union.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.report.AdEventReporter2;

/**
 * 下载类广告的下载确认弹框（由调用方决定何时 show）
 */
public class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdRecord record) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.union_dialog_download_sure);
        // A null record or a null app name shows an empty name in the formatted text instead of
        // failing.
        String appName = record == null || record.getAppName() == null ? "" : record.getAppName();
        ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(context.getString(R.string.union_download_sure, appName));
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is called; with a null listener the button
                // only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The download click is reported before the listener runs, and it is reported even
                // when no listener was given.
                AdEventReporter2.reportDialogDownloadClick();
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });
        return dialog;
    }
}
