/*
 * Runs the scheduler's work on its own looper thread: it moves queued Task2 objects into
 * TaskScheduler's running map and cancels them by id. It reads and changes the scheduler's lists,
 * map and counters, holding each collection's own lock. TaskScheduler posts a message for each
 * enqueue, cancel and slot release, and each message starts at most one task. The high queue is
 * favored while fewer than three high tasks run; otherwise a low task is taken while fewer than
 * two low tasks run.
 */
package com.baidu.dscoreservice.schedule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.baidu.dscoreservice.DsLog;
import com.baidu.dscoreservice.LogLevel;
import com.baidu.dscoreservice.schedule.task.Task2;

final class SchedulerHandler extends Handler {

    /**
     * The shared state lives in the scheduler; this handler only reaches into its package-private
     * fields.
     */
    final TaskScheduler scheduler;

    public SchedulerHandler(TaskScheduler scheduler, Looper looper) {
        super(looper);
        this.scheduler = scheduler;
    }

    /**
     * Example: with three high tasks running and both queues non-empty, the high queue is skipped
     * and the first low task starts if at most one low task is running. If neither limit allows a
     * start, nothing happens until another message arrives.
     */
    private void dispatchNextTask() {

        boolean startHighPriority = false;
        DsLog.logMessage("service: enter scheduler handler ... ", LogLevel.INFO);
        Task2 task = null;

        // Queues are first-in first-out: the task at index 0 is taken and removed while the list's
        // lock is held.
        synchronized (this.scheduler.highPriorityTasks) {
            if (this.scheduler.highPriorityTasks.isEmpty() == false
                    && this.scheduler.runningHighCount.get() < 3) {

                task = (Task2) this.scheduler.highPriorityTasks.get(0);
                this.scheduler.highPriorityTasks.remove(0);
                startHighPriority = true;
            }
        }

        if (task == null) {
            synchronized (this.scheduler.lowPriorityTasks) {
                if (this.scheduler.lowPriorityTasks.isEmpty() == false
                        && this.scheduler.runningLowCount.get() < 2) {

                    task = (Task2) this.scheduler.lowPriorityTasks.get(0);
                    this.scheduler.lowPriorityTasks.remove(0);
                    startHighPriority = false;
                }
            }
        }

        if (task != null) {
            
            DsLog.logMessage("service: scheduler handler do task ...  number: " + (this.scheduler.dispatchCounter.getAndIncrement()), LogLevel.INFO);
            
            // Recording the task and raising its counter under the running-map lock keeps both in
            // step with removeRunningTask, which lowers the count under the same lock.
            synchronized (this.scheduler.runningTasks) {
                
                DsLog.logMessage("service: run task id:" + task.getResult(), LogLevel.INFO);
                this.scheduler.runningTasks.put(task.getResult(), task);

                if (startHighPriority) {
                    this.scheduler.runningHighCount.getAndIncrement();
                } else {
                    this.scheduler.runningLowCount.getAndIncrement();
                }
            }

            // Called outside the lock, after the task has been recorded as running. stop() is what
            // runs a task here (HttpTask sends its request in stop()).
            task.stop();

        }
    }

    /**
     * Looks in the running map first, then the high queue, then the low queue, and returns false
     * when the id is in none of them.
     */
    private boolean cancelTaskById(String taskId,boolean callback) {
        
        Task2 task = null;
        synchronized (this.scheduler.runningTasks) {

            if (this.scheduler.runningTasks.containsKey(taskId) == true) {

                task = (Task2) this.scheduler.runningTasks.get(taskId);
            }
        }
        
        if (task == null) {
            synchronized (this.scheduler.highPriorityTasks) {
                int count = this.scheduler.highPriorityTasks.size();
                for (int i = 0; i < count; i++) {

                    task = (Task2) this.scheduler.highPriorityTasks.get(i);

                    // Returning right after the removal keeps the loop bound taken before it
                    // harmless, since no later index is read.
                    if (task.getResult().equals(taskId)) {

                        DsLog.logMessage("service:high priority list cancel id:" + taskId , LogLevel.INFO);
                        this.scheduler.highPriorityTasks.remove(i);

                        try {
                            // A queued task is dropped, and its listener gets onError with the id,
                            // a message and a code distinct from the low-queue one. The queue lock
                            // is still held during the call.
                            task.getListener().onError(taskId, 4194305, "service cancel high priority task");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }

            synchronized (this.scheduler.lowPriorityTasks) {
                int size = this.scheduler.lowPriorityTasks.size();
                for (int j = 0; j < size; j++) {

                    task = (Task2) this.scheduler.lowPriorityTasks.get(j);

                    if (task.getResult().equals(taskId)) {

                        DsLog.logMessage("service:low priority list cancel id:" + taskId , LogLevel.INFO);
                        this.scheduler.lowPriorityTasks.remove(j);

                        try {
                            task.getListener().onError(taskId, 4194306, "dispath cancel low priority task");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }
        } else {
            DsLog.logMessage( "service: running task cancel id:" + taskId , LogLevel.INFO);
            // When callback is false (message 6), release() runs before start(), which cancels a
            // running task (HttpTask cancels its request in start()). The result of start() is
            // returned.
            if (!callback) {
                task.release();
            }
            return task.start();
        }

        return false;
    }

    @Override
    public final void handleMessage(Message msg) {
        
        // Runs on the scheduler thread. Codes 1 to 4 dispatch (4: a running task was cancelled), 5
        // cancels with callback and 6 without, and any other code is ignored.
        switch (msg.what) {
            case 1:
            case 2:
            case 3:
            case 4:
                dispatchNextTask();
                break;
            case 5:
                cancelTaskById((String) msg.obj, true);
                dispatchNextTask();
                break;
            case 6:
                cancelTaskById((String) msg.obj, false);
                dispatchNextTask();
                break;
        }
    }
}
