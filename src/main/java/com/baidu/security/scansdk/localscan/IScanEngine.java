package com.baidu.security.scansdk.localscan;

/**
 * 套件引擎接口
 * 
 */
public interface IScanEngine {
	
	/**
	 * 引擎空闲
	 */
	int STATE_IDLE = 0;
	/**
	 * 引擎扫描中
	 */
	int STATE_SCANNING = 1;
	/**
	 * 引擎不可用
	 */
	int STATE_NOT_WORKING = 2;

	/**
	 * 获取当前引擎的工作状态
	 */
	int getState();

	/**
	 * 初始化套件引擎
	 */
	int initialize();

	/**
	 * 扫描Task
	 */
	int scanTask(Task task);

	/**
	 * 终止Task
	 */
	int cancelTask(Task task);

	/**
	 * 取消所有task
	 */
	boolean cancelAllTask();

	/**
	 * 关闭所有引擎功能
	 */
	boolean release(boolean needCallback, ScanEngineReleaseListener listener);
}
