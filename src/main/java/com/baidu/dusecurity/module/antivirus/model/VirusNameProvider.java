/*
 * Declares one query: the database version string, read with a Context.
 */
package com.baidu.dusecurity.module.antivirus.model;

import android.content.Context;

import com.baidu.dusecurity.b.MarkerInterface;

public interface VirusNameProvider extends MarkerInterface {

    public abstract String getDatabaseVersion(Context context);

}
