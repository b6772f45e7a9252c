/*
 * Parses a message-push reply into a map of MsgItem objects keyed by message ID, plus an optional
 * pay switch and pay item. handleResponse is the entry point: it keeps the raw JSON and lets the
 * base class read the common fields, including retCode. Only on retCode 0 does it run the
 * item-list parser and then the pay-data parser. Both of those reuse parseItem for the per-message
 * fields.
 */
package app.msgbox.request;

import app.storage.Logger2;
import app.util.SafeJsonObject;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.http.BaseResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgPushResponse extends BaseResponse {
    /**
     * Keyed by each item's message_id. A duplicate ID keeps the later array entry, and a missing
     * ID maps to the empty string. The map stays empty unless retCode is 0 and data parses.
     */
    public HashMap items = new HashMap();
    /**
     * Stays true unless pay_data is present and its pay_enable is anything other than "1"; a
     * missing pay_enable reads as "0" and so turns pay off.
     */
    public boolean payEnabled = true;
    public MsgItem payItem = null;
    private String rawJson = "";

    /**
     * pay_data is read as a string and parsed again as a JSON object. If that parse fails, the
     * whole reply is logged and payEnabled and payItem keep their previous values.
     */
    private boolean parsePayData(SafeJsonObject json) {
        if (json.opt("pay_data") != null) {
            try {
                JSONObject payObj = new JSONObject(json.optString("pay_data", ""));
                payEnabled = payObj.optString("pay_enable", "0").equals("1");
                payItem = parseItem(payObj);
                return true;
            } catch (Exception payEx) {
                Logger2.error("YSDK MSGBOX", json.toString() + "Error:" + payEx.getMessage());
                return false;
            }
        } else {
            Logger2.error("YSDK MSGBOX", json.toString());
            return false;
        }
    }

    /**
     * Every field uses an opt accessor with a default, so absent keys give empty strings or 0
     * rather than exceptions. show_after_sec, end_time and duration_time are read as longs.
     */
    private MsgItem parseItem(JSONObject object) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(object.optString("bg_pic_url", ""));
        msgItem.setH5Url(object.optString("h5_url", ""));
        msgItem.setMessageId(object.optString("message_id", ""));
        msgItem.setMessageType(object.optInt("message_type", 0));
        msgItem.setPushButtonText(object.optString("push_button_text", ""));
        msgItem.setPushButtonUrl(object.optString("push_button_url", ""));
        msgItem.setShowDelaySec(object.optInt("show_delay_sec", 0));
        msgItem.setShowAfterSec(object.optLong("show_after_sec", 0));
        msgItem.setShowFrequency(object.optInt("show_frequency", 0));
        msgItem.setEndTime(object.optLong("end_time", 0));
        msgItem.setShowType(object.optInt("show_type", 0));
        msgItem.setText(object.optString("text", ""));
        msgItem.setTitle(object.optString("title", ""));
        msgItem.setBussinessId(object.optString("bussiness_id", ""));
        msgItem.setDuration(object.optLong("duration_time", 0));

        parseAction(object, msgItem);

        return msgItem;
    }

    /**
     * An action is attached only when action_after_close is a JSON object. type and text are set
     * only for keys that are present, so a missing key leaves that MsgAction setter uncalled.
     */
    private void parseAction(JSONObject object, MsgItem item) {
        if (!object.has("action_after_close")) {
            return;
        }

        JSONObject obj = object.optJSONObject("action_after_close");
        if (null == obj) {
            return;
        }
        MsgItem.MsgAction action = new MsgItem.MsgAction();
        if (obj.has("type")) {
            action.setActionType(obj.optInt("type"));
        }
        if (obj.has("text")) {
            action.setText(obj.optString("text"));
        }
        item.setMsgAction(action);
    }

    /**
     * Items are parsed first, then pay data. The two steps are independent, so a failure in one
     * does not stop the other.
     */
    private void parseResponse(SafeJsonObject json) {
        parseItemList(json);
        parsePayData(json);
    }

    /**
     * data is taken as a string and parsed into a JSONArray, and entries that are not objects are
     * skipped. If the string is not a valid array, an error is logged and nothing is added.
     */
    private boolean parseItemList(SafeJsonObject json) {
        if (json.has("data")) {
            try {
                JSONArray dataJson = new JSONArray(json.optString("data"));
                int size = dataJson.length();
                for (int i = 0; i < size; ++i) {
                    JSONObject obj = dataJson.optJSONObject(i);
                    if (obj != null) {
                        MsgItem msgItem = parseItem(obj);

                        items.put(msgItem.getMessageId(), msgItem);
                    }
                }
                return true;
            } catch (Exception e) {
                Logger2.error("YSDK MSGBOX", "parseJsonArray false");
                return false;
            }
        } else {
            Logger2.error("YSDK MSGBOX", json.toString());
            return false;
        }
    }

    /**
     * rawJson is kept first so reports have it even on failure. retCode is read only after super.a has
     * handled the JSON. Items and pay data are parsed only on result code 0.
     */
    @Override
    public void handleResponse(SafeJsonObject json) {
        rawJson = json.toString();
        super.parseCommon(json);
        if (retCode == 0) {
            parseResponse(json);
        } else {
            Logger2.error("YSDK MSGBOX", json.toString());
        }
    }

    /**
     * Returns the full reply text once handleResponse has run, or an empty string before then.
     */
    public String getRawJson() {
        return rawJson;
    }
}
