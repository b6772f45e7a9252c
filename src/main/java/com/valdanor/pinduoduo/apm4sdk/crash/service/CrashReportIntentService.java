/*
 * Runs on IntentService's worker thread, one intent at a time. It checks the action, rebuilds the
 * crash file path from the parcelled session, reads the file into JSON and asks the daily quota
 * for one more upload before sending. The file is deleted only after a successful upload, so a
 * failed or skipped report stays on disk for another attempt.
 */
package com.valdanor.pinduoduo.apm4sdk.crash.service;

import android.app.IntentService;
import android.content.Intent;

import com.valdanor.crash.CrashProcessor;
import com.valdanor.crash.SessionInfo;
import com.valdanor.crash2.CrashExtraUtils;
import com.valdanor.env.StatusListener;
import com.valdanor.papm.PapmLog;
import com.valdanor.upload.ReportUploader;

import java.io.File;

import org.json.JSONObject;

/**
 * Uploads the crash file that CrashPlugin.reportCrash hands over, within the daily quota the
 * session carries, and deletes it once sent. The session id is the file's path.
 */
public class CrashReportIntentService extends IntentService {

    public CrashReportIntentService() {
        super("Papm.CrashReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with another action, or a null intent, is ignored.
        if (intent == null || !"papm.crash.service.action.crashReport".equals(intent.getAction())) {
            return;
        }
        SessionInfo session = intent.getParcelableExtra("crashIntent");
        final File crashFile = new File(session.getSessionId());
        JSONObject crashJson = CrashProcessor.readCrashInfoFile(crashFile);
        // When the file cannot be read, the method returns before the quota is consulted. The
        // quota check is made only for a report that was read.
        if (crashJson == null || !CrashExtraUtils.tryDailyUpload(1, session.getThreadCount())) {
            return;
        }
        ReportUploader.upload(crashJson, new StatusListener() {
            @Override
            public void onReady() {
                crashFile.delete();
            }

            @Override
            public void onFailure(int code, String message) {
                // Only the file name is logged; the file itself is kept.
                PapmLog.logError("Papm.Crash.Service", "upload failed, kept: " + crashFile.getName());
            }
        }, session.isForeground(), session.isCrashed());
    }
}
