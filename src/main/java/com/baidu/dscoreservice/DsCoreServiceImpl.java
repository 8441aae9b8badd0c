/*
 * Supplies the core service's answers as a process-wide singleton. The network and schedule
 * binders it hands out each come from that service's own getInstance, called with the stored
 * context.
 */
package com.baidu.dscoreservice;

import android.content.Context;
import android.os.IBinder;

import com.baidu.dscoreservice.schedule.ScheduleService;

public final class DsCoreServiceImpl extends DSCoreServiceStub {

    private volatile static DsCoreServiceImpl instance = null;
    
    private Context context;
    
    private DsCoreServiceImpl( Context context ) {
        this.context = context;
        
    }
    
    /**
     * Creation is double-checked on a volatile field, so only the first call's context is kept and
     * later contexts are ignored.
     */
    public final static DsCoreServiceImpl getInstance(Context context ) {
        
        if (instance==null) {
            synchronized (ScheduleService.class) {
                if (instance==null) {
                    instance = new DsCoreServiceImpl(context);
                }
            }
        }
        return instance;
    }
    
    @Override
    public final IBinder getNetworkBinder() {
        return com.baidu.dscoreservice.network.NetWorkService.getInstance(context);
    }

    @Override
    public final IBinder getScheduleBinder() {
        return ScheduleService.getInstance(context);
    }

    @Override
    public final String getName() {
        return "lmy";
    }

}
