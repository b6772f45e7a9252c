package app.msgbox2;

import com.tencent.ysdk.shell.framework.j.a_2;

/**
 * Declares nothing of its own beyond what it extends from a_2.
 */
interface MsgBoxCallback extends a_2 {
}
