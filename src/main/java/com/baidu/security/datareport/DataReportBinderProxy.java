/*
 * Client-side proxy that turns each IDataReportBinder call into a Binder transaction on the
 * wrapped remote object. Every method follows the same sequence: obtain a request Parcel and a
 * reply Parcel, write the interface token, write the arguments in declaration order, call transact
 * with a method-specific code, then rethrow any exception the remote side recorded in the reply.
 * Both parcels are recycled in a finally block, so they go back to the pool even when transact or
 * readException throws.
 */
package com.baidu.security.datareport;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DataReportBinderProxy implements IDataReportBinder {
	/**
	 * The Binder that receives every transaction; it is set once in the constructor and never
	 * replaced.
	 */
	private IBinder remote = null;
	
	DataReportBinderProxy(IBinder binder) {
		remote = binder;
	}

	@Override
	public IBinder asBinder() {
		// Returns the wrapped remote Binder itself, not this proxy.
		return remote;
	}

	@Override
	public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat,
			double aDouble, String aString) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            // The token must match the descriptor the receiving stub checks; on a mismatch the
            // stub rejects the call.
            data.writeInterfaceToken("com.baidu.security.datareport.IDataReportBinder");
                        
            data.writeInt(anInt);
                                
            data.writeLong(aLong);
                                
            // The boolean is sent as an int, 1 for true and 0 for false, so the reader must decode
            // it with readInt at this same position.
            data.writeInt(((aBoolean)?(1):(0)));
                                
            data.writeFloat(aFloat);
                                
            data.writeDouble(aDouble);
                                
            data.writeString(aString);
                        
            // Flag 0 makes this a synchronous two-way call, so the thread blocks until the remote
            // returns and fills the reply. Code 1 selects basicTypes; the stub switches on this
            // number, so the codes 1 to 6 used across these methods must stay distinct and in step
            // with it.
            remote.transact(1, data, reply, 0);

            // Rethrows an exception written by the remote implementation; without this step,
            // failures on the far side would be silently lost.
            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void count(int position, int delta, int lifecycle)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            data.writeInterfaceToken("com.baidu.security.datareport.IDataReportBinder");
                        
            data.writeInt(position);
                                
            data.writeInt(delta);
                                
            data.writeInt(lifecycle);
                        
            // Code 4 selects count; the stub must read the three ints in the order position,
            // delta, lifecycle.
            remote.transact(4, data, reply, 0);

            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void crash(int event, String info) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            data.writeInterfaceToken("com.baidu.security.datareport.IDataReportBinder");
                        
            data.writeInt(event);
                                
            data.writeString(info);
                        
            // Code 6 selects crash. Crash, record and send share the same int-then-string layout
            // and differ only by this code, so swapping codes would route data to the wrong
            // handler.
            remote.transact(6, data, reply, 0);

            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void record(int event, String info) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            data.writeInterfaceToken("com.baidu.security.datareport.IDataReportBinder");
                        
            data.writeInt(event);
                                
            data.writeString(info);
                        
            remote.transact(2, data, reply, 0);

            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void repeat(int event, int repeat, String info) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            data.writeInterfaceToken("com.baidu.security.datareport.IDataReportBinder");
                        
            data.writeInt(event);
                                
            data.writeInt(repeat);
                                
            data.writeString(info);
                        
            // Code 5 selects repeat; the argument order event, repeat, info must match the stub's
            // read order.
            remote.transact(5, data, reply, 0);

            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void send(int event, String info) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        
        try {
            data.writeInterfaceToken("com.baidu.security.datareport.IDataReportBinder");
                        
            data.writeInt(event);
                                
            data.writeString(info);
                        
            remote.transact(3, data, reply, 0);

            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
	}

}
