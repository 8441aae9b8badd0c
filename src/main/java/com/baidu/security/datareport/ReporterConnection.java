/*
 * Once the service binds, it stores the binder in the DataReporter and replays every call queued
 * before the connection. It replays all sends, then records, then counts, then repeats, so calls
 * of different kinds lose their original relative order. A RemoteException is printed and the loop
 * moves on, but each queue is cleared afterwards, so failed entries are lost.
 */
package com.baidu.security.datareport;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

class ReporterConnection implements ServiceConnection {
	final DataReporter reporter;

	ReporterConnection(DataReporter reporter) {
		this.reporter = reporter;
	}

	private void flushQueued() {
		for (Pair<Integer, String> entry : reporter.sendQueue) {
			try {
				reporter.binder.send(entry.first, entry.second);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Cleared after the loop rather than during it, since removing elements while iterating
		// with for-each would break the iteration.
		reporter.sendQueue.clear();

		for (Pair<Integer, String> entry : reporter.recordQueue) {
			try {
				reporter.binder.record(entry.first, entry.second);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		reporter.recordQueue.clear();

		for (Pair<Integer, Pair<Integer, Integer>> entry : reporter.countQueue) {
			try {
				reporter.binder.count(entry.first, entry.second.first,
						entry.second.second);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		reporter.countQueue.clear();

		for (Pair<Integer, Pair<Integer, String>> entry : reporter.repeatQueue) {
			try {
				reporter.binder.repeat(entry.first, entry.second.first,
						entry.second.second);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		reporter.repeatQueue.clear();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		reporter.binder = IDataReportBinder$Stub.asInterface(service);
		flushQueued();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// empty
	}
}
