/*
 * Loads bitmaps from the app's assets off the main thread and keeps them in a soft-reference
 * cache. load() answers at once from the cache when it can; otherwise it queues a request, makes
 * sure a worker thread is running, and returns null. The worker takes requests in order, decodes
 * each asset capped to the screen's smaller dimension, caches it, and posts the callback through a
 * Handler. The pending list, the draining flag and the thread field are shared between callers and
 * the worker under the pending list's lock.
 */
package com.mivorio.dev623845.app705313;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncBitmapLoader {
    private static final String TAG = "com.mivorio.dev623845.app705313.AsyncBitmapLoader";
    /**
     * Handler() binds to the constructing thread's Looper, so callbacks run on that thread, which
     * must have a Looper.
     */
    private final Handler handler = new Handler();
    /**
     * Every thread started here runs this one worker, and its run() locks the worker itself, so a
     * replacement thread waits until the previous loop has exited.
     */
    private final LoadWorker worker = new LoadWorker();
    /**
     * Requests leave from index 0, in the order they were added; two requests for one url are both
     * kept.
     */
    private final ArrayList<LoadRequest> pending;
    final BitmapCache cache;
    /**
     * If the context has been collected, queued requests are dropped with no callback.
     */
    private WeakReference<Context> contextRef = null;
    private Thread thread = new Thread(worker);
    /** Guarded by pending: true from a request's queueing until a worker finds the queue empty. */
    private boolean draining;

    private AsyncBitmapLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        pending = new ArrayList<>();
        contextRef = new WeakReference<>(context);
    }

    public static AsyncBitmapLoader create(Context context) {
        return new AsyncBitmapLoader(new SoftBitmapCache(), context);
    }

    /**
     * Returns a drawable only when the url is cached and its soft reference still holds a bitmap;
     * otherwise returns null and delivers the result later through the callback.
     */
    public final BitmapDrawable load(String url, LoadCallback callback) {
        if (cache.contains(url)) {
            Bitmap bitmap = cache.get(url);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        }

        LoadRequest request = new LoadRequest(url, callback);
        // The queue's lock and draining keep a request from being left to a worker that is ending.
        synchronized (pending) {
            pending.add(request);

            // A Thread cannot be restarted, so once the first thread has run, a new one is made
            // only when no worker is draining. For example, a worker finds the queue empty and
            // clears draining; the next load() sees false and starts a fresh thread.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else if (!draining) {
                thread = new Thread(worker);
                thread.start();
            }
            // Set in the same lock so a following load() does not start a second thread.
            draining = true;
        }

        return null;
    }

    protected interface BitmapCache {
        Bitmap get(String url);

        void put(String url, Bitmap bitmap);

        boolean contains(String url);
    }

    public interface LoadCallback {
        void onBitmapLoaded(BitmapDrawable bitmapDrawable);
    }

    /**
     * An entry's key outlives its soft reference, so contains() can be true while get() returns
     * null. The worker thread writes the map while the main thread reads it, so it is synchronized.
     */
    protected static final class SoftBitmapCache implements BitmapCache {
        private final Map<String, SoftReference<Bitmap>> entries =
                Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

        public SoftBitmapCache() {
        }

        @Override
        public final Bitmap get(String url) {
            return entries.get(url).get();
        }

        @Override
        public final void put(String url, Bitmap bitmap) {
            entries.put(url, new SoftReference<>(bitmap));
        }

        @Override
        public final boolean contains(String url) {
            return entries.containsKey(url);
        }
    }

    final class LoadRequest {
        final String url;
        final LoadCallback callback;

        public LoadRequest(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    final class LoadWorker implements Runnable {
        private LoadWorker() {
        }

        @Override
        public final void run() {
            synchronized (this) {
                while (true) {
                    final LoadRequest request;
                    synchronized (pending) {
                        if (pending.isEmpty()) {
                            draining = false;
                            break;
                        }
                        request = pending.remove(0);
                    }

                    // Covers a duplicate url loaded by an earlier request; the posted task reads
                    // the cache again because the soft reference may be cleared by the time it
                    // runs, and then no callback is made.
                    if (cache.contains(request.url) && cache.get(request.url) != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (request.callback != null) {
                                    Bitmap bitmap = cache.get(request.url);

                                    if (bitmap != null) {
                                        request.callback.onBitmapLoaded(new BitmapDrawable(bitmap));
                                    }
                                }
                            }
                        });
                    } else {
                        // Without a live context the request is skipped silently.
                        Context context = null;

                        if (contextRef != null) {
                            context = contextRef.get();
                        }
                        if (context != null) {
                            try {
                                // The url is an asset path opened through the AssetManager.
                                InputStream stream = context.getResources().getAssets().open(request.url);

                                try {
                                    // Lazily initialise the decode size limits from the screen size
                                    if (!BitmapUtils.isSizeInitialized()) {
                                        int min = ScreenUtils.getMinDimension();
                                        // Only a positive minimum replaces the limits; otherwise
                                        // BitmapUtils keeps whatever limits it already holds.
                                        if (min > 0) {
                                            BitmapUtils.maxHeight = min;
                                            BitmapUtils.maxWidth = min;
                                        }
                                    }
                                    Bitmap bitmap = BitmapUtils.decodeStream(stream, BitmapUtils.getMaxWidth(), BitmapUtils.getMaxHeight());

                                    if (bitmap != null) {

                                        // Cached before posting, so a queued duplicate of this url
                                        // takes the cache branch.
                                        cache.put(request.url, bitmap);
                                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (request.callback != null) {
                                                    request.callback.onBitmapLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                } finally {
                                    // Closed in finally so the stream is released even if decoding
                                    // throws; an IOException from opening or closing ends this
                                    // request with no callback.
                                    stream.close();
                                }
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }
}
