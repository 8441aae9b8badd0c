/*
 * Declares the core service's calls: a name string and binders for the schedule and network
 * services.
 */
package com.baidu.dscoreservice;

import android.os.IBinder;
import android.os.IInterface;

public interface IDSCoreService extends IInterface {
    public IBinder getScheduleBinder ();
    public IBinder getNetworkBinder ();
    public String getName ();

}
