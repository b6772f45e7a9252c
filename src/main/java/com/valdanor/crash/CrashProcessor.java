/*
 * Builds JSON crash reports from Java throwables, saves them to disk and uploads them, including
 * reports saved by earlier runs. For an uncaught crash, onJvmCrashHappened runs
 * buildDetailExceptionBean to flatten the stack into an ExceptionBean and lets the plugin listener
 * filter it. It then has buildJavaCrashJson assemble the app, device, crash and thread sections,
 * writes the result with saveCrashInfoToFile, and tells the plugin and every ConfigSource.
 * uploadCaughtException builds the same JSON but uploads it straight away under upload category 3
 * instead of saving it. checkCachedCrashFiles later rereads saved ".appcrash" files and uploads or
 * deletes them under category 1. The shared ConfigSource set is locked on itself while it is
 * iterated.
 */
package com.valdanor.crash;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.crash2.CrashExtraUtils;
import com.valdanor.crash2.CrashFiles;
import com.valdanor.env.SdkEnvironment;
import com.valdanor.env.StatusListener;
import com.valdanor.policy.ConfigSource;
import com.valdanor.papm.PapmLog;
import com.valdanor.papm.PapmManager;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.report.AppInfo;
import com.valdanor.report.CrashInfoBuilder;
import com.valdanor.report.DeviceInfoBuilder;
import com.valdanor.report.DeviceInfoCache;
import com.valdanor.report.StackFrameBuilder;
import com.valdanor.report.ThreadInfo;
import com.valdanor.report.ThreadReport;
import com.valdanor.upload.ReportUploader;
import com.valdanor.util.DeviceUtil2;
import com.valdanor.util.FileUtil;
import com.valdanor.util.MemoryUtil;
import com.valdanor.util.ProcessUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashProcessor {
   static {
       CrashPlugin.getInstance();
   }

   /**
    * Prints the whole trace, including any "Caused by" sections, into memory. It keeps every line
    * after the header, trimmed, and strips a leading "at ", so "\tat com.a.B.run(B.java:10)"
    * becomes "com.a.B.run(B.java:10)". Lines such as "Caused by: ..." and "... 3 more" are kept as
    * they are. Thread, message, extra info and times are then copied into the bean.
    */
   public static ExceptionBean buildDetailExceptionBean(Throwable t, Thread thread, Set<ConfigSource> configSources) {
       ExceptionBean bean = new ExceptionBean();
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       t.printStackTrace(new PrintStream(baos));
       String exceptionStr = baos.toString();


       // With nothing printed, the bean is returned with every field still at its default.
       if (TextUtils.isEmpty(exceptionStr)) {
           PapmLog.logError("Papm.Crash.Processor", "buildDetailExceptionBean throwableStackTrace is empty.");
           return bean;
       }

       StringBuilder sb = new StringBuilder();
       String[] stackTraceElements = exceptionStr.split("\n");
       if (stackTraceElements == null) {
           PapmLog.logError("Papm.Crash.Processor", "buildDetailExceptionBean stackTraceElements is null.");
           return bean;
       }
       int size = stackTraceElements.length;
       for (int i = 1; i < size; i++) {
           String stackItem = stackTraceElements[i];
           stackItem = stackItem.trim();
           if (!TextUtils.isEmpty(stackItem)) {
               if (stackItem.startsWith("at ")) {
                   stackItem = stackItem.substring(3);
               }
               sb.append(stackItem);
               if (i != size - 1) {
                   sb.append("\n");
               }
           }
       }

       bean.setExceptionName(t.getClass().getName());
       bean.setCrashThreadName(thread.getName());
       bean.setCrashThreadId(thread.getId());
       bean.setExceptionInfo(t.getMessage());
       bean.setCrashStacks(sb.toString());
       bean.setCrashType(1);
       // Null when no config sources are given, as in uploadCaughtException.
       bean.setExtraInfo(collectExtraInfo(configSources));
       bean.setCrashTime(PapmManager.getInstance().getCallback().getCurrentTime());
       bean.setLiveTime(PapmManager.getInstance().getElapsedSeconds());
       // The id is the crash time as text, so two beans built in the same time unit get the same
       // id.
       bean.setCrashId(String.valueOf(bean.getCrashTime()));
       bean.setAppStartByUser(PapmManager.getInstance().getCallback().isLogEnabled());
       return bean;
   }

   /**
    * CrashFiles picks the file from type and crash time. The JSON text is encoded with the
    * platform default charset. The path is returned without looking at the outcome of the write.
    */
   public static String saveCrashInfoToFile(JSONObject object, String type, long crashTime) {
       File crashFile = CrashFiles.getReportFile(PapmManager.getInstance().getApplication(), type, crashTime);
       FileUtil.writeBytes(object.toString().getBytes(), crashFile);
       return crashFile.getPath();
   }

   /**
    * Merges every source's params in the set's iteration order, so on a duplicate key the later
    * source wins. Returns null for a null set, or an empty map when no source has params. Locking
    * the set itself only keeps out other code that locks the same object.
    */
   private static Map<String, String> collectExtraInfo(final Set<ConfigSource> configSources) {
       if (configSources == null) {
           return null;
       }
       final Map<String, String> info = new HashMap<>();
       synchronized (configSources) {
           for (ConfigSource source : configSources) {
               Map<String, String> params = source.getParams();
               if (params != null && !params.isEmpty()) {
                   info.putAll(params);
               }
           }

           return info;
       }
   }

   /**
    * The crashing thread goes first. Its frames are built from the bean's stored lines, so "Caused
    * by" lines also become frames, indexed from 0. Every other live thread follows. Threads are
    * matched by name alone, so any other thread sharing the crash thread's name is also left out.
    * Threads with an empty stack are dropped. The crash thread is labelled "name:id", while the
    * others use their plain name.
    */
   private static JSONArray buildThreadStacksJson(ExceptionBean exceptionBean) {

       JSONArray root = new JSONArray();
       JSONArray crashStackJsonArray = new JSONArray();

       String[] crashStackArr = exceptionBean.getCrashStacks().split("\n");
       int count = 0;
       for (String crashStackString : crashStackArr) {
           JSONObject crashStackJson = StackFrameBuilder.buildStackFrame(crashStackString, "", count++);
           crashStackJsonArray.put(crashStackJson);
       }

       JSONObject crashThreadJson = ThreadInfo.buildThreadInfo(
               exceptionBean.getCrashThreadId(),
               crashStackJsonArray.length(),
               exceptionBean.getCrashThreadName() + ":" + exceptionBean.getCrashThreadId(),
               true,
               crashStackJsonArray
       );
       try {
           root.put(0, crashThreadJson);
       } catch (JSONException e) {
           e.printStackTrace();
       }

       // This snapshot is taken while the report is being built, not at the instant of the throw.
       Map<Thread, StackTraceElement[]> stackInfo = Thread.getAllStackTraces();
       for (Map.Entry<Thread, StackTraceElement[]> entry : stackInfo.entrySet()) {
           if (exceptionBean.getCrashThreadName().equals(entry.getKey().getName())) {//skip crash thread
               continue;
           }

           JSONArray stackArray = new JSONArray();
           int index = 0;
           for (StackTraceElement stackTraceElement : entry.getValue()) {
               JSONObject stackJson = StackFrameBuilder.buildStackFrame(stackTraceElement.toString(), "", index++);
               stackArray.put(stackJson);
           }

           if (stackArray.length() > 0) {
               JSONObject threadJson = ThreadInfo.buildThreadInfo(
                       entry.getKey().getId(),
                       stackArray.length(),
                       entry.getKey().getName(),
                       false,
                       stackArray
               );


               root.put(threadJson);

           }
       }
       return root;
   }

   /**
    * Parses a saved report and overwrites content.crashInfoBase.reportTime with the current run's
    * app start time in seconds. Null bytes give null. Any other failure is only logged, and the
    * return value is whatever root holds at that point. For example, a file whose JSON parses but
    * has no "content" key comes back parsed but without reportTime.
    */
   public static JSONObject readCrashInfoFile(File crashFile) {
       JSONObject root = null;
       try {
           byte[] crashInfoBytes = FileUtil.readBytes(crashFile);
           if (crashInfoBytes == null) {
               return null;
           }
           String json = new String(crashInfoBytes, Charset.forName("UTF-8"));
           root = new JSONObject(json);
           JSONObject content = root.getJSONObject("content");
           JSONObject crashBase = content.getJSONObject("crashInfoBase");
           crashBase.put("reportTime", CrashPlugin.getAppStartTime() / 1000);
           content.put("crashInfoBase", crashBase);
           root.put("content", content);
       } catch (Throwable t) {
           PapmLog.logInfo("Papm.Crash.Processor", "", t);
       }
       return root;
   }

   /**
    * Returns null only if a JSONException is thrown; any other exception reaches the caller. Extra
    * info starts from the environment's params, is overwritten by the bean's own entries, and then
    * gains the stack md5 and the free-storage figures. Entries go into the map object that
    * getExtraParams returned, not into a copy made here.
    */
   public static JSONObject buildJavaCrashJson(String type, ExceptionBean exceptionBean, Throwable exception) {
       JSONObject rootJSON = null;
       SdkEnvironment envCallback = PapmManager.getInstance().getCallback();
       try {
           // A UUID such as "123e4567-e89b-12d3-a456-426614174000" loses its four dashes and
           // leaves a 32-character id.
           String id = UUID.randomUUID().toString().replace("-", "");
           PapmLog.logError("Papm.Crash.Processor", "crash id = " + id);
           Application mAppContext = PapmManager.getInstance().getApplication();

           String threadName = envCallback.getProcessName();

           Map<String, String> appBaseExtraInfo = envCallback.getExtraParams();
           if (appBaseExtraInfo == null) {
               appBaseExtraInfo = new HashMap<>();
           }
           Map<String, String> exceptionExtraInfo = exceptionBean.getExtraInfo();
           if (exceptionExtraInfo != null && !exceptionExtraInfo.isEmpty()) {
               appBaseExtraInfo.putAll(exceptionExtraInfo);
           }
           // checkCachedCrashFiles reads this key back from content.appBase.otherData to
           // rate-limit uploads of the same stack.
           String crashStackMd5 = ProcessUtil.md5(exceptionBean.getCrashStacks());
           if (!TextUtils.isEmpty(crashStackMd5)) {
               appBaseExtraInfo.put("crashStackMd5", crashStackMd5);
           }
           appBaseExtraInfo.put("dataStorageSize", MemoryUtil.formatBytes(DeviceUtil2.getDataAvailableSize()));
           appBaseExtraInfo.put("externalStorageSize", MemoryUtil.formatBytes(DeviceUtil2.getExternalAvailableSize()));

           int pid = android.os.Process.myPid();

           final JSONObject appBaseJson = AppInfo.buildAppInfo(
                   mAppContext.getPackageName(),
                   "ANDROID",
                   threadName,
                   DeviceInfoCache.getInstance().getBuildNo(),
                   envCallback.getDefaultValue(),
                   DeviceInfoCache.getInstance().getUserId(),
                   envCallback.getThreadName(),
                   envCallback.getAppId(),
                   envCallback.getAppName(),
                   "",
                   mapToJson(appBaseExtraInfo)
           );
           final JSONObject deviceInfo = DeviceInfoBuilder.buildDeviceInfo(
                   DeviceInfoCache.getInstance().getDeviceModel(),
                   DeviceInfoCache.getInstance().getPackageName(),
                   Build.BRAND,
                   envCallback.getDeviceModel(),
                   Build.DISPLAY,
                   Build.CPU_ABI,
                   Build.VERSION.RELEASE,
                   DeviceInfoCache.getInstance().isDebuggable(),
                   mAppContext.getResources().getConfiguration().locale.getCountry(),
                   (float) DeviceUtil2.getExternalAvailableSize()
           );

           final JSONArray threads = buildThreadStacksJson(exceptionBean);

           String appId = PapmManager.getInstance().getAppId();
           String pageLog = ProcessUtil.dumpLogcat(pid);
           String implClass = envCallback.getExtraTag();
           // Extra tags longer than 200 * 1024 = 204,800 characters are replaced by an empty
           // string, which keeps the report from growing by that much.
           if (implClass != null && implClass.length() > 200 * 1024) {
               implClass = "";
           }
           // Times go in as seconds, app start milliseconds / 1000. checkCachedCrashFiles
           // multiplies crashTime by 1000 to get back to milliseconds.
           final JSONObject crashInfo = CrashInfoBuilder.buildCrashInfo(
                   appId,
                   CrashPlugin.getAppStartTime() / 1000,
                   CrashPlugin.getAppStartTime() / 1000,
                   DeviceUtil2.getAvailableMemory(mAppContext),
                   DeviceUtil2.getTotalMemory(mAppContext),
                   DeviceUtil2.getDataAvailableSize(),
                   ProcessUtil.isForeground(mAppContext),
                   pageLog,
                   PapmManager.getInstance().getElapsedSeconds() + "",
                   appId + "###" + exceptionBean.getCrashThreadName() + "###" + exceptionBean.getCrashThreadId(),
                   MemoryUtil.getMemoryReport(PapmManager.getInstance().getApplication()),
                   type,
                   exceptionBean.getExceptionName(),
                   false,
                   exceptionBean.getExceptionInfo(),
                   "com.valdanor",
                   Build.MANUFACTURER,
                   implClass,
                   "",
                   ""
           );

           final JSONObject threadReport = ThreadReport.buildThreadReport(
                   id,
                   appBaseJson,
                   deviceInfo,
                   crashInfo,
                   threads
           );

           // The wrapper {"type":"JAVA_CRASH","content":...} is the shape that readCrashInfoFile
           // and checkCachedCrashFiles navigate through "content".
           rootJSON = new JSONObject();
           rootJSON.put("type", "JAVA_CRASH");
           rootJSON.put("content", threadReport);

       } catch (JSONException e) {
           e.printStackTrace();
       }

       return rootJSON;
   }

   /**
    * With org.json on Android, putting a null value removes the key, so map entries whose value is
    * null do not appear in the result.
    */
   private static JSONObject mapToJson(Map<String, String> infoMap) throws JSONException {
       JSONObject otherInfo = new JSONObject();
       for (Map.Entry<String, String> entry : infoMap.entrySet()) {
           otherInfo.put(entry.getKey(), entry.getValue());
       }
       return otherInfo;
   }

   /**
    * Works only in the main process, so saved reports are not uploaded by several processes. Files
    * are taken in name order. Because the count check runs before the increment, at most six
    * uploads start per call (count 0 to 5). Files that are deleted or skipped are not counted.
    */
   public static void checkCachedCrashFiles() {
       final Application mAppContext = PapmManager.getInstance().getApplication();
       if (!ProcessUtil.isMainProcess(mAppContext)) {
           PapmLog.logError("Papm.Crash.Processor", "checkCachedCrashFiles not main process, return.");
           return;
       }
       File reportDir = CrashFiles.getReportDir(mAppContext);
       // Only regular files ending in ".appcrash" are taken. Subdirectories and other names are
       // ignored.
       File[] crashFiles = reportDir.listFiles(new FileFilter() {
           @Override
           public boolean accept(File pathname) {
               if (pathname == null) {
                   return false;
               }
               if (!pathname.isFile()) {
                   return false;
               }
               String name = pathname.getName();
               if (TextUtils.isEmpty(name)) {
                   return false;
               }
               return name.endsWith(".appcrash");
           }
       });
       if (crashFiles == null || crashFiles.length == 0) {
           PapmLog.logError("Papm.Crash.Processor", "checkCachedCrashFiles crashFiles is empty, return.");
           return;
       }
       Arrays.sort(crashFiles, new Comparator() {
           @Override
           public int compare(Object lhs, Object rhs) {
               return compareByName((File) lhs, (File) rhs);
           }

           public int compareByName(File lhs, File rhs) {
               return lhs.getName().compareTo(rhs.getName());
           }
       });
       int count = 0;
       for (final File crashFile : crashFiles) {
           if (crashFile != null) {

               if (count > 5) {
                   PapmLog.logError("Papm.Crash.Processor", "checkCachedCrashFiles upload > " + 20 + " one time, return.");
                   return;
               }
               // The daily quota for category 1 is checked again before each file. Once it
               // refuses, the rest of the scan is abandoned and the remaining files are left on
               // disk.
               if (!CrashExtraUtils.canUploadToday(1)) {
                   PapmLog.logError("Papm.Crash.Processor", "checkCachedCrashFiles can not upload today, return.");
                   return;
               }

               // A file that cannot be read at all is deleted so that it is not retried forever.
               JSONObject crashReqObject = readCrashInfoFile(crashFile);
               if (crashReqObject == null) {
                   crashFile.delete();
                   continue;
               }
               try {
                   // If any level along this chain is missing, optJSONObject returns null and the
                   // next call throws. The catch below logs it and leaves the file in place.
                   String crashStackMd5 = crashReqObject
                           .optJSONObject("content")
                           .optJSONObject("appBase")
                           .optJSONObject("otherData").optString("crashStackMd5");
                   // The stored crashTime is in seconds. For example, 100 becomes 100000 ms, the
                   // unit that CrashExtraUtils and the age check below use.
                   long crashTime = crashReqObject
                           .optJSONObject("content")
                           .optJSONObject("crashInfoBase")
                           .optLong("crashTime") * 1000;
                   // A report that CrashExtraUtils refuses for this stack md5 and time is deleted,
                   // not kept for later.
                   if (!CrashExtraUtils.canUpload(crashStackMd5, 1, crashTime)) {
                       PapmLog.logError("Papm.Crash.Processor", "checkCachedCrashFiles can not upload frequent, return. crashTime: " + crashTime + " currentTime: " + CrashPlugin.getAppStartTime());
                       crashFile.delete();
                       continue;
                   }

                   // 14 days is 14 * 24 * 3600 * 1000 = 1,209,600,000 ms. Age is measured against
                   // the app start time, not the current clock.
                   if (CrashPlugin.getAppStartTime() - crashTime > 14 * 24 * 3600 * 1000L) {
                       PapmLog.logError("Papm.Crash.Processor", "checkCachedCrashFiles too old file, return. crashTime: " + crashTime + " currentTime: " + CrashPlugin.getAppStartTime());
                       crashFile.delete();
                       continue;
                   }


                   PapmLog.logError("Papm.Crash.Processor", "checkCachedCrashFiles upload file: " + crashFile.getName());
                   boolean isTestMode = PapmManager.getInstance().getCallback().isTestMode();
                   boolean reportReady = PapmManager.getInstance().getCallback().isReportEnabled();
                   // Success deletes the file and records the upload for the md5 and the original
                   // crash time. A failure other than 413 leaves the file for a later scan.
                   ReportUploader.upload(
                           crashReqObject,
                           new StatusListener() {
                               @Override
                               public void onReady() {

                                   PapmLog.logError("Papm.Crash.Processor", "upload saved files success: " + crashFile.getName());
                                   crashFile.delete();
                                   CrashExtraUtils.recordUploadTime(crashStackMd5, 1, crashTime);
                               }

                               @Override
                               public void onFailure(int statusCode, String errorMsg) {
                                   PapmLog.logError("Papm.Crash.Processor", "upload saved files failed： " + crashFile.getName());
                                   // On HTTP 413 (payload too large), the log fields are blanked
                                   // and the report is saved again under its original crash time.
                                   // The type is "java" only when the old file name starts with
                                   // "java"; any other name is saved as "native".
                                   if (statusCode == 413) {
                                       try {
                                           // payload too large: drop the logs and save a smaller file
                                           JSONObject crashInfoBase = crashReqObject
                                                   .optJSONObject("content")
                                                   .optJSONObject("crashInfoBase");
                                           crashInfoBase.put("logcat", "");
                                           crashInfoBase.put("pageLog", "");

                                           crashFile.delete();
                                           String type = "java";
                                           if (!crashFile.getName().startsWith("java")) {
                                               type = "native";
                                           }
                                           saveCrashInfoToFile(crashReqObject, type, crashTime);
                                       } catch (Throwable e) {
                                           PapmLog.logError("Papm.Crash.Processor", Log.getStackTraceString(e));
                                       }
                                   }
                               }
                           },
                           isTestMode,
                           reportReady
                   );
                   // Counts started uploads, whatever their outcome.
                   count++;
               } catch (Throwable e) {
                   PapmLog.logWarn("Papm.Crash.Processor", "checkCachedCrashFiles : " + Log.getStackTraceString(e));
               }
           }
       }
   }

   /**
    * Calls onCrash on every source while holding the set's lock. A source that throws stops the
    * remaining ones, and the exception reaches the caller.
    */
   private static void notifyCrashCallbacks(final ExceptionBean bean, final Set<ConfigSource> configSources) {
       if (configSources == null) {
           return;
       }
       synchronized (configSources) {
           for (ConfigSource source : configSources) {
               source.onCrash(bean);
           }
       }

   }
    /**
     * The steps run in order: bean, filter, JSON, file, plugin report, callbacks. The file is
     * written before reportCrash so that the path passed to it exists. The file is keyed by the
     * app start time, not by the bean's crash time.
     */
    public static void onJvmCrashHappened(Thread t, Throwable ex, Set<ConfigSource> configSources) {

        final ExceptionBean exceptionBean = buildDetailExceptionBean(ex, t, configSources);
        PapmLog.logError("Papm.Crash.Processor", "onJvmCrashHappened: " + exceptionBean);

        try {
            // The listener receives the flattened frame lines. If it returns true, the crash is
            // dropped entirely: no file, no report and no callbacks. If the filter itself throws,
            // the crash is processed as unfiltered.
            List<String> stackList = Arrays.asList(exceptionBean.getCrashStacks().split("\n"));
            if (CrashPlugin.getInstance().getListener().onFilter(stackList)) {
                PapmLog.logError("Papm.Crash.Processor", "onJvmCrashHappened crash be filter, return.");
                return;
            }
        } catch (Throwable t1) {
            PapmLog.logError("Papm.Crash.Processor", "onJvmCrashHappened throw exception", t1);
        }

        JSONObject crashJson = buildJavaCrashJson("java", exceptionBean, ex);
        if (crashJson == null) {
            PapmLog.logError("Papm.Crash.Processor", "onJvmCrashHappened javaCrash is null, return.");
            return;
        }

        //保存到文件中
        String savedPath = CrashProcessor.saveCrashInfoToFile(crashJson,  "java", CrashPlugin.getAppStartTime());
        PapmLog.logError("Papm.Crash.Processor", "onJvmCrashHappened saveCrashInfo2File: " + savedPath);
        CrashPlugin.reportCrash(exceptionBean, savedPath, "java");
        notifyCrashCallbacks(exceptionBean, configSources);
    }


    /**
     * Caught exceptions carry no config-source extras and are never written to disk, so a failed
     * upload is only logged and never retried.
     */
    public static void uploadCaughtException(Throwable ex, Thread t, String type) {
        //解析抓住的异常，不需要配置参数
        final ExceptionBean exceptionBean = buildDetailExceptionBean(ex, t, null);
        PapmLog.logError("Papm.Crash.Processor", "uploadCaughtException: " + exceptionBean.toString());


        JSONObject crashJson = buildJavaCrashJson(type, exceptionBean, ex);
        if (crashJson == null) {
            PapmLog.logError("Papm.Crash.Processor", "uploadCaughtException java Crash is null, return.");
            return;
        }
        final String md5 = ProcessUtil.md5(exceptionBean.getCrashStacks());

        // Both checks are always evaluated, and the upload happens only when both allow it. On
        // success the upload time is recorded as the app start time, not the crash time.
        boolean canUpload = CrashExtraUtils.canUpload(md5, 3, CrashPlugin.getAppStartTime());
        boolean canUploadToday = CrashExtraUtils.canUploadToday(3);

        if (canUpload && canUploadToday) {
            boolean isTestMode = PapmManager.getInstance().getCallback().isTestMode();
            boolean reportReady = PapmManager.getInstance().getCallback().isReportEnabled();
            //尝试上报
            ReportUploader.upload(crashJson, new StatusListener() {
                @Override
                public void onReady() {
                    PapmLog.logError("Papm.Crash.Processor", "upload caught exception success" + type);
                    CrashExtraUtils.recordUploadTime(md5, 3, CrashPlugin.getAppStartTime());
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    PapmLog.logError("Papm.Crash.Processor", "upload caught exception failed" + type + errorMsg);
                }
            }, isTestMode, reportReady);
        }
    }
}
