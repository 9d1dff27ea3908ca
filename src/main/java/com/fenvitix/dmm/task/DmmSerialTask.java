package com.fenvitix.dmm.task;

/**
 * One step of DMM work, run by DmmTaskDispatcher. A task calls onTaskEnd when it is done, and the
 * dispatcher runs the next one.
 */
public abstract class DmmSerialTask {
    public abstract void doTask();

    protected void onTaskEnd() {
        DmmTaskDispatcher.getInstance().dispatchNext();
    }
}
