/*
 * Background loop that waits until the cache has a file and a network is connected, loads the
 * oldest report, uploads it, and saves it back to the cache on IOException. It stops only on
 * InterruptedException.
 */
package com.baidu.security.datareport;

import java.io.IOException;

class ReportSender implements Runnable {
	private ReportCache cache = null;
	
	public ReportSender(ReportCache reportCache) {
		cache = reportCache;
	}
	
	private ReportData waitForReport() throws IOException, InterruptedException {
		synchronized (cache) {
			do {
				// wait releases the cache lock and returns on notify or after the connect timeout,
				// so both conditions are rechecked periodically even without a notify.
				cache.wait(DataReporter2.getInstance().getConnectTimeout());
			} while ((0 == cache.size()) || !(NetworkMonitor.getInstance().isConnected()));
			return cache.load();
		}
	}
	
	private void restoreReport(ReportData report) throws IOException{
		synchronized (cache) {
			// Goes through save, so a failed report is dropped when the cache is already full.
			cache.save(report);
		}
	}
	
	@Override
	public void run() {
		for (;;) {
			ReportData report = null;
			try{
				report = waitForReport();
				ReportUploader.upload(report);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			} catch (IOException e) {
				//上传失败， 把数据存入文件
				try {
					if (report != null) {
						restoreReport(report);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
