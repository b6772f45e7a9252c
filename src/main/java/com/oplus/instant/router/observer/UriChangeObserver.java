/*
 * Watches one content URI and answers it once. When the resolver reports a change on exactly that
 * URI, the stored callback receives the params and a response built from the context and URI, and
 * then the observer unregisters itself. All instances share one background handler thread, which
 * is created lazily and recreated if it has died, so change notifications arrive on that thread.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.ResponseBuilder;

import java.util.Map;

public class UriChangeObserver extends ContentObserver {
    private static final Object lock = new Object();
    private static HandlerThread handlerThread = null;
    private static Handler handler = null;
    private Callback callback;
    private Context context;
    private Map<String, Object> params;
    private Uri uri;

    public UriChangeObserver(Context context2, Map<String, Object> params2, Callback callback2, Uri uri2) {
        // The shared handler must be fetched before any field is set, because the superclass
        // constructor takes it.
        super(getHandler());
        this.context = context2;
        this.params = params2;
        this.callback = callback2;
        this.uri = uri2;
    }

    protected static Handler getHandler() {
        synchronized (lock) {
            // Makes a new thread if none exists yet or the old one has quit, so callbacks are
            // never posted to a dead looper.
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    // This fallback binds to the calling thread's looper and throws if that thread
                    // has none.
                    handler = new Handler();
                }
            }
            return handler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        Uri uri2 = this.uri;
        if (uri2 != null) {
            onChange(selfChange, uri2);
        } else {
            // Without a URI to match, the observer can do nothing useful, so it only unregisters.
            Context context2 = this.context;
            if (context2 != null) {
                context2.getContentResolver().unregisterContentObserver(this);
            }
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri2) {
        Callback callback2;
        Uri uri3 = this.uri;
        // A change on any other URI is ignored and leaves the observer registered.
        if (uri3 != null && uri3.equals(uri2)) {
            Context context2 = this.context;
            if (context2 != null) {
                if (!(context2 == null || (callback2 = this.callback) == null)) {
                    callback2.onResponse(this.params, ResponseBuilder.buildResponse(this.context, uri2));
                }
                // Unregisters even when there is no callback, so each observer handles at most one
                // matching change.
                this.context.getContentResolver().unregisterContentObserver(this);
            }
        }
    }
}
