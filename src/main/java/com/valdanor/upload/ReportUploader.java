/*
 * Sends one JSON report as AES-encrypted text in an HTTP POST and reports the outcome to a
 * StatusListener. upload first honours a back-off time, stored in seconds as retry_time, then
 * encrypts the JSON. It pulls an id, a user agent and an internal number out of the report's
 * content object for the headers and for choosing the host, then posts. A 512 response carries a
 * "time" delay that is saved as the next retry_time, and later uploads are blocked until that time
 * passes.
 */
package com.valdanor.upload;

import android.text.TextUtils;
import android.util.Log;

import com.valdanor.env.SdkEnvironment;
import com.valdanor.env.StatusListener;
import com.valdanor.papm.PapmLog;
import com.valdanor.papm.PapmManager;
import com.valdanor.report.DeviceInfoCache;
import com.valdanor.util.AesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUploader {
    private static final String TAG = "Papm.Uploader.Wrapper";

    /**
     * Reads to the end, closes both streams, and decodes the bytes with the platform default
     * charset. Any exception, including one from a null stream, gives null.
     */
    public static String readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.close();
            inputStream.close();
            byte[] data = byteArrayOutputStream.toByteArray();
            return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void upload(JSONObject json, StatusListener listener, boolean debug, boolean isWebp) {
        SdkEnvironment environment = PapmManager.getInstance().getCallback();
        // retry_time is in seconds, and getCurrentTime is divided by 1000, treating it as
        // milliseconds. The default of -1 never blocks. With retry_time 1300 and a current time of
        // 1,200,000 ms (1200 s), the call returns without sending.
        long retryTime = PapmManager.getInstance().getSharedPreferences().getLong("retry_time", -1);
        if (retryTime > (environment.getCurrentTime() / 1000)) {
            PapmLog.logError(TAG, "retry time is not yet reached, return");
            return;
        }
        // Starts empty so that an OutOfMemoryError during encryption leads to the early return
        // below instead of a crash.
        String encrypt = "";
        try {
            encrypt = AesUtil.encrypt(json.toString());
        } catch (OutOfMemoryError e) {
            // an empty result is handled below
        }
        if (TextUtils.isEmpty(encrypt)) {
            PapmLog.logError(TAG, "block encrypt is empty error leave");
            return;
        }
        // The last 20 characters of the ciphertext are used only as a marker in the log line.
        String tag = encrypt.substring(encrypt.length() - 20);
        // Sent as UTF-8 bytes; the Data-Length header carries this byte count.
        byte[] block = encrypt.getBytes(Charset.forName("UTF-8"));
        String mmrId = "";
        String defaultUA = "";
        String internalNo = "";
        // The fields are read in order, so a JSONException at the id lookup leaves all three
        // empty. The user agent then falls back to the environment's platform info.
        try {
            mmrId = (String) json.getJSONObject("content").get("id");
            defaultUA = json.optJSONObject("content").optJSONObject("appBase").optJSONObject("otherData").optString("ua");
            internalNo = json.optJSONObject("content").optJSONObject("appBase").optString("internalNo");
        } catch (JSONException jsonException) {
            PapmLog.logError(TAG, Log.getStackTraceString(jsonException));
        }

        PapmLog.logError(TAG, "quickReportData2Server internalNo: " + internalNo);
        if (TextUtils.isEmpty(defaultUA)) {
            defaultUA = environment.getPlatformInfo();
        }
        String url = null;
        // The first host is chosen only when isWebp is set and internalNo is non-empty; every
        // other case uses the second.
        if (isWebp && !TextUtils.isEmpty(internalNo)) {
            url = "https://report.example/cmt/j.webp";
        } else {
            url = "http://report-test.example/cmt/j.webp";
        }
        // The "debug_server" setting (a base URL) takes the upload in place of the named host.
        String server = PapmManager.getInstance().getSharedPreferences().getString("debug_server", "");
        if (!TextUtils.isEmpty(server)) {
            url = server + "/cmt/j.webp";
        }
        OutputStream os = null;
        try {
            PapmLog.logError(TAG, "quickCallUpload id: " + mmrId + " ,url: " + url + " ,tag: " + tag + " ,size: " + block.length);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url)
                    .openConnection();
            httpURLConnection.setConnectTimeout(10 * 1000); //连接超时
            httpURLConnection.setReadTimeout(10 * 1000); //读取超时

            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setInstanceFollowRedirects(true); //设置这个HttpURLConnection是否应该自动执行HTTP重定向（响应代码为3xx的请求）
            httpURLConnection.addRequestProperty("platform", "android");
            httpURLConnection.addRequestProperty("Content-Type", "text/plain");
            httpURLConnection.addRequestProperty("User-Agent", defaultUA);
            httpURLConnection.addRequestProperty("X-Mmr-Id", mmrId);
            httpURLConnection.addRequestProperty("Pdd-Id", DeviceInfoCache.getInstance().getDeviceModel());
            httpURLConnection.addRequestProperty("Data-Length", String.valueOf(block.length));
            httpURLConnection.connect();
            os = httpURLConnection.getOutputStream();
            os.write(block);

            // getResponseCode completes the request. Only 200 counts as success, so other 2xx
            // codes go to onFailure.
            int code = httpURLConnection.getResponseCode();
            PapmLog.logError(TAG, "getResponseCode code: " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                PapmLog.logError(TAG, "quickCallUpload id: " + mmrId + " success");
                if (listener != null) {
                    listener.onReady();
                }
            } else {
                PapmLog.logError(TAG, "quickCallUpload id: " + mmrId + " fail");
                // getErrorStream gives null when the server sent no error body; readStream then
                // returns null, and the listener receives null as the text.
                String errorString = readStream(httpURLConnection.getErrorStream());
                if (code == 512) {
                    try {
                        JSONObject content = new JSONObject(errorString);
                        long afterTime = content.optLong("time");
                        PapmLog.logError(TAG, "afterTime: " + afterTime);
                        // The server's delay is relative to now: a time of 300 at a current 1200 s
                        // stores retry_time 1500.
                        retryTime = afterTime + (environment.getCurrentTime() / 1000);
                        PapmManager.getInstance().getSharedPreferences().edit().putLong("retry_time", retryTime).commit();
                    } catch (Throwable e) {
                        // A body that is not JSON, or is null, is only logged; the failure is
                        // still reported to the listener below.
                        PapmLog.logError(TAG, "", e);
                    }
                }
                if (listener != null) {
                    listener.onFailure(code, errorString);
                }
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            // Network and protocol errors reach the listener as code -1 with the exception's
            // message.
            if (listener != null) {
                listener.onFailure(-1, e.getMessage());
            }
            PapmLog.logError(TAG, "", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
