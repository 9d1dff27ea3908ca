/*
 * Runs DmmSerialTask items one at a time, in the order dispatch() adds them, on a background
 * HandlerThread. Each runTask() posts the head of the queue to that thread and arms a main-thread
 * timer that calls dispatchNext() after a timeout, so the queue advances even if a task never
 * reports back. The timer keeps firing until it finds the queue empty, and that is what sets
 * taskRunning back to false.
 */
package com.fenvitix.dmm.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fenvitix.api.auth.INTLAuth;
import com.fenvitix.foundation.INTLLog;

import java.util.ArrayList;

public final class DmmTaskDispatcher {
    private Handler workingHandler;
    private HandlerThread thread;
    private volatile boolean taskRunning = false;
    private volatile boolean stop = true;
    private volatile ArrayList<DmmSerialTask> taskQueue;
    final Handler timerHandler = new Handler(Looper.getMainLooper());

    private static class SingletonHolder {
        final static DmmTaskDispatcher mInstance = new DmmTaskDispatcher();
    }

    private void init() {
        INTLLog.i("Dmm task manager initialized.");
        this.stop = false;
        this.taskQueue = new ArrayList<>();
        this.thread = new HandlerThread("Dmm working thread");
        this.thread.start();
        this.workingHandler = new Handler(this.thread.getLooper());
    }

    private DmmTaskDispatcher() {
    }

    public static DmmTaskDispatcher getInstance() {
        return SingletonHolder.mInstance;
    }

    public synchronized void dispatch(DmmSerialTask task) {
        if (this.stop) {
            init();
        }
        taskQueue.add(task);
        // While a task is running, the new entry just waits for dispatchNext().
        if (!this.taskRunning) {
            runTask();
        }
    }

    synchronized void dispatchNext() {
        runTask();
    }

    private void runTask() {
        if (taskQueue.size() == 0) {
            taskRunning = false;
            return;
        }
        taskRunning = true;
        this.workingHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stop) {
                    return;
                }
                // Index 0 is the oldest entry, which gives first-in, first-out order.
                DmmSerialTask task = taskQueue.remove(0);
                task.doTask();
            }
        });
        // move on to the next task if the current one does not finish in time; the previous
        // task's timer goes first, so that it cannot move on twice
        timerHandler.removeCallbacksAndMessages(null);
        // Example: if getPluginWebAuthOverTime returns 45, the next task starts 45,000 ms after
        // this one was posted.
        timerHandler.postDelayed(this::dispatchNext, ((long) INTLAuth.getPluginWebAuthOverTime(45)) * 1000);
    }

    public synchronized void stop() {
        // Setting the flag first makes a task still queued on the worker return without running;
        // the next dispatch() runs init() again and builds a new thread and queue.
        this.stop = true;
        this.thread.getLooper().quit();
        this.taskRunning = false;
        this.taskQueue.clear();
        this.workingHandler = null;
    }
}
