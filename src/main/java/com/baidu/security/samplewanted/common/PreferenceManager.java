/*
 * Singleton wrapper around a private SharedPreferences file that stores one timestamp and decides
 * whether a fresh fetch is due. checkTimeGap compares that timestamp with the current time against
 * ISampleWanted.CACHE_TIMEOUT.
 */
package com.baidu.security.samplewanted.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.security.samplewanted.ISampleWanted;

public class PreferenceManager {

    private static final String SP_SAMPLE_WANTED = "sp_sample_want";

    private static final String GET_SAMPLE_WANTED_TIME_STAMP = "get_sample_wanted_time_stamp";

    private SharedPreferences sp;

    private static volatile PreferenceManager instance;

    private PreferenceManager(Context context) {
        sp = context.getSharedPreferences(SP_SAMPLE_WANTED, Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only for a gap strictly greater than 3,600,000 ms. When nothing is stored, the
     * default 0 makes the gap equal to the whole current epoch time, so the first check passes.
     */
    public Boolean checkTimeGap(Context context) {
        long timeStamp = getSampleWantedTimeStamp(context);
        long nowTime = System.currentTimeMillis();
        long diff = (nowTime - timeStamp);
        if (diff > ISampleWanted.CACHE_TIMEOUT) {
            return true;
        }
        return false;
    }

    public Long getSampleWantedTimeStamp(Context context) {
        Long timeStamp = 0L;
        timeStamp = sp.getLong(GET_SAMPLE_WANTED_TIME_STAMP, 0L);
        return timeStamp;
    }

    public void setSampleWantedTimeStamp(Context context, Long timeStamp) {
        // commit writes synchronously and blocks the calling thread until the value is persisted.
        sp.edit().putLong(GET_SAMPLE_WANTED_TIME_STAMP, timeStamp).commit();
    }
}
