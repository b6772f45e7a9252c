/*
 * Describes one message-box entry: what kind of message it is, where its content and button lead,
 * when and how often it shows, and what happens after it closes through the nested MsgAction. It
 * implements Serializable so an item can be written out whole, with the fixed serialVersionUID
 * keeping earlier written items readable while field changes stay compatible. toString and
 * printMsgItemMap turn items into text for logs and reports.
 */
package com.tencent.ysdk.module.msgbox;

import java.io.Serializable;
import java.util.Map;

/** One message of the message box (kept in storage, so Serializable). */
public class MsgItem implements Serializable {
	/**
	 * Changing this value makes items written before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String messageId;
	/** 1 popup, 2 tips, 3 toast, 4 H5 page. */
	private int messageType;
	private String h5Url;
	private String bgPicUrl;
	private String pushButtonText;
	private String pushButtonUrl;
	private int showDelaySec;
	private long showAfterSec;
	private int showFrequency;
	/** Seconds since the epoch. */
	private long endTime;
	private int showType;
	private String text;
	private String title;
	private String bussinessId;
	private long duration;
	/**
	 * Starts as an empty MsgAction, so getMsgAction returns null only after setMsgAction is passed
	 * null.
	 */
	private MsgAction msgAction = new MsgAction();

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public void setBgPicUrl(String bgPicUrl) {
		this.bgPicUrl = bgPicUrl;
	}

	public String getPushButtonText() {
		return pushButtonText;
	}

	public void setPushButtonText(String pushButtonText) {
		this.pushButtonText = pushButtonText;
	}

	public String getPushButtonUrl() {
		return pushButtonUrl;
	}

	public void setPushButtonUrl(String pushButtonUrl) {
		this.pushButtonUrl = pushButtonUrl;
	}

	public void setShowDelaySec(int showDelaySec) {
		this.showDelaySec = showDelaySec;
	}

	public long getShowAfterSec() {
		return showAfterSec;
	}

	public void setShowAfterSec(long showAfterSec) {
		this.showAfterSec = showAfterSec;
	}

	public int getShowFrequency() {
		return showFrequency;
	}

	public void setShowFrequency(int showFrequency) {
		this.showFrequency = showFrequency;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBussinessId(String bussinessId) {
		this.bussinessId = bussinessId;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public MsgAction getMsgAction() {
		return msgAction;
	}

	public void setMsgAction(MsgAction msgAction) {
		this.msgAction = msgAction;
	}

	@Override
	public String toString() {
		// Leaves out the button, background, delay, show type, business id, duration and action;
		// null strings print as "null".
		return "{id=" + messageId + ", type=" + messageType + ", title=" + title + ", text=" + text + ", h5=" + h5Url
				+ ", after=" + showAfterSec + "s, frequency=" + showFrequency + ", end=" + endTime + "}";
	}

	/** The items of a map, one per line, for reports. */
	public static String printMsgItemMap(Map map) {
		StringBuilder out = new StringBuilder();
		// Only the values are printed, each through its own toString, in the map's iteration
		// order; an empty map gives "" and a null map throws NullPointerException.
		for (Object item : map.values()) {
			out.append(item).append('\n');
		}
		return out.toString();
	}

	/** What happens after the message is closed. */
	public static class MsgAction implements Serializable {
		private static final long serialVersionUID = 1L;
		private int actionType;
		/**
		 * Defaults to "" so getText gives an empty string before setText is called.
		 */
		private String text = "";

		public void setActionType(int actionType) {
			this.actionType = actionType;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
