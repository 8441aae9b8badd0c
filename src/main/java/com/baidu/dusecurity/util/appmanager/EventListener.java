/*
 * Callback that receives each AppEvent posted by AppManager, invoked on its worker thread.
 */
package com.baidu.dusecurity.util.appmanager;

public interface EventListener {

	void onEvent(AppEvent event);
}
