package com.baidu.dusecurity.util;

public final class StringUtils {

    public static String trimLeadingWhitespace(String s){
        int len = s.length();
        int i = 0;
        // Skip control characters, spaces and non-breaking spaces
        while(i < len && (s.charAt(i) <= ' ' || s.charAt(i) == '\u00A0')){
            i++;
        }
        // When nothing is skipped, the same String instance is returned.
        if(i > 0){
            return s.substring(i);
        }
        return s;
    }
}
