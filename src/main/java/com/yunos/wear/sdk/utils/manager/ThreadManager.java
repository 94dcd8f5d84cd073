/*
 * Static registry of lazily built thread pools, plus a helper that posts work to the main thread.
 * One shared cached pool and named single-thread pools are each created on first request, under
 * their own lock, and then reused. A ThreadPoolProxy only stores its sizes. Its ThreadPoolExecutor
 * is built on the first submit or execute, and rebuilt there if it was shut down, so work can
 * follow stop or shutdown. All pool threads come from SDKThreadFactory.
 */
package com.yunos.wear.sdk.utils.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadManager {

	private final static int mCount = Runtime.getRuntime().availableProcessors() * 3 + 2 ;
	private final static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	private static ThreadPoolProxy mCachedPool = null;
	/**
	 * Zero-length array used only as the monitor for creating the cached pool.
	 */
	private static byte[] mCachedLock = new byte[0];
	/**
	 * A name maps to one proxy for the life of the process; only the first call's timeout takes
	 * effect for that name.
	 */
	private static Map<String, ThreadPoolProxy> mSingleMap = new HashMap<String, ThreadManager.ThreadPoolProxy>();
	private static byte[] mSingleLock = new byte[0];
	public static final String DEFAULT_SINGLE_POOL_NAME = "YunOS_SDK_Single_Thread_Pool";
	
	private ThreadManager() {
		
	}
	
	/**
	 * 返回一个可以缓存的线程池 <br />
	 * 10s没有提交任务自动销毁线程，如果需要在该空闲线程上执行任务，则新开线程执行任务
	 */
	public static ThreadPoolProxy getCachedPool() {
		synchronized (mCachedLock) {
			if(mCachedPool == null) {
				// Core 0, unbounded maximum and a 10-second keep-alive, in seconds as set by the
				// proxy.
				mCachedPool = new ThreadPoolProxy(0, Integer.MAX_VALUE, 10L);
			}
			return mCachedPool;
		}
	}
	
	public static void postOnCalchedPool(Runnable runnable) {
		getCachedPool().execute(runnable);
	}
	
	/**
	 * 返回一个单线程的线程池 <br />
	 * SingleThead 
	 * 
	 * @param timeout 超时时间，超过这个时间线程自动销毁
	 * @return 单线程线程池
	 */
	public static ThreadPoolProxy getSinglePool(long timeout) {
		return getSinglePool(timeout, DEFAULT_SINGLE_POOL_NAME);
	}
	
	/**
	 * 返回一个单线程的线程池 <br />
	 * SingleThead 
	 * 
	 * @param timeout 超时时间，超过这个时间线程自动销毁
	 * 
	 * @param name 单线程池的名字
	 * 
	 * @return 单线程线程池
	 */
	public static ThreadPoolProxy getSinglePool(long timeout, String name) {
		synchronized (mSingleLock) {
			ThreadPoolProxy single = mSingleMap.get(name);
			if(single == null) {
				// One core and one maximum thread; timeout becomes the executor's keep-alive in
				// seconds.
				single = new ThreadPoolProxy(1, 1, timeout);
				mSingleMap.put(name, single);
			}
			return single;
		}
	}
	
	
	public static void postToMainThread(Runnable runnable) {
		// Queues the runnable on the main Looper and returns without waiting for it.
		mMainThreadHandler.post(runnable);
	}
	
	
	public static class ThreadPoolProxy {
		/**
		 * Null until first use; set and read inside the proxy's synchronized methods.
		 */
		private ThreadPoolExecutor mPool;
		private int mCorePoolSize;
		private int mMaximumPoolSize;
		private long mKeepAliveTime;
		
		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			mCorePoolSize = corePoolSize;
			mMaximumPoolSize = maximumPoolSize;
			mKeepAliveTime = keepAliveTime;
		}
		
		/**
		 * A null task returns null instead of throwing.
		 */
		public synchronized Future<?> submit(Runnable task) {
			if(task == null) {
				return null;
			}
			
			// A shut-down executor is replaced by a new one with the same sizes, so the proxy
			// keeps accepting work.
			if (mPool == null || mPool.isShutdown()) {
				mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
						mKeepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
						new SDKThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

			}
			return mPool.submit(task);
		}
		
		public synchronized <T> Future<T> submit(Callable<T> callable) {
			if(callable == null) {
				return null;
			}
			
			if (mPool == null || mPool.isShutdown()) {
				mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
						mKeepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
						new SDKThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

			}
			return mPool.submit(callable);
		}
		
		public synchronized void execute(Runnable run) {
			if(run == null) {
				return;
			}
			
			if (mPool == null || mPool.isShutdown()) {
				mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
						mKeepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
						new SDKThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

			}
			mPool.execute(run);
		}
		
		/**
		 * Removes the runnable only if it is still queued; a running task is not affected. submit
		 * queues a FutureTask wrapper, so only runnables given to execute can match.
		 */
		public synchronized void cancel(Runnable runnable) {
			// True while the executor is running or still terminating; false if none exists or it
			// has fully terminated.
			if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				mPool.getQueue().remove(runnable);
			}
		}
		
		public synchronized boolean contains(Runnable runnable) {
			if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				return mPool.getQueue().contains(runnable);
			}else {
				return false;
			}
		}
		
		public void stop() {
			if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				// shutdownNow interrupts running workers and drops queued tasks; the next submit
				// or execute builds a new executor.
				mPool.shutdownNow();
			}
		}
		
		public synchronized void shutdown() {
			if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				mPool.shutdownNow();
			}
		}

	}
	
	private static class SDKThreadFactory implements ThreadFactory {
		private String mThreadName = "YunOS_SDK_Thread";
		
		public SDKThreadFactory() {
			
		}

		public SDKThreadFactory(String name) {
			mThreadName += name;
		}
		
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			thread.setName(mThreadName);
			thread.setDaemon(true);
			return thread;
		}
		
	}
	
}
