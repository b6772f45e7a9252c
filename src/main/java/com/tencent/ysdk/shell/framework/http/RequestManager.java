/*
 * Runs BaseRequest objects off the caller's thread. enqueue posts the request as a message to a
 * handler on a looper from ShellContext, and the handler hands it to ThreadManager's executor. The
 * worker thread makes the HTTP call and feeds the result to the request's callback. The singleton
 * gets its handler before it is published, so enqueue can be called as soon as getInstance
 * returns.
 */
package com.tencent.ysdk.shell.framework.http;

import app.util.StringUtils;
import app.storage.Logger2;
import app.thread.ThreadManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.shell.framework.ShellContext;

import java.net.HttpURLConnection;

public class RequestManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully initialised manager.
     */
    private static volatile RequestManager instance = null;

    private Handler handler;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    RequestManager manager = new RequestManager();
                    // initHandler runs before the instance is assigned, so no thread sees a
                    // manager whose handler is null.
                    manager.initHandler();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public void enqueue(final BaseRequest request) {
        Message msg = handler.obtainMessage();
        final int what = 0;
        // handleMessage acts only on what 0.
        msg.what = what;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    private void scheduleRequest(BaseRequest request) {
        final BaseRequest finalRequest = request;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doRequest(finalRequest);
            }
        });
    }

    private void doRequest(BaseRequest request) {
        // Set before the URL is built, so duration_time covers URL building as well as the network
        // round trip.
        request.startTime = System.currentTimeMillis();

        String url = request.getRequestUrl();

        BaseHttpRequest httpRequest = null;
        // Only a URL that starts with https: uses HttpsRequest, which also receives the request's
        // host name.
        if (url.startsWith("https:")) {
            httpRequest = new HttpsRequest(url, request.getHostName());
        } else {
            httpRequest = new HttpRequest(url);
        }

        String body = httpRequest.execute(request);
        if (ShellContext.getInstance().isDebugMode()) {
            Logger2.debug("YSDK_SERVER", "=======================================");
            Logger2.debug("YSDK_SERVER", request.getClass().toString());
            Logger2.debug("YSDK_SERVER", url);
            Logger2.debug("YSDK_SERVER", body);
            Logger2.debug("YSDK_SERVER", String.valueOf(httpRequest.getResponseCode()));
            Logger2.debug("YSDK_SERVER", httpRequest.getResponseMessage());
            Logger2.debug("YSDK_SERVER", "=======================================");
        }
        // A non-empty body counts as success even with a non-200 code, so server error JSON still
        // reaches onResult. A 200 with an empty body goes to onSuccess, which reports a failure.
        if (httpRequest.getResponseCode() == HttpURLConnection.HTTP_OK
                || !StringUtils.isEmpty(body)) {
            request.callback.onSuccess(httpRequest.getResponseCode(), body);
        } else {
            if (ShellContext.getInstance().isDebugMode()) {
                Logger2.info("YSDK_SERVER", request.getClass().getName());
            }

            Logger2.info("YSDK_SERVER", "responseBody is null");
            request.callback.onFailure(httpRequest.getResponseCode(),
                    StringUtils.isEmpty(httpRequest.getResponseMessage()) ? "" : httpRequest.getResponseMessage());
        }
    }

    public void initHandler() {
        // The handler only dispatches messages; the HTTP work itself runs on ThreadManager, not on
        // this looper.
        Looper handlerLooper = ShellContext.getInstance().getLooper(2);
        handler = new Handler(handlerLooper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Messages whose obj is not a BaseRequest are logged and dropped.
                    if (msg.obj != null
                            && msg.obj instanceof BaseRequest) {
                        scheduleRequest((BaseRequest) msg.obj);
                    } else {
                        Logger2.warn("YSDK_SERVER", msg.toString());
                    }
                }
            }
        };
    }
}
