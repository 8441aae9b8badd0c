/*
 * Mutable static tuning values read when HttpClients is constructed, so changes affect only
 * clients built afterwards; timeouts are in seconds.
 */
package com.baidu.dscoreservice.network.http;

public final class Config {

  //Thread pool
  public static int corePoolSize = 0;
  public static int maxPoolSize = 20;
  public static long keepAliveSeconds = 60;

  //Dispatcher
  public static int maxRequests = 10;
  /**
   * Copied from maxPoolSize once, at class initialisation; later changes to maxPoolSize don't
   * update it.
   */
  public static int maxRequestsPerHost = maxPoolSize;

  //HttpClient
  public static long connectTimeout = 15;
  public static long readTimeout = 15;
  public static long writeTimeout = 15;

}
