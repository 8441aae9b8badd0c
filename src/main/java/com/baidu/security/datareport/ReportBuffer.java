/*
 * Accumulates one report in two JSON objects: payloads[0] holds device and app info built once in
 * the constructor, and payloads[1] maps each event key to an array of event objects. sizes tracks
 * the byte length of each part's JSON text incrementally, so callers can check a size limit before
 * adding a record without serializing the whole buffer. addRecord and estimateRecordSize use the
 * same size arithmetic and must stay in step.
 */
package com.baidu.security.datareport;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportBuffer {
	/**
	 * Index 0 holds the basic info; index 1 holds the records, keyed by event type.
	 */
	private JSONObject[] payloads = {new JSONObject(), new JSONObject()};
	/**
	 * Byte counts, in the default charset, of the JSON text of the matching entry in payloads.
	 */
	private int[] sizes = {0, 0};
	
	public ReportBuffer() {
		initBasicInfo();
		initSizeCounters();
	}
	
	private void initBasicInfo() {
    	// DataReporter2 must already hold a context before any buffer is built.
    	Context context = DataReporter2.getInstance().getContext();
    	String cuid = DeviceInfo.getToken(context);							//设备唯一号
    	String osVersion = DeviceInfo.getOsVersion();						//android操作系统版本号
    	String machineModel = DeviceInfo.getModel();						//设备型号
    	String manufacturer = DeviceInfo.getManufacturer();					//厂商
    	String language = DeviceInfo.getLanguage4();						//语言：en、zh
    	String country = DeviceInfo.getCountry3();							//国家：CN
    	String productionVersion = DeviceInfo.getProductionVersion(context);//产品版本号
    	String mac = DeviceInfo.getMacAddress(context);						//mac地址
    	String serial = DeviceInfo.getSerial(context);						//硬件序列号
    	String channelNumber = DeviceInfo.getChannelNumber(context);		//渠道号
    	String imsi = DeviceInfo.getSimOperator(context);					//sim卡运营商信息
    	String screenSize = DeviceInfo.getScreenSize(context);				//屏幕尺寸
    	int productionId = DeviceInfo.getProductionId(context);				//产品Id
    	
    	try {
    		payloads[0].put("1", (null == cuid) ? "" : cuid);
    		payloads[0].put("2", (null == osVersion) ? "" : osVersion);
    		payloads[0].put("3", (null == machineModel) ? "" : machineModel);
    		payloads[0].put("4", (null == manufacturer) ? "" : manufacturer);
    		payloads[0].put("5", (null == language) ? "" : language);
    		payloads[0].put("6", (null == country) ? "" : country);
    		payloads[0].put("7", (null == productionVersion) ? "" : productionVersion);
    		payloads[0].put("8", (null == mac) ? "" : mac);
    		payloads[0].put("9", (null == serial) ? "" : serial);
    		payloads[0].put("10", (null == channelNumber) ? "" : channelNumber);
    		payloads[0].put("11", (null == imsi) ? "" : imsi);
    		payloads[0].put("12", (null == screenSize) ? "" : screenSize);
    		payloads[0].put("13", productionId);
    		// Fixed value written into every basic info object.
    		payloads[0].put("14", 401);
    	} catch (JSONException e) {
    		e.printStackTrace();
    		// After a failed put the method returns early, so sizes[0] stays 0.
    		return;
    	}
    	
    	//计算基础信息的大小，前缀部分除外
    	sizes[0] = payloads[0].toString().getBytes().length;
	}
	
	private void initSizeCounters() {
		sizes[1] = 2;	//records的前缀“{}”的占位
	}
	
	public String getBasicJson() {
		return payloads[0].toString();
	}
	
	/**
	 * Appends the event under key and grows sizes[1] by exactly the bytes its serialized form
	 * adds. Example: an empty buffer starts at 2 for the braces; adding key a with event {"x":1}
	 * adds 2+1+1+2 = 6 for the quoted key, colon and brackets plus 7 for the event, giving 15, the
	 * length of {"a":[{"x":1}]}.
	 */
	public void addRecord(String key, JSONObject event) {
		//检查record里是否已经有这类事件的数据
		JSONArray array = (JSONArray)payloads[1].opt(key);
		
		if (null == array) {
			//第一项时不需要加逗号分隔符
			if (payloads[1].length() > 0) {
				//逗号分隔符
				sizes[1] += 1;
			}
			
			//estimated size of the Pair element without JSONArray data
			sizes[1] += (2 + key.getBytes().length + 1 + 2);	//("\"key\":[]")
			
			// The new array is stored in payloads[1] before the event is added; later events for
			// this key go into this same array instance.
			array = new JSONArray();
            try {
            	payloads[1].put(key, array);
            } catch (JSONException e) {
            	e.printStackTrace();
            }
		} else {
			//逗号分隔符
			sizes[1] += 1;
		}
		
		//新加的字节数： event
		sizes[1] += (event.toString().getBytes().length);

		//写入record
		array.put(event);
	}
	
	public int getBasicSize() {
		return sizes[0];
	}
	
	/**
	 * Returns what sizes[1] would become after addRecord(key, event), without changing the buffer;
	 * its branches mirror addRecord, so a change to one must be made to the other.
	 */
	public int estimateRecordSize(String key, JSONObject event) {
		//检查record里是否已经有这类事件的数据
		JSONArray array = (JSONArray)payloads[1].opt(key);
		int estimatedSize = sizes[1];
		
		if (null == array) {
			//第一项时不需要加逗号分隔符
			if (payloads[1].length() > 0) {
				//逗号分隔符
				estimatedSize += 1;
			}
			
			//estimated size of the Pair element without JSONArray data
			estimatedSize += (2 + key.getBytes().length + 1 + 2);	//("\"key\":[" + content + "]")
		} else {
			//逗号分隔符
			estimatedSize += 1;
		}
		
		//新加的字节数： event
		estimatedSize += event.toString().getBytes().length;
		
		return estimatedSize;
	}
	
	public String getRecordsJson() {
		return payloads[1].toString();
	}
	
	public int getRecordsSize() {
		return sizes[1];
	}
	
	public boolean hasRecords() {
		return (0 != payloads[1].length());
	}
	
	/**
	 * Counts events across all keys, not keys; an empty buffer gives 0.
	 */
	public int countRecords() {
        int count = 0;
        Iterator<String> keys = payloads[1].keys();
        while (keys.hasNext()) {
        	JSONArray array = (JSONArray)payloads[1].opt((String)(keys.next()));
        	if (null != array) {
        		count += array.length();
        	}
        }
        return count;
	}
}
