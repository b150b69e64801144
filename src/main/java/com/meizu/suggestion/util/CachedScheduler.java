/*
 * An RxJava 1 Scheduler whose workers run on reusable single-thread NewThreadWorker instances kept
 * in a CachedThreadPool. createWorker wraps a borrowed worker in a PoolWorker, which hands it back
 * with an expiry stamp when unsubscribed, and a background evictor drops free workers whose stamp
 * has passed. The pool sits in an AtomicReference that starts at the already shut-down NONE and is
 * swapped to a live pool once by createPool. A shut-down pool lends out a shared, already
 * unsubscribed worker.
 */
package com.meizu.suggestion.util;

import androidx.annotation.NonNull;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;
import rx.internal.schedulers.NewThreadWorker;
import rx.Scheduler;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.internal.schedulers.ScheduledAction;
import rx.internal.util.RxThreadFactory;

public final class CachedScheduler extends Scheduler {

    private final AtomicReference<CachedThreadPool> pool;
    /**
     * Placeholder pool with no factory, evictor or keep-alive, shut down in the static block, so a
     * worker made from it gets SHARED_WORKER.
     */
    private static final CachedThreadPool NONE;
    // Handed out once the pool is shut down; already unsubscribed
    private static final ExpiringWorker SHARED_WORKER;
    private final ThreadFactory threadFactory;

    static {
        SHARED_WORKER = new ExpiringWorker(RxThreadFactory.NONE);
        SHARED_WORKER.unsubscribe();
        NONE = new CachedThreadPool(null, 0, 0, 0L, null);
        NONE.shutdown();
    }

    /**
     * The pool is live as soon as construction returns, because createPool runs here.
     */
    CachedScheduler(ThreadFactory factory) {
        this.threadFactory = factory;
        this.pool = new AtomicReference<CachedThreadPool>(NONE);
        createPool();
    }


    @Override
    public Worker createWorker() {
        // Each call borrows a worker from whichever pool is current at that moment.
        return new PoolWorker(pool.get());
    }

    /**
     * Installs a pool only while the current one is NONE; once a live pool is in place, later
     * calls build one and shut it down at once. 1 and 6 size the evictor's executor. 600 seconds
     * is both how long a returned worker stays reusable and the gap between eviction passes, so an
     * idle worker can last up to about 1200 seconds.
     */
    public void createPool() {
        CachedThreadPool update = new CachedThreadPool(threadFactory, 1, 6, 600L, TimeUnit.SECONDS);
        if (!pool.compareAndSet(NONE, update)) {
            update.shutdown();
        }


    }

    static ExpiringWorker getSharedWorker() {
        return SHARED_WORKER;
    }


    /**
     * Records when, in System.nanoTime units, it may be evicted from the free queue; 0 until first
     * returned.
     */
    static final class ExpiringWorker extends NewThreadWorker {
        private long expirationTime;

        ExpiringWorker(ThreadFactory threadFactory) {
            super(threadFactory);
            this.expirationTime = 0L;
        }

        long getExpirationTime() {
            return this.expirationTime;
        }

        void setExpirationTime(final long expirationTime) {
            this.expirationTime = expirationTime;
        }
    }

    /**
     * Borrows one ExpiringWorker when constructed and tracks every action it schedules, so
     * unsubscribing cancels them together.
     */
    static final class PoolWorker extends Worker {
        private final CompositeSubscription subscriptions;
        private final CachedThreadPool pool;
        final AtomicBoolean unsubscribed;
        private final ExpiringWorker expiringWorker;

        PoolWorker(CachedThreadPool pool) {
            this.subscriptions = new CompositeSubscription();
            this.pool = pool;
            this.unsubscribed = new AtomicBoolean();
            this.expiringWorker = pool.borrowWorker();
        }

        @Override
        public Subscription schedule(Action0 task) {
            return this.schedule(task, 0L, null);
        }

