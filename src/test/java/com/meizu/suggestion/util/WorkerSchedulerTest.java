/*
 * Checks under Robolectric that work subscribed on WorkerScheduler's work scheduler runs on a
 * thread named va_work_main, and that its result, moved by observeOn to the main scheduler,
 * arrives on the main looper's thread.
 */
package com.meizu.suggestion.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class WorkerSchedulerTest {

    @Test
    public void workRunsOnTheWorkThreadAndItsResultReachesTheMainLooper() throws Exception {
        WorkerScheduler.registerSchedulerHooks();
        AtomicReference<String> workThread = new AtomicReference<>();
        AtomicReference<Thread> resultThread = new AtomicReference<>();
        Observable.just(0)
                .subscribeOn(WorkerScheduler.WorkHolder.workScheduler)
                .map(i -> Thread.currentThread().getName())
                .observeOn(WorkerScheduler.MainHolder.mainScheduler)
                .subscribe(name -> {
                    workThread.set(name);
                    resultThread.set(Thread.currentThread());
                });
        // Polls for at most 100 rounds of 20 ms, about two seconds in all, and stops early once
        // the result thread is set; each round runs the main looper's queued tasks, since the
        // observeOn delivery waits there.
        for (int i = 0; i < 100 && resultThread.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("va_work_main", workThread.get());
        assertEquals(Looper.getMainLooper().getThread(), resultThread.get());
    }
}
