/*
 * A single BroadcastReceiver, registered on the application context, that fans app, storage and
 * package broadcasts out to BroadcastListeners. The first getInstance call builds it and registers
 * it. Each onReceive posts one BroadcastDispatchTask per listener to a Handler, so listeners run
 * later on that handler's thread, in the order they were added.
 */
package com.baidu.dusecurity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class BroadcastReceiverManager extends BroadcastReceiver{
    /**
     * Listeners are added here and never removed. A listener added twice is called twice per
     * broadcast.
     */
    private ArrayList listeners;
    private Context appContext;
    private Handler handler;
    private static BroadcastReceiverManager instance;

    /**
     * Registers three filters, because a filter with a data scheme matches only intents that carry
     * that scheme. Media intents carry file URIs and package intents carry package URIs, so each
     * needs its own filter.
     */
    private BroadcastReceiverManager(Context ctx) {

        listeners = new ArrayList();
        // Registering on the application context keeps the receiver alive for as long as the
        // process, whatever the caller's context.
        appContext = ctx.getApplicationContext();
        // Binds to the Looper of the thread that first calls getInstance, which is where all
        // dispatches run.
        handler = new Handler();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter
                .addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        intentfilter
                .addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        appContext.registerReceiver(this, intentfilter);
        intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentfilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentfilter.addDataScheme("file");
        appContext.registerReceiver(this, intentfilter);
        intentfilter = new IntentFilter();
        intentfilter.addDataScheme("package");
        intentfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        appContext.registerReceiver(this, intentfilter);


    }

    /**
     * The class lock makes sure only one instance is built. The context of the first call is the
     * one kept, and later contexts are ignored.
     */
    public static BroadcastReceiverManager getInstance(Context context){
        synchronized (BroadcastReceiverManager.class){
            if(instance == null){
                instance = new BroadcastReceiverManager(context);
            }
        }
        return instance;
    }

    public final void addListener(BroadcastListener broadcastListener){
        if(listeners != null)
            listeners.add(broadcastListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        getClass().toString();
        intent.getAction();
        Logger.traceEvent();
        String action = intent.getAction().toString();
        Iterator iterator = listeners.iterator();
        while(true){
            if(!iterator.hasNext())
                return;
            BroadcastListener listener = (BroadcastListener) iterator.next();
            // Each listener gets its own task, so one slow listener delays the others only through
            // the shared handler queue.
            handler.post(new BroadcastDispatchTask(this, listener, action, intent));
        }


    }

}
