/*
 * Process-wide singleton that runs tasks one at a time on a worker thread. submit queues each task
 * from a short-lived thread. start2 marks execution as running and starts the worker if none is
 * alive. stop decrements a start counter and, once it reaches zero, interrupts the worker and
 * drops pending tasks.
 */
package com.nhn.android.appstore.iap.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Class Name  : ExecuteDelegator <br/>
 * Description : execute delegator.
 *               Tasks are registered in a queue and run
 *               sequentially once execution is started.
 */
final public class ExecuteDelegator {

    private static ExecuteDelegator instance = new ExecuteDelegator();
    private ExecuteHandler handler;
    private Thread thread;
    /**
     * Counts start2 calls not yet matched by stop; for example, after two starts, the first stop
     * only decrements and the second one tears down.
     */
    private int executeCount = 0;

    public static ExecuteDelegator getInstance()
    {
        return instance;
    }

    private ExecuteDelegator()
    {
        handler = new ExecuteHandler(taskQueue);
    }

    /**
     * Holds at most 10 pending tasks; when it is full, the registering thread waits in put.
     */
    BlockingQueue<Task> taskQueue = new ArrayBlockingQueue<Task>(10);

    public interface Task
    {
        void execute();
    }

    final class ExecuteHandler implements Runnable
    {

        private final BlockingQueue<Task> queue;

        ExecuteHandler(final BlockingQueue<Task> queue)
        {
            this.queue = queue;
        }

        @Override
        public void run()
        {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (running) {
                        // take blocks until a task arrives; an interrupt from stop ends the wait,
                        // and the catch ends the loop.
                        final Task task = queue.take();
                        task.execute();
                    }
                }
            }
            catch (final InterruptedException e) {
            }
            finally {
                final String message = "[EXECUTE] exit execute handler, current queue size : " + queue.size();
            }
        }
    }

    public final void submit(final Task task)
    {
        // A separate thread does the registering, so the caller never blocks on a full queue.
        new Thread(new TaskRegistrar(this, task)).start();
    }

    boolean running = false;

    public final void start2()
    {
        executeCount++;
        running = true;

        final String message = "[EXECUTE] now execute!, registered queue size : " + taskQueue.size();
        if (thread == null || !thread.isAlive() || thread.isInterrupted()) {
            thread = new Thread(handler);
            thread.start();
        }
    }

    public final void stop()
    {
        executeCount--;
        if (executeCount <= 0) {
            executeCount = 0;
            thread.interrupt();
            taskQueue.clear();
            final String message = "[EXECUTE] is clear queue : " + taskQueue.isEmpty();
            running = false;
        } else {
            final String message = "[EXECUTE] not yet finish the execution, execute count : " + executeCount;
        }
    }

}
