/*
 * Remote interface that DataReporter calls and the reporting service implements through
 * IDataReportBinder$Stub. Each method takes a command id plus a counter value, a single string
 * value or a JSON string, and may throw RemoteException when the call crosses processes.
 */
package com.baidu.security.datareport;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDataReportBinder extends IInterface {
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
            String aString) throws RemoteException;

    public void crash(int common, String jsonResult) throws RemoteException;

    public void count(int common, int key, int value) throws RemoteException;

    public void record(int common, String jsonResult) throws RemoteException;

    public void repeat(int common, int key, String value) throws RemoteException;

    public void send(int common, String jsonResult) throws RemoteException;
}
