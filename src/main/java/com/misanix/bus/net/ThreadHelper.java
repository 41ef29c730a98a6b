/*
 * Provides one shared pool of 15 threads on which callers queue Runnables through addThread; the
 * pool subclass only adds debug logs around each task and at shutdown.
 */
package com.misanix.bus.net;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadHelper {
    private MyThreadPool myThreadPool;
    private static ThreadHelper self;

    private ThreadHelper(){
        // The queue is unbounded, so with all 15 threads busy new tasks wait in order instead of
        // being rejected, and the pool never grows past 15.
        myThreadPool = new MyThreadPool(15, 15, 1, TimeUnit.MINUTES,
                new LinkedBlockingDeque<Runnable>());
    }

    /**
     * Creates the instance on first call; later calls return the same pool.
     */
    public static ThreadHelper getInstance(){
        if(self == null){
            self = new ThreadHelper();
        }
        return self;
    }

    public void addThread(Runnable r){
        myThreadPool.execute(r);
    }

    private class MyThreadPool extends ThreadPoolExecutor{
        public MyThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            Log.d("google_lenve_fb", "beforeExecute: 开始执行任务！");
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            Log.d("google_lenve_fb", "beforeExecute: 任务执行结束！");
        }

        @Override
        protected void terminated() {
            super.terminated();
            Log.d("google_lenve_fb", "terminated: 线程池关闭！");
        }
    }
}
