/*
 * Schedules each message and shows it according to its type, then reports that it was shown.
 * accept posts a task delayed by the item's showAfterSec. That task stores the item, then either
 * queues a MsgWindow through FloatingWindowFacade (types 1, 2, 4) or shows a toast (type 3).
 * MsgWindow shows an H5 page or an AlertDialog, and tells FloatingWindowManager when that closes.
 */
package app.msgbox2;

import app.storage.Logger2;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.floatingwindow.TypedWindowItem;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowFacade;
import com.tencent.ysdk.shell.framework.web.browser.WebPageController;

public class MsgBoxDisplay implements MsgItemSink {
    /**
     * Written by each posted task before dispatch, and read by showToast, so the toast shows the
     * item that ran last.
     */
    private MsgItem currentItem;
    private MsgBoxCallback floatView;

    /**
     * Duration 1 is Toast.LENGTH_LONG. Any failure while showing the toast is swallowed.
     */
    private void showToast() {
        try {
            Toast.makeText(ShellContext.getInstance().getContext(), this.currentItem.getText(), 1).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void attach(Object obj) {
        // The object must be a MsgBoxCallback; anything else throws ClassCastException.
        attachView((MsgBoxCallback) obj);
    }

    /**
     * Stores the callback and calls its onAttached() straight away.
     */
    public void attachView(MsgBoxCallback msgBoxCallback) {
        this.floatView = msgBoxCallback;
        msgBoxCallback.onAttached();
    }

    @Override
    public void accept(final MsgItem msgItem) {
        if (msgItem == null) {
            Logger2.logDebug("YSDK MSGBOX", "Msg is null please check it");
            return;
        }
        Handler handler = new Handler(ShellContext.getInstance().getLooper(0));
        // The seconds are widened to long before multiplying so large values cannot overflow int.
        // For example, 5 becomes 5000 ms, and -3 becomes -3000, which is clamped to 0 so the task
        // runs without delay.
        long showAfterSec = ((long) msgItem.getShowAfterSec()) * 1000;
        if (showAfterSec < 0) {
            showAfterSec = 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String messageId;
                String h5Url;
                String eventName;
                String action;
                try {
                    MsgBoxDisplay.this.currentItem = msgItem;
                    int messageType = msgItem.getMessageType();
                    if (messageType == 1) {
                        FloatingWindowFacade.getInstance().show(new MsgWindow(msgItem));
                        messageId = msgItem.getMessageId();
                        h5Url = msgItem.getH5Url();
                        eventName = "YSDK_MsgBox_POP";
                        action = "showPopView";
                    } else if (messageType == 2) {
                        FloatingWindowFacade.getInstance().show(new MsgWindow(msgItem));
                        messageId = msgItem.getMessageId();
                        h5Url = msgItem.getH5Url();
                        eventName = "YSDK_MsgBox_SHOW_TIPS";
                        action = "showTipsView";
                    } else if (messageType == 3) {
                        MsgBoxDisplay.this.showToast();
                        messageId = msgItem.getMessageId();
                        h5Url = msgItem.getH5Url();
                        eventName = "YSDK_MsgBox_SHOW_TOAST";
                        action = "showToast";
                    } else if (messageType == 4) {
                        FloatingWindowFacade.getInstance().show(new MsgWindow(msgItem));
                        messageId = msgItem.getMessageId();
                        h5Url = msgItem.getH5Url();
                        eventName = "YSDK_MsgBox_SHOW_H5";
                        action = "showH5View";
                    } else {
                        // Unknown types return before reporting, so they are neither shown nor
                        // reported.
                        return;
                    }
                    // Reached only when the show call did not throw. The message id is reported as
                    // pushId and the H5 URL as loadH5.
                    MsgBoxReporter.reportWithPush(eventName, 0, action, messageId, h5Url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, showAfterSec);
    }

    /**
     * The message's floating window, shown when its turn comes: a popup (type 1: title, text and the
     * push button opening its URL), tips (type 2: the text) or the H5 page (type 4). Closing it lets
     * the next window come up.
     */
    private class MsgWindow extends TypedWindowItem {
        private final MsgItem item;

        MsgWindow(MsgItem item) {
            super(2);
            this.item = item;
        }

        @Override
        public void show() {
            final Activity activity = ShellContext.getInstance().getActivity();
            if (activity == null) {
                // Without an activity, no dialog or page can be built, so the base class behaviour
                // is used instead.
                super.show();
            } else if (item.getMessageType() == 4) {
                com.tencent.ysdk.shell.framework.o.c.WebPageOpener.open(activity, item.getH5Url(), item.getTitle(), 0, null, new WebPageController.Callback() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onClosed(int closePos) {
                        // Any close of the page, whatever closePos is, dismisses this window.
                        FloatingWindowManager.getInstance().dismiss(MsgWindow.this);
                    }

                    @Override
                    public void onShown() {
                    }
                });
            } else {
                // Every type other than 4 gets a dialog with the text. Only type 1 adds the title,
                // plus the button when its text is non-empty.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(item.getText());
                if (item.getMessageType() == 1) {
                    builder.setTitle(item.getTitle());
                    if (!TextUtils.isEmpty(item.getPushButtonText())) {
                        builder.setPositiveButton(item.getPushButtonText(), (dialog, which) ->
                                com.tencent.ysdk.shell.framework.o.c.WebPageOpener.open(activity, item.getPushButtonUrl(), null, 0));
                    }
                }
                // The dismiss listener fires however the dialog closes, so the manager is told in
                // every case.
                builder.setOnDismissListener(dialog -> FloatingWindowManager.getInstance().dismiss(this));
                builder.show();
            }
        }
    }
}