        /**
         * The wrapper skips the task if this worker was unsubscribed before it fires. addParent
         * links the action to the composite so it leaves it on completion, keeping the composite
         * from growing with finished tasks.
         */
        @Override
        public Subscription schedule(final Action0 task, final long delay, final TimeUnit unit) {
            if (this.subscriptions.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            final ScheduledAction action = this.expiringWorker.scheduleActual(new Action0() {
                @Override
                public void call() {
                    if (PoolWorker.this.isUnsubscribed()) {
                        return;
                    }
                    task.call();
                }
            }, delay, unit);

            this.subscriptions.add(action);
            action.addParent(this.subscriptions);
            return action;
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        /**
         * The flag sends the worker back to the pool once even if unsubscribe is called
         * repeatedly; pending actions are cancelled after it is returned.
         */
        @Override
        public void unsubscribe() {
            if (unsubscribed.compareAndSet(false, true)) {
                pool.returnWorker(expiringWorker);
            }
            subscriptions.unsubscribe();

        }
    }

    /**
     * Keeps free workers in a queue and tracks every worker it created in a composite, so shutdown
     * can stop all their threads.
     */
    static final class CachedThreadPool {

        private final ConcurrentLinkedQueue<ExpiringWorker> freeWorkers;
        private final ScheduledExecutorService evictor;
        private final CompositeSubscription subscriptions;
        private final Future<?> evictorFuture;
        private final ThreadFactory threadFactory;
        private final long keepAliveNanos;

        CachedThreadPool(final ThreadFactory threadFactory, int minThreads, int maxThreads, long keepAliveTime, TimeUnit unit) {
            this.threadFactory = threadFactory;
            // A null unit, as for NONE, leaves keep-alive at 0 and creates no evictor.
            long value = 0L;
            if (unit != null) {
                value = unit.toNanos(keepAliveTime);
            }
            this.keepAliveNanos = value;
            freeWorkers = new ConcurrentLinkedQueue<ExpiringWorker>();
            subscriptions = new CompositeSubscription();
            ScheduledExecutorService scheduledExecutorService = null;
            ScheduledFuture<?> task = null;
            if (unit != null) {
                scheduledExecutorService = Executors.newScheduledThreadPool(minThreads, new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable runnable) {
                        final Thread thread = threadFactory.newThread(runnable);
                        thread.setName(thread.getName() + " (Evictor)");
                        return thread;
                    }
                });
                ((ScheduledThreadPoolExecutor) scheduledExecutorService).setMaximumPoolSize(maxThreads);
                NewThreadWorker.tryEnableCancelPolicy(scheduledExecutorService);
                task = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        evictExpired();
                    }
                }, this.keepAliveNanos, this.keepAliveNanos, TimeUnit.NANOSECONDS);
            }
            this.evictor = scheduledExecutorService;
            this.evictorFuture = task;
        }


        void evictExpired() {
            if (!freeWorkers.isEmpty()) {
                final long currentTimestamp = now();
                // Workers are queued in release order, so stop at the first one that has not expired
                for (ExpiringWorker expiringWorker : freeWorkers) {
                    if (expiringWorker.getExpirationTime() <= currentTimestamp) {
                        // Removal from the queue can fail if another thread borrowed the worker
                        // meanwhile; only on success is it dropped from the composite, which in
                        // RxJava 1 also unsubscribes it and ends its thread.
                        if (freeWorkers.remove(expiringWorker)) {
                            subscriptions.remove(expiringWorker);
                        }
                        continue;
                    }
                    break;
                }
            }
        }

        /**
         * Reuses the oldest free worker; poll can return null when another thread emptied the
         * queue after isEmpty, hence the loop. A new worker joins the composite so shutdown
         * reaches it.
         */
        ExpiringWorker borrowWorker() {
            if (subscriptions.isUnsubscribed()) {
                return CachedScheduler.getSharedWorker();
            }
            while (!freeWorkers.isEmpty()) {
                ExpiringWorker expiringWorker = freeWorkers.poll();
                if (expiringWorker != null) {
                    return expiringWorker;
                }
            }
            final ExpiringWorker worker = new ExpiringWorker(threadFactory);
            subscriptions.add(worker);
            return worker;
        }

        long now() {
            return System.nanoTime();
        }

        /**
         * Stamps expiry as now plus keep-alive and appends at the tail, keeping the queue ordered
         * by expiry as evictExpired assumes.
         */
        void returnWorker(ExpiringWorker worker) {
            worker.setExpirationTime(now() + keepAliveNanos);
            freeWorkers.offer(worker);
        }

        /**
         * finally makes sure the composite is unsubscribed, stopping every tracked worker and
         * making borrowWorker fall back to the shared worker, even if cancelling the evictor
         * throws.
         */
        void shutdown() {
            try {
                if (evictorFuture != null) {
                    evictorFuture.cancel(true);
                }
                if (evictor != null) {
                    evictor.shutdownNow();
                }
            } finally {
                subscriptions.unsubscribe();
            }
        }
    }

}
