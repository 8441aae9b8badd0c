package com.baidu.security.scansdk.common;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class ReportUtil {

    /**
     * Signs like the other requests: the md5 of key, timestamp, body and secret.
     */
    public static String getSign(String key, String secret, String body, long timestamp) throws UnsupportedEncodingException {
        return MD5Util.getMD5((key + timestamp + body + secret).getBytes("utf-8"));
    }

    public static String getMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
