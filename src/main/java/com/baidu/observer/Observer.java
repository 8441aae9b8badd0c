/*
 * Empty marker type for the objects that ObserverList holds.
 */
package com.baidu.observer;

public interface Observer
{
}
