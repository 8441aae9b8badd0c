/*
 * Prepares the file that PrettyLogger appends to. When external storage is mounted, it creates the
 * folder <storage>/<folderName>/log/ and opens fileName there. It truncates the file, writes a
 * header line and reports success or failure through Log.getLogger(). When storage is not mounted,
 * nothing is created and logFile stays null.
 */
package com.baidu.dusecurity.log;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class FileLogConfig extends LogConfig {
	private String logDir;
	File logFile;

	public final FileLogConfig init(String folderName, String fileName) {
		File dir;
		if(Environment.getExternalStorageState().equals("mounted")) {
			this.logDir = Environment.getExternalStorageDirectory().getPath() + "/" + folderName + "/log/";

			try {
				dir = new File(this.logDir);
				// The exists check comes first because mkdirs returns false for a directory that
				// is already there.
				if(!dir.exists() && !dir.mkdirs()) {
					throw new Exception("create dir failed");
				}

				this.logFile = new File(dir, fileName);
				// The file is opened without append, so each init empties any earlier log before
				// writing the header.
				FileOutputStream stream = new FileOutputStream(this.logFile);
				try {
					stream.write("--init Log File \n".getBytes());
				} finally {
					stream.close();
				}
				Log.getLogger().info("init log file done!", new Object[0]);
			} catch (FileNotFoundException e) {
				Log.getLogger().error(e, e.getMessage());
			} catch (Exception e) {
				Log.getLogger().error(e, e.getMessage() + "external dir =" + this.logDir);
			}
		}

		return this;
	}

	@Override
	public final LogConfig hide()
	{
		super.hide();
		return this;
	}
}
