/*
 * Runs on the "flushWifi" thread and works like FlushTask, but uses the Wi-Fi flush delay (30
 * minutes by default) and flushes only while Wi-Fi is connected. A signal restarts the wait, and
 * an interrupt ends the thread.
 */
package com.baidu.security.datareport;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class WifiFlushTask implements Runnable {
	final ReportDispatcher dispatcher;
	private ReentrantLock lock = null;
	private Condition notEmpty = null;

	public WifiFlushTask(ReportDispatcher dispatcher, ReentrantLock lock,
			Condition notEmpty) {
		this.dispatcher = dispatcher;
		this.lock = lock;
		this.notEmpty = notEmpty;
	}

	private synchronized void flushIfWifi() throws IOException {
		if (this.dispatcher.buffer.hasRecords()) {
			this.dispatcher.writePacket(ReportBuilder
					.build(this.dispatcher.buffer));
			this.dispatcher.buffer = new ReportBuffer();
		}
	}

	@Override
	public void run() {
		while (true) {
			this.lock.lock();
			try {
				while (false == this.notEmpty.await(
						DataReporter2.getInstance().getWifiFlushDelay(),
						TimeUnit.MILLISECONDS)) {
					NetworkMonitor networkMonitor = NetworkMonitor
							.getInstance();
					// When Wi-Fi is off, nothing is flushed and the task waits another full
					// period.
					if (networkMonitor.isWifiConnected()) {
						this.flushIfWifi();
						// Not in a finally block, so if writing the buffer throws, the counters
						// are not packed on this round. The exception is discarded silently.
						DataReporter2.getInstance().flushPending();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
			} finally {
				this.lock.unlock();
			}
		}
	}
}
