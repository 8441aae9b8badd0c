/*
 * Runs on the "flush" thread and waits on the dispatcher's shared lock and condition. Each time
 * the flush delay passes without a signal, it packs the dispatcher's partial buffer and then the
 * pending counters and values. A signal from the dispatcher only restarts the wait, and an
 * interrupt ends the thread.
 */
package com.baidu.security.datareport;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class FlushTask implements Runnable {
	final ReportDispatcher dispatcher;
	private ReentrantLock lock = null;
	private Condition notEmpty = null;

	public FlushTask(ReportDispatcher dispatcher, ReentrantLock lock,
			Condition notEmpty) {
		this.dispatcher = dispatcher;
		this.lock = lock;
		this.notEmpty = notEmpty;
	}

	/**
	 * Only called after await has reacquired the shared lock, so the dispatcher cannot append
	 * while the buffer is swapped.
	 */
	private synchronized void flushIfNeeded() throws IOException {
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
				// await returns false on timeout, which triggers a flush. It returns true on a
				// signal, which leaves the inner loop so the outer loop relocks and waits again.
				while (false == this.notEmpty.await(
						DataReporter2.getInstance().getFlushDelay(),
						TimeUnit.MILLISECONDS)) {
					try {
						this.flushIfNeeded();
					} finally {
						// Placed in finally so the counters and values are packed even when
						// writing the buffer throws.
						DataReporter2.getInstance().flushPending();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				this.lock.unlock();
			}
		}
	}
}
