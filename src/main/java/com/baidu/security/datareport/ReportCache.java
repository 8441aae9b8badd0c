/*
 * Persists reports as files in one directory and hands them back oldest-first. The list holds
 * paths in insertion order; save adds a new file while fewer than maxFiles are queued, and load
 * removes the first path, reads the file back and deletes it. Each file holds a type int, then for
 * type 1 three length-prefixed strings (token, checksum, record count), then the raw body bytes up
 * to end of file. The class has no locking of its own; ReportSender synchronizes on the instance
 * around save and load.
 */
package com.baidu.security.datareport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;

class ReportCache {
	/**
	 * Absolute paths of pending files as Strings, oldest first.
	 */
	private LinkedList files = new LinkedList();
	private int maxFiles = 0;
	private String directory = "";
	
	public ReportCache(int maxFileCount, String directoryName) {
		maxFiles = maxFileCount;
		directory = directoryName;
		
		// Files left from earlier runs are queued in listFiles order, which is not guaranteed to
		// follow file age.
		File[] cacheFiles = (new File(directory)).listFiles();
		if (null != cacheFiles) {
			for(int index = 0; index < cacheFiles.length; ++index) {
				// Once maxFiles paths are queued, every further file found in the directory is
				// deleted.
				if (maxFiles > files.size()) {
					files.addLast(cacheFiles[index].getAbsolutePath());
				} else {
					//删除过多的文件，以免堆积
					deleteFile(cacheFiles[index].getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * Reads the header, then all remaining bytes as the body; the stream is closed in finally even
	 * when reading fails.
	 */
	private ReportData readFile(String filePath) throws IOException {
		ReportData report = new ReportData();
		DataInputStream inputStream = null;
		try {
			inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
			readHeader(inputStream, report);
			readBytes(inputStream, report);
		} finally {
			//finally一定会在return语句前执行
			if (null != inputStream) {
				inputStream.close();
				inputStream = null;
			}
		}
		return report;
	}
	
	private void readHeader(DataInputStream inputStream, ReportData report) throws IOException {
		//探测报文类型
		inputStream.mark(4);
		// The mark set just before this read lets the default branch rewind these four bytes, so a
		// file without a recognised type is read whole as body.
		report.type = inputStream.readInt();
		switch (report.type) {
			case 1:
				readBody(inputStream, report);
				break;
				
			default:
				//回撤到没有报文类型的状态
				inputStream.reset();
				// Type 0 means no header, which matches writeHeader writing nothing for type 0.
				report.type = 0;	//unknown
				break;
		}
	}
	
	private void writeHeader(DataOutputStream outputStream, ReportData report) throws IOException {
		//报文类型
		if (0 != report.type) {
			// Type 0 writes no type int, so such a file holds only the body and readHeader has to
			// rewind to read it.
			outputStream.writeInt(report.type);
		}
		
		switch (report.type) {
			case 1:
				writeBody(outputStream, report);
				break;
			
			default:
				report.type = 0;
				break;
		}
	}
	
	private void writeFile(String filePath, ReportData report) throws IOException {
		DataOutputStream outputStream = null;
		try {
			outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
			writeHeader(outputStream, report);
			writeBytes(outputStream, report);
			// Flush pushes buffered bytes to the file before close; close in finally still runs if
			// a write throws.
			outputStream.flush();
		} finally {
			if (null != outputStream) {
				outputStream.close();
				outputStream = null;
			}
		}
	}
	
	/**
	 * Reads three int-length-prefixed byte strings in the same order writeBody writes them; both
	 * directions use the default charset.
	 */
	private void readBody(DataInputStream inputStream, ReportData report) throws IOException {
		byte[] content = null;
		
		//token信息
		content = new byte[inputStream.readInt()];
		inputStream.read(content);
		report.token = new String(content);
		
		//校验和
		content = new byte[inputStream.readInt()];
		inputStream.read(content);
		report.checksum = new String(content);
		
		//记录条数
		content = new byte[inputStream.readInt()];
		inputStream.read(content);
		report.recordCount = new String(content);
	}
	
	/**
	 * token, checksum and recordCount must all be non-null, or getBytes throws
	 * NullPointerException.
	 */
	private void writeBody(DataOutputStream outputStream, ReportData report) throws IOException {
		byte[] content = null;
		
		//token信息
		content = report.token.getBytes();
		outputStream.writeInt(content.length);
		outputStream.write(content);
		
		//校验和
		content = report.checksum.getBytes();
		outputStream.writeInt(content.length);
		outputStream.write(content);
		
		//记录条数
		content = report.recordCount.getBytes();
		outputStream.writeInt(content.length);
		outputStream.write(content);
	}
	
	/**
	 * createTempFile has already created the file, so this acts only if the file was removed in
	 * between.
	 */
	private void ensureFile(String filePath) throws IOException {
		File file = new File(filePath);
		if (!file.exists()) {
			file.createNewFile();
		}
	}
	
	private void readBytes(DataInputStream inputStream, ReportData report) throws IOException {
		//读取文件内容
		report.body = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1, so the body is everything after the
		// header.
		byte[] buffer = new byte[1024];
		int n = 0;
		while (-1 != (n = inputStream.read(buffer))) {
			report.body.write(buffer, 0, n);
		}
	}
	
	private void writeBytes(DataOutputStream outputStream, ReportData report) throws IOException {
		//写入文件内容
		outputStream.write(report.body.toByteArray());
	}
	
	private void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public int size() {
		return files.size();
	}
	
	/**
	 * When the cache already holds maxFiles files, the report is not stored. New files are named
	 * by the current time in milliseconds plus a unique suffix, so two saves in one millisecond
	 * keep two files.
	 */
	public void save(ReportData report) throws IOException {
		if (maxFiles > files.size()) {
			//创建临时文件
			String newFile = File.createTempFile(String.valueOf(new Date().getTime()), "", new File(directory)).getPath();
			ensureFile(newFile);
			writeFile(newFile, report);
			files.addLast(newFile);
		}
		
		//响应监控
		if (DataReporter2.getInstance().getMaxPending() == (files.size() + 1)) {
			DataReporter2.getInstance().addCount(0, 1, 1);
		}
	}
	
	/**
	 * Returns null when nothing is queued. The path leaves the list before reading and the file is
	 * deleted only after a successful read, so if readFile throws, the file stays on disk but is
	 * no longer queued.
	 */
	public ReportData load() throws IOException {
		ReportData report = null;
		
		//检查是否有待上传的数据
		if (files.size() > 0) {
			//读取文件内容
			String pendingFile = (String)files.removeFirst();
			report = readFile(pendingFile);
			//删除临时文件
			deleteFile(pendingFile);
		}
		
		return report;
	}
}
