package com.fenvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.fenvitix.api.INTLResult;
import com.fenvitix.api.INTLResultObserver;
import com.fenvitix.api.INTLSDK;
import com.fenvitix.dmm.task.DmmSerialTask;
import com.fenvitix.dmm.task.DmmTaskDispatcher;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The game's part in the tests: its activity, its settings and its observer of every result.
 */
public final class TestSupport implements INTLResultObserver {
    private final LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<>();

    /** Writes these [INTL] lines as the INTLConfig.ini that stands first on the class path. */
    public static void config(String... lines) throws Exception {
        File ini = new File(TestSupport.class.getResource("/INTLConfig.ini").toURI());
        Files.write(ini.toPath(), ("[INTL]\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** A game activity, with INTLSDK initialized on it and this observer set. */
    public Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        INTLSDK.initialize(activity);
        INTLSDK.setObserver(this);
        return activity;
    }

    @Override
    public void onResult(int observerId, INTLResult result, String seqId) {
        received.add(new Object[]{observerId, result});
    }

    /** The next result, which must reach the observer under observerId within ten seconds. */
    @SuppressWarnings("unchecked")
    public <T extends INTLResult> T next(int observerId) throws InterruptedException {
        Object[] next = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no result reached the observer", next);
        assertEquals(next[1].toString(), observerId, next[0]);
        return (T) next[1];
    }

    /**
     * Waits until the running DMM task has ended: a task reports before it ends, and a logout in
     * between would stop the dispatcher under it.
     */
    public static void awaitDmmTasks() throws InterruptedException {
        CountDownLatch ended = new CountDownLatch(1);
        DmmTaskDispatcher.getInstance().dispatch(new DmmSerialTask() {
            @Override
            public void doTask() {
                onTaskEnd();
                ended.countDown();
            }
        });
        ended.await(2, TimeUnit.SECONDS);
    }

    public static void logoutDmm() throws InterruptedException {
        awaitDmmTasks();
        INTLSDK.Auth.logout("Dmm");
    }

    public void assertNone(long millis) throws InterruptedException {
        Object[] next = received.poll(millis, TimeUnit.MILLISECONDS);
        assertNull(next == null ? null : next[0] + " " + next[1], next);
    }
}
