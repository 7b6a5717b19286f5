package com.dorvizo.sweetadmin.util;

public class StringUtils {

    /**
     * 每隔sign个字符插入一个空格
     */
    public static String insertSpaces(String str, int sign) {
        StringBuilder sb = new StringBuilder(str);
        if (sb.length() > sign) {
            for(int i = sign; i < sb.length(); i+=(sign+1)) {
                sb.insert(i, ' ');
            }
        }
        return sb.toString();
    }
}
