/*
 * Fetches image bytes by URL for ad views, serving repeat URLs from an in-memory LruCache and
 * posting results to the main thread through NetManager.mainHandler. Cache misses become Runnables
 * in requestQueue, and each submit sends one message to a dedicated looper thread. That thread's
 * handler takes a semaphore permit, pops one task (newest first by default) and runs it on a fixed
 * thread pool. The singleton's thread count and queue order are fixed by whichever getInstance
 * call comes first.
 */
package com.torbedor.ireader.zyadsdk.comm.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.torbedor.ireader.zyadsdk.comm.net.HttpRequest;
import com.torbedor.ireader.zyadsdk.comm.net.NetManager;
import com.torbedor.ireader.zyadsdk.comm.net.Request;
import com.torbedor.we.valueadded.ssp.core.util.DebugConfig;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

@SuppressLint("HandlerLeak")
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    public interface ImageLoadListener {
        /**
         * @param url url
         * @param bytes byte
         * @param fromCache is cache
         */
        void onSuccess(String url, byte[] bytes, boolean fromCache);

        /**
         * @param url url
         * @param error error
         */
        void onError(String url, AdError error);
    }

    /**
     * （任务队列的排序方式
     * */
    private Type                queueType = Type.LIFO;
    /**
     * 图片缓存器
     * */
    private LruCache<String, byte[]> memoryCache;
    /**
     * 队列，用于存取（取到具体加载图片的线程）
     * */
    private LinkedList<Runnable>    requestQueue;
    /**
     * 线程池 图片加载功能的提供者
     * */
    private ExecutorService         threadPool;
    private static volatile ImageLoader instance;

    /**
     * Starts at zero permits; the looper thread releases one once workHandler exists, so
     * submitTask can block until then.
     */
    private volatile Semaphore          handlerReady      = new Semaphore(0);

    private Handler workHandler;
    /**
     * One permit per pool thread; a task gives its permit back as soon as it starts, before its
     * fetch completes.
     */
    private volatile Semaphore threadSemaphore;

	/*
	 * 提供队列的排序方式，和线程池中线程的数量
	 */
    private ImageLoader(int threadCount, Type type) {
        init(threadCount, type);
    }

    public static ImageLoader getInstance() {
        return getInstance(3);
    }

    public void loadImage(final String url, final ImageLoadListener listener) {
        // An empty url reports error 407 on the main thread and fetches nothing.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(url, AdUtils.contructAdError(407));
                    }
                });
            }
            return;
        }

        final byte[] bytes = getCached(url);
        // A miss queues a network fetch even when listener is null, so the bytes still end up
        // cached.
        if (bytes == null || bytes.length == 0) {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    threadSemaphore.release();

                    fetchFromNetwork(url, listener);
                }
            });

        } else if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(url, bytes, true);
                }
            });
        }

    }

    /*
     * 把任务发布到主线程
     * @param runnable
     */
    final void postToMain(Runnable runnable) {
        NetManager.mainHandler.post(runnable);
    }

    /*
     * 采用单例获取一个实例
     */
    public static ImageLoader getInstance(int threadCount) {
        return getInstance(threadCount, Type.LIFO);
    }

    /*
     * 采用单例获取一个实例
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // Only the first call's arguments count; later calls return the existing
                    // instance and ignore theirs. A thread count of 0 becomes 1.
                    instance = new ImageLoader(threadCount == 0 ? 1 : threadCount, type);
                }
            }
        }
        return instance;
    }

    /*
     * 初始化
     * 1. 初始化后台轮询线程
     * 2. 初始化LruCache
     * 3. 根据配置的线程数量初始化线程池
     * 4. 配置任务队列的调度方式
     * 5. 初始化一个信号量，防止workHandler未初始化完成
     */
    private void init(int threadCount, Type type) {
        Thread mPoolThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                workHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            // Each message consumes one permit and one task, so the number of
                            // tasks handed to the pool before starting is bounded by threadCount;
                            // the looper blocks here while all permits are out.
                            threadSemaphore.acquire();
                            Runnable runnable = pollTask();
                            if (runnable != null) {
                                threadPool.execute(runnable);
                            }
                        } catch (InterruptedException e) {
                            if (DebugConfig.isDebug()) {
                                AdLogger.e(" Thread InterruptedException: " + e.getMessage());
                            }
                        }
                    }
                };

                // 释放一个信号量
                handlerReady.release();
                Looper.loop();
            }
        };
        mPoolThread.start();

        // 应用程序最大可用内存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache budget is an eighth of the heap limit in bytes, and sizeOf counts each entry
        // by its array length. For example, a 256 MB limit gives a 32 MB cache, beyond which the
        // least recently used images are evicted.
        int cacheMemory = maxMemory / 8;
        memoryCache = new LruCache<String, byte[]>(cacheMemory) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }

        };
        // create the thread pool
        threadPool = Executors.newFixedThreadPool(threadCount);
        threadSemaphore = new Semaphore(threadCount);
        requestQueue = new LinkedList<Runnable>();
        // A null type falls back to LIFO, so the most recently requested image is loaded first.
        queueType = type == null ? Type.LIFO : type;

    }

    /*
     * 根据url在缓存中获取图片数据
     */
    private byte[] getCached(String key) {
        return memoryCache.get(key);
    }

    /*
     * 往缓存中存放图片
     * @param key
     * @param bytes
     *            缓存图片
     */
    protected void putCached(String key, byte[] bytes) {
        // An existing entry is kept rather than replaced, and null bytes are ignored.
        if (getCached(key) == null && bytes != null) {
            memoryCache.put(key, bytes);
        }
    }

    /*
     * 去任务队列中取出一个方法
     * @return
     */
    private synchronized Runnable pollTask() {
        // FIFO takes the oldest queued task and LIFO the newest; each message sent by submitTask
        // matches one added task.
        if (queueType == Type.FIFO) {
            return requestQueue.removeFirst();
        } else if (queueType == Type.LIFO) {
            return requestQueue.removeLast();
        }
        return null;
    }

    /*
     * 往队列中存入一个Runnable 并通知轮询线程去取出一个方法执行任务
     * @param runnable
     */
    private synchronized void submitTask(Runnable runnable) {
        try {
            // If the looper thread has not yet published workHandler, this waits for its
            // handlerReady permit; the method lock serializes queue access with pollTask.
            if (null == workHandler) {
                handlerReady.acquire();
            }
        } catch (InterruptedException e) {
        }
        requestQueue.add(runnable);
        workHandler.sendEmptyMessage(0x110);
    }

    private void fetchFromNetwork(String url, ImageLoadListener listener) {
        if (DebugConfig.isDebug()) {
            AdLogger.e("Ad fetch pic url: " + url);
        }
        // Image fetches use GET with fetch type IMG and no body; results come back through
        // ImageLoaderFetchCallback.
        HttpRequest request = new HttpRequest(url, Request.FetType.IMG, Request.Method.GET, null);
        NetManager.call(request, new ImageLoaderFetchCallback(this, listener, url));
    }

}
