/*
 * Collects report records, per-key counters and first-seen values from Binder calls, packs them
 * into packets and saves them in two ReportCache directories that sender threads upload. Records
 * passed to record() go onto a shared queue; the dispatcher thread batches them into packets for
 * reportStore. send() and crash() write a one-record packet straight to reportStore or crashStore.
 * count() and repeat() gather data in two nested maps, which flushPending packs when a threshold
 * is hit, when a flush timer fires, and again in stop(). start2 must run before any call that
 * touches the stores, and the server URL can only change before it.
 */
package com.baidu.security.datareport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class DataReporter2 extends IDataReportBinder$Stub {
	/**
	 * Index 0 is the dispatcher thread; indexes 1 and 2 post the report and crash stores.
	 */
	private Thread threads[];
	/**
	 * Queue shared with the dispatcher thread; both sides lock on the list itself, and record()
	 * notifies on it to wake take().
	 */
	private LinkedList<Pair<String, JSONObject>> records;
	private ReportCache reportStore;
	private ReportCache crashStore;
	/**
	 * Outer id to inner key to running total; every reader and writer locks on this map.
	 */
	private Map<Integer, Map<Integer, Integer>> countMap;
	/**
	 * Outer id to inner key to the first value seen for it; guarded by locking on this map.
	 */
	private Map<Integer, Map<Integer, String>> repeatMap;
	/**
	 * Set only by start2 and cleared only by stop; while it is true, setServerUrl ignores new
	 * URLs.
	 */
	private boolean started;
	private Context context;
	/**
	 * Index meanings are listed in the constructor; the getters below read them by index.
	 */
	private int[] settings;
	private URL serverUrl;
	/**
	 * Index 0 holds the normal report directory, index 1 the crash directory; each is set once by
	 * its init method.
	 */
	private String[] dataDirs;

	/**
	 * Created eagerly; the flush tasks, the uploader and count/repeat all reach the shared state
	 * through getInstance().
	 */
	private static final DataReporter2 sInstance = new DataReporter2();

	protected DataReporter2() {
		threads = new Thread[3];
		records = new LinkedList<Pair<String, JSONObject>>();
		reportStore = null;
		crashStore = null;
		countMap = new HashMap<Integer, Map<Integer, Integer>>();
		repeatMap = new HashMap<Integer, Map<Integer, String>>();
		started = false;
		context = null;
		settings = new int[9];
		serverUrl = null;
		dataDirs = new String[2];

		/*
		 * default settings
		 */
		settings[0] = 10240; // MaxRecordBytes
		settings[1] = 5500; // RequestTimeoutApp
		settings[2] = 110; // CachePendingApp
		// FlushTask waits this long (10,800,000 ms, three hours) between idle flushes;
		// applyDebugFile can shorten it to 10 s.
		settings[3] = 1000 * 60 * 180; // FlushDelayApp
		settings[4] = 5000; // CachePendingTimeout
		settings[5] = 10; // CrashMaxCount
		settings[6] = 1000 * 60 * 30; // WifiFlushDelayApp
		settings[7] = 300; // CacheCountThreshold
		settings[8] = 200; // CacheRepeatThreshold
	}

	public static DataReporter2 getInstance() {
		return sInstance;
	}

	/**
	 * Returns a JSON string stamped with the current time under "T", followed by the pairs in
	 * order. For example, (3, "x") gives a "T" field and "3":"x".
	 */
	private String buildJson(Object... nameValuePairs) {
		// The arguments must be a non-empty, even-length list of alternating keys and values;
		// anything else throws.
		if (2 > nameValuePairs.length || 0 != nameValuePairs.length % 2) {
			throw new InvalidParameterException(
					"parameters count is invalid.");
		}

		for (int idx = 0; idx < nameValuePairs.length; ++idx) {
			if (0 == idx % 2) {
				if (false == ((nameValuePairs[idx] instanceof String) || (nameValuePairs[idx] instanceof Integer))) {
					throw new InvalidParameterException(
							"key only support String or int.");
				}
			}

			if (1 == idx % 2) {
				if (false == (nameValuePairs[idx] instanceof String
						|| nameValuePairs[idx] instanceof Integer || nameValuePairs[idx] instanceof Boolean)) {
					throw new InvalidParameterException(
							"value only support String or int or boolean parameters.");
				}
			}
		}

		JSONObject json = new JSONObject();
		try {
			// set current time
			Date date = new Date();
			json.put("T", date.getTime());

			for (int idx = 0; idx < nameValuePairs.length; idx += 2) {
				// Integer keys become their decimal string. Because put replaces an existing name,
				// a key "T" would overwrite the timestamp.
				json.put(String.valueOf(nameValuePairs[idx]),
						nameValuePairs[idx + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json.toString();
	}

	/**
	 * Adds nValue to the running total for (nKeyId, keyValue), creating the inner map on first
	 * use, under the countMap lock (ReportCache counts its overflows through here too). The int
	 * total can overflow.
	 */
	void addCount(int nKeyId, int keyValue, int nValue) {
		synchronized (countMap) {
			Map<Integer, Integer> map = countMap.get(nKeyId);
			if (null != map) {
				Integer integer = map.get(keyValue);
				if (null != integer) {
					map.put(keyValue, integer.intValue() + nValue);
				} else {
					map.put(keyValue, nValue);
				}
			} else {
				map = new HashMap<Integer, Integer>();
				map.put(keyValue, nValue);
				countMap.put(nKeyId, map);
			}
		}
	}

	/**
	 * Takes no lock of its own, so the caller must hold the repeatMap lock, as repeat() does. A
	 * later value for a key that already exists is dropped.
	 */
	private void addRepeat(int nKeyId, int keyValue, String value) {
		Map<Integer, String> map = repeatMap.get(nKeyId);
		if (null != map) {
			if (false == map.containsKey(keyValue)) {
				map.put(keyValue, value);
			}
		} else {
			map = new HashMap<Integer, String>();
			map.put(keyValue, value);
			repeatMap.put(nKeyId, map);
		}
	}

	/**
	 * Moves each total into the buffer as a record named by the outer id, such as {7:{1:4}}
	 * becoming record "7" with "1":4. It removes each entry once it is packed and stops at the
	 * first one that would overflow the packet, leaving it and the rest for a later call.
	 */
	private void drainCounts(ReportBuffer buffer) {
		synchronized (countMap) {
			for (Iterator<Map.Entry<Integer, Map<Integer, Integer>>> iter = countMap
					.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Integer, Map<Integer, Integer>> outer = iter.next();

				for (Iterator<Map.Entry<Integer, Integer>> inner = outer
						.getValue().entrySet().iterator(); inner.hasNext();) {
					Map.Entry<Integer, Integer> entry = inner.next();

					try {
						Pair<String, JSONObject> pair = new Pair<String, JSONObject>(
								String.valueOf(outer.getKey()),
								new JSONObject(buildJson(entry.getKey(),
										entry.getValue())));

						if (false == ReportBuilder.exceedsLimit(buffer, pair)) {
							buffer.addRecord(pair.first, pair.second);
							inner.remove();
						} else {
							if (0 == outer.getValue().size()) {
								iter.remove();
							}
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (0 == outer.getValue().size()) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * Works like drainCounts on repeatMap, so the stored string becomes the record's value.
	 */
	private void drainRepeats(ReportBuffer buffer) {
		synchronized (repeatMap) {
			for (Iterator<Map.Entry<Integer, Map<Integer, String>>> iter = repeatMap
					.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Integer, Map<Integer, String>> outer = iter.next();

				for (Iterator<Map.Entry<Integer, String>> inner = outer
						.getValue().entrySet().iterator(); inner.hasNext();) {
					Map.Entry<Integer, String> entry = inner.next();

					try {
						Pair<String, JSONObject> pair = new Pair<String, JSONObject>(
								String.valueOf(outer.getKey()),
								new JSONObject(buildJson(entry.getKey(),
										entry.getValue())));

						if (false == ReportBuilder.exceedsLimit(buffer, pair)) {
							buffer.addRecord(pair.first, pair.second);
							inner.remove();
						} else {
							if (0 == outer.getValue().size()) {
								iter.remove();
							}
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (0 == outer.getValue().size()) {
					iter.remove();
				}
			}

		}
	}

	/**
	 * Reads int meta-data, defaulting to 0. Zero, or any value outside 1000 to 10000, makes
	 * setFlushInterval throw; that exception is caught and the 5500 ms default stays. A value of
	 * 8000 would replace it.
	 */
	private void loadTimeoutFromManifest() {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appi = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (null != appi.metaData) {
				this.setFlushInterval(appi.metaData.getInt(
						"datareport_request_timeout", 0));
			}
		} catch (InvalidParameterException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The meta-data URL replaces the default only because start2 calls this before started becomes
	 * true.
	 */
	private void loadServerUrlFromManifest() {
		try {
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != appi.metaData && null != appi.metaData.getString("datareport_server_url")) {
				this.setServerUrl(appi.metaData.getString("datareport_server_url"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If a fixed-named file exists on external storage, the flush delay drops to 10,000 ms.
	 */
	private void applyDebugFile() {
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "5D490383-6D14-499D-B95F-0000723D8E4C";

		File sdFlagFile = new File(filePath);
		if (true == sdFlagFile.exists() && true == sdFlagFile.isFile()) {
			settings[3] = 1000 * 10;
		}
	}

	/**
	 * When this flag file exists, both data directories go under external storage in a folder
	 * named after the package, instead of the app's files directory.
	 */
	private boolean hasSdFlag() {
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "2660349C-FA21-4321-9716-30FE7fBC0CA8";

		File sdFlagFile = new File(filePath);

		return true == sdFlagFile.exists() && true == sdFlagFile.isFile();
	}

	/**
	 * mkdir creates a single level, so the base folder is made before its "data" subfolder. The
	 * null check makes later calls do nothing.
	 */
	private void initDataDir() {
		if (null == dataDirs[0]) {
			if (hasSdFlag()) {
				dataDirs[0] = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ context.getPackageName();
			} else {
				dataDirs[0] = context.getFilesDir().getAbsolutePath();
			}

			File file = new File(dataDirs[0]);
			if (!file.exists()) {
				file.mkdir();
			}

			dataDirs[0] += File.separator + "data";
			file = new File(dataDirs[0]);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	private void initCrashDir() {
		if (null == dataDirs[1]) {
			if (hasSdFlag()) {
				dataDirs[1] = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ context.getPackageName();
			} else {
				dataDirs[1] = context.getFilesDir().getAbsolutePath();
			}

			File file = new File(dataDirs[1]);
			if (!file.exists()) {
				file.mkdir();
			}

			dataDirs[1] += File.separator + "crash";
			file = new File(dataDirs[1]);
			if (!file.exists()) {
				file.mkdir();
			}
		}
	}

	/**
	 * Counts inner entries across all ids, so {1:{a,b},2:{c}} gives 3. The count and repeat
	 * thresholds are compared with this number.
	 */
	private int countCounts() {
		int nSize = 0;
		synchronized (countMap) {
			for (Map.Entry<Integer, Map<Integer, Integer>> item : countMap
					.entrySet()) {
				nSize += item.getValue().size();
			}
		}

		return nSize;
	}

	private int countRepeats() {
		int nSize = 0;
		synchronized (repeatMap) {
			for (Map.Entry<Integer, Map<Integer, String>> item : repeatMap
					.entrySet()) {
				nSize += item.getValue().size();
			}
		}

		return nSize;
	}

	/**
	 * Repeats draining until every counter and value that fits a packet is packed, possibly into
	 * several packets; one larger than a packet stays behind. The sender is not notified; stop
	 * calls this after the threads have ended.
	 */
	private void flushAll() {
		while (this.countCounts() > 0 || this.countRepeats() > 0) {
			ReportBuffer buffer = new ReportBuffer();

			if (this.countCounts() > 0) {
				this.drainCounts(buffer);
			}

			if (this.countRepeats() > 0) {
				this.drainRepeats(buffer);
			}

			if (buffer.hasRecords()) {
				synchronized (this.reportStore) {
					try {
						this.reportStore.save(ReportBuilder.build(buffer));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Without this break, an entry too large for any packet would keep the loop
				// running forever.
				break;
			}
		}
	}

	/**
	 * Accepts 1000 to 10000 ms inclusive. ReportUploader uses this value as its connect timeout.
	 */
	public void setFlushInterval(int milliseconds) {
		if (1000 > milliseconds || 10000 < milliseconds) {
			throw new InvalidParameterException();
		}

		settings[1] = milliseconds;
	}

	/**
	 * The data array follows buildJson's rules, so an odd count throws InvalidParameterException.
	 */
	public void report(int id, Object... data) {
		record(id, buildJson(data));
	}

	/**
	 * The context must be set before the directories are made, the directories before the caches,
	 * and the NetworkMonitor registered before the Wi-Fi flush task can poll it. Calls made while
	 * already started are ignored.
	 */
	public synchronized void start2(Context context) {
		if (false == started) {
			this.setContext(context);
			this.initDataDir();
			this.initCrashDir();
			// Takes effect only because started is still false. The manifest's
			// "datareport_server_url" meta-data, where given, names the server.
			this.setServerUrl(SERVER_URL);
			this.loadServerUrlFromManifest();

			// load configuration from AndroidManifest.xml
			this.loadTimeoutFromManifest();
			this.applyDebugFile();

			NetworkMonitor.getInstance().register(context);

			// The data directories hold at most 110 pending reports and 10 crash packets by
			// default.
			reportStore = new ReportCache(this.getMaxPending(), dataDirs[0]);
			crashStore = new ReportCache(this.getCrashMaxCount(), dataDirs[1]);

			// Building the dispatcher starts its two flush threads right away, before threads[0]
			// itself starts.
			threads[0] = new Thread(new ReportDispatcher(records, reportStore),
					"generate");
			threads[1] = new Thread(new ReportSender(reportStore), "postdata");
			threads[2] = new Thread(new ReportSender(crashStore), "postcrash");

			threads[0].start();
			threads[1].start();
			threads[2].start();

			started = true;
		}
	}

	/**
	 * After start2 the call is ignored. A malformed URL is printed and leaves the previous URL in
	 * place.
	 */
	public void setServerUrl(String url) {
		if (false == started) {
			try {
				serverUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void stop() {
		if (started) {
			threads[0].interrupt();
			threads[1].interrupt();
			threads[2].interrupt();

			try {
				// Joining the dispatcher waits until it has stopped its flush threads and written
				// its partial buffer. An interrupt here skips the remaining joins but still
				// flushes.
				threads[0].join();
				threads[1].join();
				threads[2].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Runs after the threads end, so nothing else is draining the maps at the same time.
			flushAll();
			NetworkMonitor.getInstance().unregister(context);
			started = false;
		}
	}

	/**
	 * Null is rejected because the directory setup and the manifest readers dereference the
	 * context.
	 */
	public void setContext(Context context) {
		if (null == context) {
			throw new InvalidParameterException();
		}

		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void basicTypes(int anInt, long aLong, boolean aBoolean,
			float aFloat, double aDouble, String aString) {
		// empty
	}

	/**
	 * Reaching 300 distinct counters triggers a flush. It runs after the countMap lock is let go,
	 * since flushPending takes the repeatMap lock too and repeat() takes the two the other way
	 * round.
	 */
	@Override
	public void count(int nKeyId, int keyValue, int nValue) {
		boolean full;
		synchronized (countMap) {
			addCount(nKeyId, keyValue, nValue);
			// getInstance() returns this same singleton, so the threshold is the default of 300.
			full = this.countCounts() >= this.getInstance().getCountThreshold();
		}
		if (full) {
			flushPending();
		}
	}

	@Override
	public void crash(int id, String subpack) {
		ReportBuffer buffer = new ReportBuffer();
		try {
			buffer.addRecord(String.valueOf(id), new JSONObject(subpack));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		synchronized (crashStore) {
			try {
				this.crashStore.save(ReportBuilder.build(buffer));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			// Wakes one thread waiting on crashStore's monitor, if any.
			crashStore.notify();
		}
	}

	public int getMaxRecordBytes() {
		return settings[0];
	}

	public int getFlushInterval() {
		return settings[1];
	}

	public int getMaxPending() {
		return settings[2];
	}

	public int getFlushDelay() {
		return settings[3];
	}

	public int getWifiFlushDelay() {
		return settings[6];
	}

	public int getConnectTimeout() {
		return settings[4];
	}

	public int getCrashMaxCount() {
		return settings[5];
	}

	public int getCountThreshold() {
		return settings[7];
	}

	public int getRepeatThreshold() {
		return settings[8];
	}

	/**
	 * Throws NullPointerException when no valid URL has been set yet.
	 */
	public String getServerUrl() {
		return serverUrl.toString();
	}

	/**
	 * Runs one pass, producing at most one packet; anything that does not fit stays for the next
	 * caller. Called by count/repeat at their thresholds and by both flush tasks when their timers
	 * run out.
	 */
	public void flushPending() {
		ReportBuffer buffer = new ReportBuffer();

		if (this.countCounts() > 0) {
			this.drainCounts(buffer);
		}

		if (this.countRepeats() > 0) {
			this.drainRepeats(buffer);
		}

		// The store is only saved and notified when something was packed, so an empty pass writes
		// nothing.
		if (buffer.hasRecords()) {
			synchronized (this.reportStore) {
				try {
					this.reportStore.save(ReportBuilder.build(buffer));
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				this.reportStore.notify();
			}
		}
	}

	@Override
	public void record(int id, String subpack) {
		synchronized (this.records) {
			try {
				this.records.addLast(new Pair<String, JSONObject>(String
						.valueOf(id), new JSONObject(subpack)));
				this.records.notify();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like count, but keeps the first value; reaching 200 entries triggers a flush, outside the
	 * repeatMap lock as in count.
	 */
	@Override
	public void repeat(int nKeyId, int keyValue, String value) {
		boolean full;
		synchronized (repeatMap) {
			addRepeat(nKeyId, keyValue, value);
			full = this.countRepeats() >= this.getInstance().getRepeatThreshold();
		}
		if (full) {
			flushPending();
		}
	}

	@Override
	public void send(int id, String subpack) {
		ReportBuffer buffer = new ReportBuffer();
		try {
			buffer.addRecord(String.valueOf(id), new JSONObject(subpack));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		synchronized (this.reportStore) {
			try {
				this.reportStore.save(ReportBuilder.build(buffer));
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			this.reportStore.notify();
		}
	}

	/**
	 * Default server address set by start2 unless the manifest names another.
	 */
	private static final String SERVER_URL = "http://report.example";
}
