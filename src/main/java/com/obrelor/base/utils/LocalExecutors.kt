/*
 * Holds one shared set of executors: a single-thread executor for disk work, a fixed pool of ten
 * for network work, a scheduled pool with ten core threads, and an executor that posts to the main
 * looper. get() returns the lazily created instance, and each pool names its threads through
 * MyThreadFactory.
 */
package com.obrelor.base.utils

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory

/**
 * 两个任务：
 * 1. 要保证是一个单独的线程池
 * 2. 能记录原始线程的创建数量
 */
class LocalExecutors private constructor() {
    private val mDiskIO: Executor
    private val mNetworkIO: Executor
    private val mMainThread: Executor
    private val schedule: ScheduledExecutorService
    fun diskIO(): Executor {
        return mDiskIO
    }

    fun schedule(): ScheduledExecutorService {
        return schedule
    }

    fun networkIO(): Executor {
        return mNetworkIO
    }

    fun mainThread(): Executor {
        return mMainThread
    }



    class MyThreadFactory(private val name: String) : ThreadFactory {
        /**
         * Counts the threads this factory has made, giving names such as fixed-1-Thread, then
         * fixed-2-Thread.
         */
        private var count = 0
        /**
         * Constructs a new `Thread` named after this factory and its running count.
         *
         * @param r a runnable to be executed by new thread instance
         * @return constructed thread
         */
        override fun newThread(r: Runnable): Thread {
            count++
            return Thread(r, "$name-$count-Thread")
        }
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Queues command on the main thread's handler, so it runs later on the main thread,
            // never inline on the caller's thread.
            mainThreadHandler.post(command)
        }
    }

    companion object {
        private var instants: LocalExecutors? = null
            get(){
                // The first read builds the instance and stores it; reads go through the
                // synchronized get(), so two callers do not each build one.
                return field ?: LocalExecutors().also {field = it }
            }

        @Synchronized
        fun get(): LocalExecutors = instants!!
    }

    init {
        mDiskIO = Executors.newSingleThreadExecutor(MyThreadFactory("single"))
        mNetworkIO = Executors.newFixedThreadPool(10, MyThreadFactory("fixed"))
        mMainThread = MainThreadExecutor()
        schedule = Executors.newScheduledThreadPool(10, MyThreadFactory("sc"))
    }
}
