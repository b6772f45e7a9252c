/*
 * Matches package-install broadcasts with ads whose app installs were queued through
 * enqueueInstall, and reports each one once. The network adapters get the first chance. Only when
 * none of them claims the package does AdEventReporter2 send the stored record.
 */
package com.lannevel.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用安装广播：点击过的下载类广告所推广的包装好后上报一次 ad_installed（先交给各广告源自己的安装队列）
 */
public class InstalledReceiver extends BroadcastReceiver {
    /**
     * Keyed by package name; a second enqueue for the same package replaces the earlier record.
     */
    private static final Map<String, AdRecord> pendingInstalls = new ConcurrentHashMap<>();

    public static void enqueueInstall(String packageName, AdRecord record) {
        // Empty names and null records are ignored.
        if (!TextUtils.isEmpty(packageName) && record != null) {
            pendingInstalls.put(packageName, record);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and intents without a data uri, are ignored.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // For a package uri such as package:com.example.app this yields com.example.app.
        String packageName = intent.getData().getSchemeSpecificPart();
        // The record is removed before the adapters run, so it is reported at most once per
        // enqueue even when an adapter handles the install.
        AdRecord record = pendingInstalls.remove(packageName);
        // Short-circuit evaluation stops at the first adapter that returns true; later adapters
        // are not asked.
        boolean reported = TtLoader.reportInstall(packageName) || GdtAdHelper.reportInstall(packageName)
                || KsAdAdapter.reportInstall(packageName) || SspAdLoader.handleInstalled(packageName);
        if (!reported && record != null) {
            AdEventReporter2.reportInstalled(record);
        }
    }
}
