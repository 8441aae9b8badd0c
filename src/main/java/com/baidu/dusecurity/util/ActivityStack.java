/*
 * Keeps a process-wide record of live activities in a static Stack. Activities push themselves in
 * with pushActivity and pop themselves out with popActivity. finishAllExcept asks every recorded
 * activity except one class to finish. All state and operations are static; the singleton instance
 * holds nothing.
 */
package com.baidu.dusecurity.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public final class ActivityStack {
    /**
     * Holds raw Activity objects in push order. It is shared by all static methods, so it keeps
     * each activity reachable until that activity is popped.
     */
    private static Stack activities = new Stack();
    private static ActivityStack instance = null;

    private ActivityStack(){

    }

    public static ActivityStack getInstance(){
        if(instance == null){
            instance = new ActivityStack();
        }
        return instance;
    }

    public static void popActivity(Activity activity){
        if(activity != null) {
            // Stack.remove removes the first matching entry only. An activity pushed twice needs
            // two pops.
            activities.remove(activity);
            new StringBuilder("popActivity: ").append(activity.getClass().getSimpleName());
            Logger.traceEvent();
        }
    }

    /**
     * Matches the class exactly, so subclasses of the given class are finished as well. Finished
     * activities stay in the stack until they pop themselves.
     */
    public static void finishAllExcept(Class activity){
        Activity item;
        for(Iterator iterator = activities.iterator(); iterator.hasNext(); ){
            item = (Activity)iterator.next();
            if(item != null && !item.getClass().equals(activity)){
                item.finish();
            }
        }
    }

    public static int size(){
        return activities.size();
    }


    public static void pushActivity(Activity activity){
        // Recreates the stack if it is null, so pushes keep working.
        if(activities == null){
            activities = new Stack();
        }
        if(activity != null) {
            activities.add(activity);
            new StringBuilder("pushActivity: ").append(activity.getClass().getSimpleName());
            Logger.traceEvent();
        }
    }

}
