/*
 * Serves remote fetch requests by giving each one an id and moving all fetch work onto one shared
 * background looper. startFetch and stopFetch run on the binder caller's thread, take or return
 * the id, and post a task to the handler. The posted tasks create, store, look up and cancel
 * WebViewFetcherImpl objects in a map keyed by that id. Each fetcher gets a listener that forwards
 * its events to the caller's WebFetchCallback. The listener turns a RemoteException into a log
 * line plus a false or null answer, and removes its own map entry when the fetcher is released.
 */
package com.meizu.suggestion.webfetch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.LongSparseArray;

import java.util.concurrent.atomic.AtomicLong;

public final class WebFetchBinder extends WebFetchService.Stub {
    private static final String TAG = "AS_WebFetchImplService";

    /**
     * One thread for the whole process, started when the class loads; every instance's handler and
     * every fetcher share it, so posted work from all instances runs one task at a time.
     */
    private final static Looper LOOPER;
    static {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        LOOPER = handlerThread.getLooper();
    }
    /**
     * Shared by all instances; incrementAndGet makes the first id 1 and gives distinct ids to
     * concurrent callers.
     */
    private final static AtomicLong REQUEST_ID = new AtomicLong(0);
    
    private final Context mApp;
    private final Handler mHandler = new Handler(LOOPER);

    /**
     * The start and stop tasks touch this map only on the LOOPER thread, since LongSparseArray has
     * no synchronization of its own.
     */
    private final LongSparseArray<WebViewFetcherImpl> mFetchers = new LongSparseArray<>();

    private WebFetchBinder(Context app) {
        mApp = app;
    }

    public static WebFetchBinder create(Context app) {
        return new WebFetchBinder(app);
    }

    /**
     * Runs on LOOPER: builds the listener that bridges fetcher events to the remote callback,
     * registers the fetcher under requestId, then starts it.
     */
    private void startFetchThreaded(final long requestId, String url, Bundle settings, final WebFetchCallback callback) {
        // do Fetch task.
        WebViewFetcherImpl.FetchListener listener = new WebViewFetcherImpl.FetchListener() {
            @Override
            public boolean onContentReady(WebViewFetcherImpl fetcher, String url, String content) {
                try {
                    return callback.onJsExecuteResult(url, content);
                } catch (RemoteException e) {
                    Log.e(TAG, "" + e);
                }
                return false;
            }

            @Override
            public boolean onPageLoaded(WebViewFetcherImpl fetcher, String url) {
                try {
                    return callback.onPageFinished(url);
                } catch (RemoteException e) {
                    Log.e(TAG, "" + e);
                }
                return false;
            }

            @Override
            public String buildScript(WebViewFetcherImpl fetcher, String url, int tick) {
                try {
                    return callback.buildInvokeJs(url, tick);
                } catch (RemoteException e) {
                    Log.e(TAG, "" + e);
                }
                return null;
            }

            @Override
            public void onFetchReleased(WebViewFetcherImpl fetcher) {
                // Dropping the entry here means a later stopFetch for this id finds nothing and
                // does not cancel a released fetcher.
                mFetchers.remove(requestId);
            }

            @Override
            public boolean shouldStopUrl(WebViewFetcherImpl fetcher, String url) {
                try {
                    return callback.shouldOverrideUrlLoading(url);
                } catch (RemoteException e) {
                    Log.e(TAG, "" + e);
                }
                return false;
            }

            @Override
            public void onTimeout(WebViewFetcherImpl fetcher) {
                try {
                    callback.onFetchTimeout();
                } catch (RemoteException e) {
                    Log.e(TAG, "" + e);
                }
            }
        };
        WebViewFetcherImpl fetcher = new WebViewFetcherImpl(mApp, url, LOOPER, settings, listener);

        // Stored before fetch() so that a stop task posted after this one finds the fetcher.
        mFetchers.put(requestId, fetcher);
        fetcher.fetch();
    }

    private void stopFetchThreaded(final long requestId) {
        WebViewFetcherImpl fetcher = mFetchers.get(requestId);
        if (fetcher != null) {
            // Removed before cancel; if the fetcher's release callback runs as well, removing an
            // absent key does nothing.
            mFetchers.remove(requestId);
            fetcher.cancel();
        }
    }

    @Override
    public long startFetch(final String url, final Bundle settings, final WebFetchCallback callback) {
        // The id is taken on the calling thread so it can be returned at once, before the fetcher
        // exists. A stop for this id still runs after the start task, because both are posted
        // through the same handler.
        final long requestId = REQUEST_ID.incrementAndGet();

        Log.i(TAG, "startFetch: " + requestId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startFetchThreaded(requestId, url, settings, callback);
            }
        });
        return requestId;
    }

    @Override
    public void stopFetch(final long requestId) {
        Log.i(TAG, "stopFetch: " + requestId);
        // An unknown or already released id is ignored by stopFetchThreaded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopFetchThreaded(requestId);
            }
        });
    }
}
