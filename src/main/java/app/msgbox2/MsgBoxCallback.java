package app.msgbox2;

import com.tencent.ysdk.shell.framework.j.AttachableView;

/**
 * Declares nothing of its own beyond what it extends from AttachableView.
 */
interface MsgBoxCallback extends AttachableView {
}
