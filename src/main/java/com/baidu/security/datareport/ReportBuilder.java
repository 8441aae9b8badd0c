/*
 * Turns a filled ReportBuffer into a ReportData whose body is a gzip-compressed binary frame
 * holding the encrypted basic and record JSON, then fills the header fields. build must write the
 * body before fillReport, because the checksum is computed over that body. exceedsLimit predicts
 * the uncompressed frame length with one more record, so callers can flush before adding it.
 */
package com.baidu.security.datareport;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

class ReportBuilder {
	public static ReportData build(ReportBuffer buffer) throws IOException {
		ReportData report = new ReportData();
		writeCompressedBody(buffer, report);
		fillReport(buffer, report);
		return report;
	}
	
	private static void writeCompressedBody(ReportBuffer buffer, ReportData target) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
		DataOutputStream outStream = new DataOutputStream(gzipStream);
		
		//| 全包长（gzip之前） | 协议号 | 信息长度+信息 | 记录长度+记录 |
		//全包长（gzip之前）
		outStream.writeInt((4 + 2) + (4 + Cipher.encryptedSize(buffer.getBasicSize())) + (4 + Cipher.encryptedSize(buffer.getRecordsSize())));
		
		//协议号
		outStream.writeShort(0);
		
		//信息长度
		outStream.writeInt(Cipher.encryptedSize(buffer.getBasicSize()));
		
		//信息
		outStream.write(Cipher.encrypt(buffer.getBasicJson()));
		
		//记录长度
		outStream.writeInt(Cipher.encryptedSize(buffer.getRecordsSize()));
		
		//记录
		outStream.write(Cipher.encrypt(buffer.getRecordsJson()));
		
		//关闭输出流
		outStream.close();
        
        //更新数据对象
        target.body = byteStream;
	}

	/**
	 * Uses the same formula as the total length in writeCompressedBody, with the record part sized
	 * as if the pending pair were already added. first must be a String and second a JSONObject,
	 * or the casts throw ClassCastException.
	 */
	public static boolean exceedsLimit(ReportBuffer buffer, Pair addingData) {
		//全包长（gzip之前） + 信息 + 记录
		int estimatedSize = (4 + 2) + (4 + Cipher.encryptedSize(buffer.getBasicSize())) + (4 + Cipher.encryptedSize(buffer.estimateRecordSize((String) addingData.first, (JSONObject) addingData.second)));
		
		// An estimate equal to the limit still fits; only a strictly larger one returns true.
		if (DataReporter2.getInstance().getMaxRecordBytes() < estimatedSize) {
			return true;
		}
		return false;
	}
	
	private static void fillReport(ReportBuffer buffer, ReportData report) {
		//补齐包头
        fillMetadata(buffer, report);
	}
	
	/**
	 * Type 1 is the only type ReportCache.readHeader recognises as carrying token, checksum and
	 * count fields.
	 */
	private static void fillMetadata(ReportBuffer buffer, ReportData report) {
		//报文类型
		report.type = 1;
		
		//这里只使用cuid
        report.token = DeviceInfo.getToken(DataReporter2.getInstance().getContext());
        
        //报文正文的校验和
        report.checksum = Cipher.checksum(report.body);
        
        // Stored as text because ReportCache writes it as a length-prefixed string.
        report.recordCount = String.valueOf(buffer.countRecords());
	}
}
