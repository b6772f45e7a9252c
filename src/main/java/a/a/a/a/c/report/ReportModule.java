/*
 * Batches network-call report records in memory and uploads them as one form-encoded body, falling
 * back to local storage after repeated attempts. init2 creates the list and a handler thread whose
 * handler takes records as message 1; addReportRecord turns each record into string fields and
 * calls sendOrSave once the list reaches the cache size or the record forces it. sendReports puts
 * stored rows ahead of memory items, flattens them into numbered keys and enqueues one request.
 * Its callback clears both stores on code 200; any other outcome goes back to sendOrSave.
 */
package a.a.a.a.c.report;

import app.storage.Logger2;
import app.network.DeviceUtils;
import app.network.NetworkUtils;
import app.util.SafeJsonObject;
import app.util.StringUtils;
import app.module.ModuleBase;
import app.report.EventLogger;
import app.report.storage.ReportTableModel;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@Deprecated
public class ReportModule extends ModuleBase
{
  /**
   * Started in init2; its looper runs ReportHandler2, so records added through messages are
   * handled off the caller's thread.
   */
  protected HandlerThread reportThread = null;

  /**
   * Null until init2 runs, and then wrapped as a synchronized list because the handler thread and
   * request callbacks both change it.
   */
  protected List reportItems = null;

  /**
   * Stays 0 until init2 reads the config, with a default of 5. At 0, isCacheFull is true for any
   * size, so every record triggers a send.
   */
  private int maxCacheCount = 0;

  /**
   * Starts at 1 and is raised by each sendReports call. It goes back to 1 after a successful
   * upload or after items are saved.
   */
  private int reportTimes = 1;

  public ReportModule()
  {
    this.moduleName = "report";
  }

