/*
 * Mutable holder for one report's header strings and compressed body, passed between builder,
 * cache and sender.
 */
package com.baidu.security.datareport;

import java.io.ByteArrayOutputStream;

class ReportData {
	public int type = 0;
	
	public String token = null;
	public String checksum = null;
	public String recordCount = null;

	public ByteArrayOutputStream body = null;
}
