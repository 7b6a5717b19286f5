/*
 * Helpers that space text out at a fixed interval and cut text by GBK byte count. splitToBytes
 * calls truncateToBytes on the rest of the text, so each piece is at most maxBytes GBK bytes.
 */
package com.dorvizo.sweetadmin.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class StringUtils {

    /**
     * 每隔sign个字符插入一个空格
     */
    public static String insertSpaces(String str, int sign) {
        StringBuilder sb = new StringBuilder(str);
        if (sb.length() > sign) {
            // The step is sign+1 because each inserted space shifts later characters right, and
            // sb.length() grows with each insert. For "abcdef" with sign 2, spaces go at 2 and 5,
            // giving "ab cd ef".
            for(int i = sign; i < sb.length(); i+=(sign+1)) {
                sb.insert(i, ' ');
            }
        }
        return sb.toString();
    }


    /**
     * 按字节截取字符串
     *
     * @param str       原字符串
     * @param maxLength 最大字节数
     * @return 截取后的字符串
     * @throws UnsupportedEncodingException
     */
    public static String truncateToBytes(String str, int maxLength) throws UnsupportedEncodingException {
        if (str == null)
            return "";
        // Each character is at least one GBK byte, so at most maxLength characters can fit. The
        // loop then drops one character at a time. For "中文" with maxLength 3 this gives 4 bytes,
        // then "中" at 2 bytes.
        String prefix = str.substring(0, str.length() < maxLength ? str.length() : maxLength);
        int length = prefix.getBytes("GBK").length;
        int size = maxLength;
        //如果解码出来的字节数仍然大于最大字节数就循环递减size
        while (length > maxLength) {
            size--;
            prefix = str.substring(0, size > str.length() ? str.length() : size);
            length = prefix.getBytes("GBK").length;
        }
        return prefix;
    }

    /**
     * 根据GBK字节长度将其拆分成合适的字符串数组
     */
    public static String[] splitToBytes(String str, int maxBytes) {
        //空字符串返回null
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        //拷贝
        String tmpStr = new String(str);
        int byteLength = 0;
        int length;
        try {
            //计算字符串数组的长度
            byteLength = tmpStr.getBytes("GBK").length;
            // Count of pieces is the byte length divided by maxBytes, rounded up; 5 bytes with
            // maxBytes 2 gives 3.
            length = byteLength / maxBytes;
        } catch (UnsupportedEncodingException e) {
            //可能出现转码异常
            length = 0;
            e.printStackTrace();
        }
        //有余数的话再长度上加1
        if (byteLength % maxBytes > 0) {
            length++;
        }
        //根据长度new字符串数组
        String[] arr = new String[length];
        //遍历循环为字符串数组中的元素赋值
        for (int i = 0; i < length; i++) {
            try {
                //验证最大的字节大小并赋值
                arr[i] = truncateToBytes(tmpStr, maxBytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //将拷贝的字符串中已经赋值的前缀删去,避免重复写入
            tmpStr = tmpStr.substring(arr[i].length());
            //双字节字符不能拆开,按字节数算出的长度可能不够,有剩余时再加一段
            if (i == length - 1 && tmpStr.length() > 0 && arr[i].length() > 0) {
                // Growing both the array and length lets the loop run once more for text left over
                // after the last piece.
                arr = java.util.Arrays.copyOf(arr, ++length);
            }
        }
        //返回
        return arr;
    }
}