  /**
   * Only String and String[] values are encoded; other values are skipped, and a null bundle or
   * one with no such values gives "". Example: {a="x y", b=["p","q"]} gives "a=x+y&b=p%2Cq", with
   * keys in the bundle's iteration order.
   */
  public static String buildQueryString(Bundle params) {
    if (params == null) {
      return "";
    }
    Object object;
    StringBuilder sb = new StringBuilder();
    for (String key : params.keySet()) {
      object = params.get(key);
      if ((object instanceof String)) {
        sb.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(params.getString(key))).append("&");
      }
      else if ((object instanceof String[])) {
        appendArray(sb, key, (String[])object);
      }
    }
    if (sb.length() == 0) {
      return "";
    }
    // Drops the trailing '&' left by the last entry.
    sb.deleteCharAt(sb.length() - 1);
    return sb.toString();
  }

  private synchronized void addReportRecord(ReportRecord reportRecord) {
    long now = System.currentTimeMillis();
    // tmcost is the time in milliseconds from the record's startTime until it is added here.
    long cost = now - reportRecord.startTime;
    Bundle bundle = new Bundle();

    String apn = NetworkUtils.getNetworkTypeName(ShellContext.getInstance().getContext());
    bundle.putString("apn", apn);
    bundle.putString("appid", "YOUR_APP_ID");
    bundle.putString("commandid", reportRecord.commandId);
    bundle.putString("detail", reportRecord.detail);
    String device = "network=" + apn + "&sdcard=" + (Environment.getExternalStorageState().equals("mounted") ? 1 : 0) + "&wifi=" + ShellContext.getInstance().getContext();
    bundle.putString("device", device);
    bundle.putString("frequency", 1 + "");
    bundle.putString("reqsize", reportRecord.reqSize + "");
    bundle.putString("resultcode", reportRecord.resultCode + "");
    bundle.putString("rspsize", reportRecord.rspSize + "");
    bundle.putString("tmcost", cost + "");
    bundle.putString("touin", "1000");

    ReportItem cgiItem = new ReportItem(bundle);
    // Each record becomes one ReportItem, and the batch is checked for sending straight after the
    // add.
    this.reportItems.add(cgiItem);

    int dataSize = this.reportItems.size();
    Logger2.info("YSDK_Report", "dataSize:" + dataSize);
    // A forced record sends the batch even when the cache is below its limit.
    if ((isCacheFull(dataSize)) || (reportRecord.forceSend))
      sendOrSave();
  }

  private static void appendArray(StringBuilder sb, String key, String[] value)
  {
    // The first value writes key=value; each later value is encoded together with its leading
    // comma, so the separators appear as %2C. Example: key "k" with ["a","b"] appends "k=a%2Cb&".
    for (int i = 0; i < value.length; i++) {
      if (i == 0)
        sb.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value[i]));
      else {
        sb.append(URLEncoder.encode(new StringBuilder().append(",").append(value[i]).toString()));
      }
    }
    sb.append("&");
  }

  // After three attempts the pending items are persisted instead of sent
  private synchronized void sendOrSave() {
    // sendReports raises the counter to 2, 3 and 4 on three attempts, so the next failure lands
    // here and saves instead of trying again.
    if (this.reportTimes > 3) {
      Logger2.info("YSDK_Report", "reportTimes more, save");
      // insertReports replaces the stored rows, so the stored reports are kept ahead of the new ones
      List saveItems = ReportTableModel.queryByType("report_cgi");
      saveItems.addAll(this.reportItems);
      ReportTableModel.insertReports("report_cgi", saveItems);
      // Memory is cleared once the items are stored, so the same items are not kept in both
      // places.
      this.reportItems.clear();
      this.reportTimes = 1;
    } else {
      sendReports();
    }
  }

  protected Bundle buildCgiBundle() {
    // With no memory items nothing is built, even if stored rows exist, so stored rows only go out
    // alongside at least one new record.
    if (this.reportItems.size() == 0) {
      return null;
    }
    ReportItem reportItem0 = (ReportItem)this.reportItems.get(0);
    if (reportItem0 == null) {
      Logger2.info("YSDK_Report", "-->prepareCgiData, the 0th cgireportitem is null.");
      return null;
    }
    // The appid of the first memory item is used for the whole batch.
    String appId = (String)reportItem0.params.get("appid");

    List localCgiReportList = ReportTableModel.queryByType("report_cgi");
    List sendItems = new ArrayList(this.reportItems);
    if (localCgiReportList != null) {
      // Stored rows are inserted at the front, so they take the lowest numbered indexes.
      sendItems.addAll(0, localCgiReportList);
    }

    Logger2.info("YSDK_Report", "-->prepareCgiData, mCgiList size: " + sendItems.size());
    if (sendItems.size() == 0) {
      return null;
    }

    Bundle baseBundle = new Bundle();
    try {
      baseBundle.putString("appid", appId);
      baseBundle.putString("releaseversion", "YSDK_AND_" + ShellContext.getInstance().getSdkVersion());
      baseBundle.putString("device", Build.DEVICE);
      baseBundle.putString("qua", "YSDK_AND_" + ShellContext.getInstance().getSdkVersion());
      // The ten names line up with the suffixes _1 to _10 written below. For example, the
      // commandid of the item at index 2 goes under "2_3".
      baseBundle.putString("key", "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");

      int index = 0;

      for (index = 0; index < sendItems.size(); index++) {
        ReportItem cgiReportItem = (ReportItem)sendItems.get(index);
        baseBundle.putString(index + "_1", (String)cgiReportItem.params.get("apn"));
        baseBundle.putString(index + "_2", (String)cgiReportItem.params.get("frequency"));
        baseBundle.putString(index + "_3", (String)cgiReportItem.params.get("commandid"));
        baseBundle.putString(index + "_4", (String)cgiReportItem.params.get("resultcode"));
        baseBundle.putString(index + "_5", (String)cgiReportItem.params.get("tmcost"));
        baseBundle.putString(index + "_6", (String)cgiReportItem.params.get("reqsize"));
        baseBundle.putString(index + "_7", (String)cgiReportItem.params.get("rspsize"));
        baseBundle.putString(index + "_8", (String)cgiReportItem.params.get("detail"));
        baseBundle.putString(index + "_9", (String)cgiReportItem.params.get("touin"));

        // deviceinfo joins the current system info with the device string saved in each item.
        String deviceInfo = DeviceUtils.getSystemInfoString(ShellContext.getInstance().getContext()) + "&" + (String)cgiReportItem.params.get("device");
        baseBundle.putString(index + "_10", deviceInfo);
      }
      return baseBundle;
    }
    catch (Exception exception) {
      // On an exception the method returns null, and sendReports then sends nothing.
      Logger2.error("YSDK_Report", exception);
    }return null;
  }

  @Override
  public void init2() {
    Logger2.info("YSDK_Report", "HaboReportModule init start");
    Random randm = new Random();
    this.reportItems = Collections.synchronizedList(new ArrayList());
    this.reportThread = new HandlerThread("YSDK_TEMP");
    this.reportThread.start();
    Handler reportHandler = new ReportHandler2(this.reportThread.getLooper());

    int scare = ConfigStore.get("YSDK_REPORT_FREQUENCY_SUCCESS", 100);

    this.maxCacheCount = ConfigStore.get("YSDK_REPORT_CACHE_MAX", 5);

    Logger2.info("YSDK_Report", "HaboReportModule init end");
  }

  protected boolean isCacheFull(int dataSize)
  {
    int maxcount = this.maxCacheCount;
    Logger2.info("YSDK_Report", "-->availableCount, | dataSize: " + dataSize + " | maxcount: " + maxcount);
    // With the default limit of 5, the fifth pending record makes this true.
    return dataSize >= maxcount;
  }

  protected synchronized void sendReports() {
    Logger2.info("YSDK_Report", "reportTimes:" + this.reportTimes);
    try {
      // The counter rises before the bundle is built, so it also rises when there turns out to be
      // nothing to send.
      this.reportTimes += 1;

      Bundle cgiBundle = buildCgiBundle();
      if (cgiBundle == null) {
        return;
      }
      String cgiData = buildQueryString(cgiBundle);

      byte[] requestBody = StringUtils.toBytes(cgiData);

      BaseRequest request = new BaseRequest(null) {
        @Override
        protected void onResult(int returnCode, SafeJsonObject info)
        {
        }

        @Override
        protected void onFailure(int errorCode, String errorMessage)
        {
        }

        @Override
        public String getHostName()
        {
          return "stats.example";
        }

        @Override
        protected String getRequestUrl()
        {
          return ConfigStore.get("YSDK_REPORT_URL", "https://stats.example/w.cgi");
        }
      };
      ReportCallback callback = new ReportCallback();
      // Snapshot of the memory items at send time. Only these are removed on success, so records
      // added while the request is in flight stay queued.
      callback.sentItems = new ArrayList(this.reportItems);
      request.callback = callback;
      request.body = requestBody;
      RequestManager.getInstance().enqueue(request);
    } catch (Exception e) {
      Logger2.error("YSDK_Report", e);
    }
  }

  private class ReportCallback extends BaseRequest.Callback
  {
    private List sentItems = new ArrayList();

    private ReportCallback()
    {
    }

    @Override
    public void onSuccess(int reqid, String data)
    {
      // Only 200 counts as success; any other code goes to sendOrSave, which retries or saves
      // depending on reportTimes.
      if (200 == reqid) {
        Logger2.info("YSDK_Report", "succ:" + reqid);
        // Locks the module so that the cleanup cannot interleave with the synchronized add, send
        // and save methods.
        synchronized (ReportModule.this) {
          // The whole report_cgi table is cleared, since its rows were sent at the front of this
          // body.
          ReportTableModel.deleteByType("report_cgi");
          ReportModule.this.reportItems.removeAll(this.sentItems);
          ReportModule.this.reportTimes = 1;
        }
      } else {
        Logger2.info("YSDK_Report", "succ:" + reqid);
        ReportModule.this.sendOrSave();
      }
    }

    @Override
    public void onFailure(int reqid, String reason)
    {
      Logger2.info("YSDK_Report", "fail:" + reqid + ";error:" + reason);
      ReportModule.this.sendOrSave();
    }
  }

  private class ReportHandler2 extends Handler
  {
    public ReportHandler2(Looper looper)
    {
      super(looper);
    }

    public void handleMessage(Message msg)
    {
      switch (msg.what) {
      // Message 1 must carry a ReportRecord in obj. An exception while adding it is logged, so it
      // does not escape handleMessage.
      case 1:
        if ((msg.obj != null) && ((msg.obj instanceof ReportModule.ReportRecord))) {
          try {
            Logger2.info("YSDK_Report", "doReportCgi");
            ReportModule.ReportRecord reportRecord = (ReportModule.ReportRecord)msg.obj;
            ReportModule.this.addReportRecord(reportRecord);
          } catch (Exception e) {
            EventLogger.logError(null, e);
          }
        } else {
          Logger2.warn("YSDK_Report", "doReportCgi para is bad");
        }
        break;
      // Message 2 sends what is pending without adding a record.
      case 2:
        ReportModule.this.sendReports();
      }
    }
  }

  /**
   * One network call's figures: startTime is in milliseconds and feeds tmcost, and forceSend makes
   * addReportRecord send even when the cache is not full.
   */
  private class ReportRecord
  {
    public long startTime;

    public String commandId;

    public String detail;

    public long reqSize;

    public int resultCode;

    public long rspSize;

    public boolean forceSend;

    private ReportRecord()
    {
    }
  }
}
