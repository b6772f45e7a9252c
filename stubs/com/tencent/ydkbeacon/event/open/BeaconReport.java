/*
 * Stand-in for the Tencent stats SDK (Beacon), not the real library: after start() it logs each
 * event, keeps it in the list of reported events and answers success; before start() it refuses.
 */
package com.tencent.ydkbeacon.event.open;

import android.content.Context;
import android.util.Log;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydk.qimei.sdk.QimeiSDK;
import com.tencent.ydkbeacon.event.UserAction;

import java.util.ArrayList;
import java.util.List;

public class BeaconReport {
	private static final BeaconReport INSTANCE = new BeaconReport();
	private final List<BeaconEvent> reported = new ArrayList<>();
	private String appKey;
	private boolean logAble;

	public static BeaconReport getInstance() {
		return INSTANCE;
	}

	public void setCollectProcessInfo(boolean collect) {
	}

	public void setAndroidID(String androidId) {
	}

	public void setModel(String model) {
	}

	public void setLogAble(boolean logAble) {
		this.logAble = logAble;
	}

	public void setAppVersion(String version) {
	}

	public void setChannelID(String channelId) {
	}

	public synchronized void start(Context context, String appKey, BeaconConfig config) {
		this.appKey = appKey;
	}

	public synchronized EventResult report(BeaconEvent event) {
		if (appKey == null) {
			return new EventResult(false);
		}
		if (event.appKey == null) {
			event.appKey = appKey;
		}
		event.params.put("user_id", UserAction.getUserID());
		reported.add(event);
		Log.i("Beacon", "report " + event);
		return new EventResult(true);
	}

	/** The events reported so far, oldest first. */
	public synchronized List<BeaconEvent> getReportedEvents() {
		return new ArrayList<>(reported);
	}

	public Qimei getQimei(String appKey) {
		return QimeiSDK.getInstance(appKey).getQimei();
	}
}
