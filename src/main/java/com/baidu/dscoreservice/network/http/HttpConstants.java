/*
 * Empty holder class that declares no members.
 */
package com.baidu.dscoreservice.network.http;

public final class HttpConstants {
}
