/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.baidu.dusecurity.module.trojan.view;

public interface OnHeaderHeightUpdateListener {
}
