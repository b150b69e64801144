/*
 * Builds RxJava schedulers backed by the Android main looper, a dedicated HandlerThread, a
 * CachedScheduler of daemon priority threads, or single-thread executors. Each create method takes
 * the next id from a shared static counter, passes it to any thread or factory it builds, and
 * stores the scheduler at that index in schedulerCache. The holder interfaces create their
 * scheduler when their field is first read, so ids follow access order, while assSingleScheduler
 * is made as soon as WorkerScheduler itself is initialized. registerSchedulerHooks installs
 * default RxJava and RxAndroid hooks and logs any registration failure.
 */
package com.meizu.suggestion.util;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;

import androidx.annotation.NonNull;

import rx.android.plugins.RxAndroidSchedulersHook;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.plugins.RxAndroidPlugins;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @noinspection unused
 */
public class WorkerScheduler {

    private static final String TAG = "WorkerScheduler";
    private static final AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * Indexed by ids from threadCounter; because the counter starts at 0 and is pre-incremented,
     * slot 0 stays empty and the first scheduler created lands in slot 1.
     */
    private static final Scheduler[] schedulerCache = new Scheduler[10];

    private static Scheduler createMainScheduler() {
        int threadId = threadCounter.incrementAndGet();
        // No thread is started here; work on this scheduler is posted to the UI thread's looper.
        Scheduler scheduler = AndroidSchedulers.from(Looper.getMainLooper());
        schedulerCache[threadId] = scheduler;
        return scheduler;
    }

    public static void registerSchedulerHooks() {
        try {
            // Each registration is wrapped separately, so a failure in the RxJava one, such as a
            // hook already being registered on a second call, still lets the RxAndroid hook be
            // tried.
            RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
                // empty hook, default behaviour
            });
        } catch (Exception e) {
            Log.e(TAG, "RxJavaPlugins.registerSchedulersHook error: ", e);
        }
        try {
            RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
                // empty hook, default behaviour
            });
        } catch (Exception e) {
            Log.e(TAG, "RxAndroidPlugins.registerSchedulersHook error: ", e);
        }
    }

    private static class NamedHandlerThread extends HandlerThread {
        private final int threadId;

        NamedHandlerThread(String name, int threadId) {
            super(name);
            this.threadId = threadId;
        }
    }

    private static Scheduler createHandlerThreadScheduler(String threadName) {
        int threadId = threadCounter.incrementAndGet();
        HandlerThread thread = new NamedHandlerThread(threadName, threadId);
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its looper; all work on this scheduler then runs in order on this one thread.
        thread.start();
        Scheduler scheduler = AndroidSchedulers.from(thread.getLooper());
        schedulerCache[threadId] = scheduler;
        return scheduler;
    }

    /**
     * 优先级线程
     */
    private static class PriorityThread extends Thread {

        private final int threadId;
        private final int priority;
        private boolean priorityApplied;

        PriorityThread(ThreadGroup group, Runnable target, String name, long stackSize, int threadId,
                       int priority) {
            super(group, target, name, stackSize);
            this.threadId = threadId;
            this.priority = priority;
        }

        @Override
        public void run() {
            // The trace section is named after the thread and wraps the whole task body, ending
            // once super.run returns.
            Trace.beginSection(this.getName());
            // Process.setThreadPriority acts on the calling thread, so the nice value is set here
            // inside run, on the new thread itself, and only once.
            if (!priorityApplied) {
                priorityApplied = true;
                if (priority != Thread.NORM_PRIORITY) {
                    // Maps Java priority to an Android nice value: 10 gives -20, 1 gives 16, and
                    // NORM_PRIORITY (5) would give 0, the default, so it is skipped.
                    android.os.Process.setThreadPriority(20 - priority * 4);
                }
            }
            super.run();
            Trace.endSection();
        }
    }

    /**
     * 优先级线程工厂
     */
    private static class PriorityThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        /**
         * Per-factory counter, separate from the outer static one, starting at 1 so threads are
         * named like va_io-1, va_io-2.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;
        private final int threadId;

        PriorityThreadFactory(String namePrefix, int threadId, int priority) {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread constructing the factory.
            group = (securityManager != null) ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix + '-';
            this.threadId = threadId;
            this.priority = priority;
        }

        @Override
        public Thread newThread(@NonNull Runnable target) {
            Thread thread = new PriorityThread(group, target,
                    namePrefix + threadCounter.getAndIncrement(), 0, threadId, priority);
            if (priority != Thread.NORM_PRIORITY) {
                thread.setPriority(priority);
            }
            // Daemon threads do not keep the process's JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }

    private static Scheduler createPriorityScheduler(String prefix, int priority) {
        int threadId = threadCounter.incrementAndGet();
        Scheduler scheduler =
                new CachedScheduler(new PriorityThreadFactory(prefix, threadId, priority));
        schedulerCache[threadId] = scheduler;
        return scheduler;
    }

    private static Scheduler createExecutorScheduler(String prefix, int priority) {
        int threadId = threadCounter.incrementAndGet();
        // One core and one maximum thread with an unbounded queue, so extra tasks wait and run one
        // at a time in submission order instead of spawning threads.
        Executor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new PriorityThreadFactory(prefix, threadId, priority));
        Scheduler scheduler = Schedulers.from(executor);
        schedulerCache[threadId] = scheduler;
        return scheduler;
    }

    /**
     * 用Looper创建的Scheduler
     */
    public interface MainHolder {
        /**
         * An interface constant is initialized on first access, so the scheduler and its id are
         * created lazily.
         */
        Scheduler mainScheduler = createMainScheduler();
    }

    /**
     * 工作线程
     */
    public interface WorkHolder {
        Scheduler workScheduler = createHandlerThreadScheduler("va_work_main");
    }

    /**
     * 优先级，线程池Scheduler
     */
    public interface IoHolder {
        Scheduler ioScheduler = createPriorityScheduler("va_io", Thread.NORM_PRIORITY);
    }

    /**
     * 优先级，线程Scheduler
     */
    public interface SingleIoHolder {
        Scheduler ioSingleScheduler = createExecutorScheduler("va_io_single", Thread.NORM_PRIORITY);
    }

    /**
     * Created during WorkerScheduler's own class initialization, unlike the holder schedulers.
     */
    public static final Scheduler assSingleScheduler = createExecutorScheduler("ass_single", Thread.NORM_PRIORITY);
}
