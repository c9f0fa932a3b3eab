/*
 * Drains the app's asynchronous work in tests by alternating main-looper idling with waits on
 * AsyncTask's serial executor.
 */
package com.android.tutu.travel;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets the app's background work run out: broadcasts, server calls, their callbacks and downloads. */
public final class Background {

    public static void settle() throws InterruptedException {
        // Several rounds are needed because a main-thread callback can queue new background work,
        // such as a server response starting an image download. Four rounds cover chains that
        // long.
        for (int round = 0; round < 4; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            // The serial executor runs tasks in order, so this latch counts down only after every
            // task queued before it. The timeout result of the 30-second wait is ignored.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(30, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
