/*
 * Queues Task2 objects in a high or a low list and hands all starts and cancels to
 * SchedulerHandler on a dedicated thread, so the caller's thread only adds to a list or posts a
 * message. Tasks move from a queue into the running map when dispatched. They leave it through
 * removeRunningTask, which frees a slot and posts another message so the next task can start. Each
 * list and the map is guarded by synchronizing on itself.
 */
package com.baidu.dscoreservice.schedule;

import android.content.Context;
import android.os.Message;

import com.baidu.dscoreservice.DsLog;
import com.baidu.dscoreservice.LogLevel;
import com.baidu.dscoreservice.schedule.task.Task2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskScheduler implements ITaskScheduler {

    private Context context;
    
    /**
     * Package-private so SchedulerHandler can read and change them; lock the collection itself
     * before touching it.
     */
    ArrayList highPriorityTasks;
    ArrayList lowPriorityTasks;
    HashMap runningTasks;
    private HashMap pendingTasks;
    private SchedulerHandler handler;
    private SchedulerThread schedulerThread;
    private boolean ready;

    /**
     * Counts of running tasks per priority, checked against the limits of three high and two low
     * when dispatching.
     */
    AtomicInteger runningHighCount;
    AtomicInteger runningLowCount;

    private AtomicInteger taskCounter;
    private AtomicInteger idCounter;

    AtomicInteger dispatchCounter;
    
    public TaskScheduler(Context context) {

        this.context = context;
        this.highPriorityTasks = new ArrayList();
        this.lowPriorityTasks = new ArrayList();
        this.pendingTasks = new HashMap();
        this.runningTasks = new HashMap();

        // start internal schedule thread
        schedulerThread = new SchedulerThread(this,"netscheduler thread");
        // The thread must be started first, since getLooper waits for a started thread's looper
        // and gives null for one that was never started.
        schedulerThread.start();
        handler = new SchedulerHandler(this, schedulerThread.getLooper());
        this.ready = false;

        runningHighCount = new AtomicInteger (0);
        runningLowCount = new AtomicInteger(0);

        taskCounter = new AtomicInteger (0);
        idCounter = new AtomicInteger (0);
        dispatchCounter = new AtomicInteger (0);
    }
    @Override
    public final void removeRunningTask(int what, String taskId, int priority) {
        DsLog.logMessage( "remove running task:" + taskId, LogLevel.INFO);
        synchronized(this.runningTasks) {
            // The counters change only when the id is actually in the running map, so a repeated
            // call does not lower a count twice, though it still posts the message.
            if ( this.runningTasks.containsKey ( taskId ) )   {
                DsLog.logMessage("mRunningTask contain id:" + taskId, LogLevel.INFO);
                this.runningTasks.remove (  taskId );

                if(priority == 1) {                  
                    this.runningHighCount.getAndDecrement(); 
                } else {                    
                    this.runningLowCount.getAndDecrement();
                }
            }
        }
        
        // The message code picks the handler's action: codes 1 to 4 lead straight to a dispatch,
        // and a code the handler ignores frees the slot without starting another task.
        Message message = new Message ();
        message.what = what;
        handler.sendMessage ( message );
    }
    
    @Override
    public final void enqueueTask(Task2 task) {
        
        // add a task to pending scheduler queue
        DsLog.logMessage("netscheduler addtask...  number:" + (this.taskCounter.getAndIncrement()), LogLevel.INFO );

        task.setHandler(this);
        
        // Only a callback priority of exactly 1 counts as high; any other value, for example 0 or
        // 2, goes to the low list.
        if (task.getCallback().priority==1) {

            DsLog.logMessage("netscheduler addtask mNetHighPriorityList...", LogLevel.INFO);
            synchronized (this.highPriorityTasks) {
                this.highPriorityTasks.add(task);
            }

        } else {

            DsLog.logMessage("netscheduler addtask mNetLowPriorityList...", LogLevel.INFO);
            synchronized (this.lowPriorityTasks) {
                this.lowPriorityTasks.add(task);
            }    
        }
        
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public final boolean cancelTask(String taskId) {
        
        Message message = new Message();
        message.what = 5;
        message.obj = taskId;
        // The result only says the message was queued, not that a task with this id existed or was
        // cancelled.
        boolean ret = handler.sendMessage (message);
        return ret;
    }

    @Override
    public final boolean cancelTaskSilently(String taskId) {
        Message message = new Message();
        message.what = 6;
        message.obj = taskId;
        boolean ret = handler.sendMessage(message);
        return ret;
    }

    /**
     * True while the task is queued or running.
     */
    @Override
    public final boolean isTaskScheduled(String taskId) {
        synchronized (this.runningTasks) {
            if (this.runningTasks.containsKey(taskId)) {
                return true;
            }
        }
        for (ArrayList queue : new ArrayList[] {this.highPriorityTasks, this.lowPriorityTasks}) {
            synchronized (queue) {
                for (Object task : queue) {
                    if (((Task2) task).getResult().equals(taskId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
