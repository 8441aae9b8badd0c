/*
 * Runs on the "generate" thread, taking records from the shared queue and batching them into a
 * buffer that becomes a packet when the next record would overflow it. It creates and starts two
 * flush threads that share its lock and condition, and they swap the same buffer on a timer. When
 * interrupted, it stops both flush threads and writes what remains.
 */
package com.baidu.security.datareport;

import android.util.Pair;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

class ReportDispatcher implements Runnable {
	private LinkedList queue;
	private ReportCache store;
	ReportBuffer buffer;
	private ReentrantLock lock;
	private Condition notEmpty;
	private Thread[] threads;

	@SuppressWarnings("rawtypes")
	public ReportDispatcher(LinkedList queue, ReportCache reportCache) {
		this.queue = null;
		this.store = null;
		this.buffer = new ReportBuffer();
		this.lock = new ReentrantLock();
		this.notEmpty = this.lock.newCondition();
		this.threads = new Thread[2];

		this.queue = queue;
		this.store = reportCache;
		threads[0] = new Thread(new FlushTask(this, this.lock, this.notEmpty),
				"flush");
		threads[1] = new Thread(new WifiFlushTask(this, this.lock,
				this.notEmpty), "flushWifi");
		threads[0].start();
		threads[1].start();
	}

	@SuppressWarnings("unchecked")
	private void enqueue(Pair<String, JSONObject> pair) {
		synchronized (queue) {
			queue.addLast(pair);
		}
	}

	/**
	 * Saving under the store's monitor lets the notify wake one thread waiting on the store, if
	 * any.
	 */
	void writePacket(ReportData packet) throws IOException {
		synchronized (this.store) {
			this.store.save(packet);
			this.store.notify();
		}
	}

	@SuppressWarnings("unchecked")
	private Pair<String, JSONObject> take() throws InterruptedException {
		Pair<String, JSONObject> pair = null;

		synchronized (queue) {
			// Waiting in a loop guards against wakeups that arrive while the queue is still empty.
			while (queue.size() == 0) {
				queue.wait();
			}
			pair = (Pair<String, JSONObject>) this.queue.removeFirst();
		}
		return pair;
	}

	private void appendToBuffer(Pair<String, JSONObject> pair)
			throws IOException {
		this.lock.lock();
		try {
			// When the record would overflow, the full buffer is written, one waiting flush task
			// is signalled so its timer restarts, and the record opens a fresh buffer.
			if (false == ReportBuilder.exceedsLimit(buffer, pair)) {
				buffer.addRecord(pair.first, pair.second);
			} else {
				writePacket(ReportBuilder.build(buffer));
				this.notEmpty.signal();
				buffer = new ReportBuffer();
				buffer.addRecord(pair.first, pair.second);
			}
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * Called only at shutdown, so the buffer is left in place after writing.
	 */
	public void flushBuffer() throws IOException {
		this.lock.lock();
		try {
			if (buffer.hasRecords()) {
				writePacket(ReportBuilder.build(buffer));
			}
		} finally {
			this.lock.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		while (true) {
			Pair<String, JSONObject> pair = null;

			try {
				pair = this.take();
				this.appendToBuffer(pair);
			} catch (InterruptedException e) {
				// The flush threads must end before the final write, since they also write and
				// replace the buffer.
				threads[0].interrupt();
				threads[1].interrupt();
				try {
					threads[0].join();
					threads[1].join();

					this.flushBuffer();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				return;
			} catch (IOException e) {
				// If writePacket threw, the old buffer was kept, and this record goes back at the
				// tail to be retried, after any records queued since.
				this.enqueue((Pair<String, JSONObject>) pair);
				e.printStackTrace();

				continue;
			}
		}
	}
}
