/*
 * Runnable that puts one task into the delegator's queue and waits while the queue is full; if
 * that wait is interrupted, the task is dropped and only an error is logged.
 */
package com.nhn.android.appstore.iap.util;

import android.util.Log;

final class TaskRegistrar implements Runnable
{
    final ExecuteDelegator delegator;
    private final ExecuteDelegator.Task task;

    TaskRegistrar(ExecuteDelegator delegator, final ExecuteDelegator.Task task)
    {
        this.delegator = delegator;
        this.task = task;
    }

    @Override
    public void run()
    {
        try {
            delegator.taskQueue.put(task);
        }
        catch (final InterruptedException e) {
            Log.e("NIAP/ExecuteDelegator", "[EXECUTE] execute queue register error!", e);
        }
    }
}
