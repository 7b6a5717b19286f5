/*
 * Static helpers that turn server time strings into Date objects or milliseconds, compare them
 * with the current clock, and reformat them for display. Parsing and formatting use
 * SimpleDateFormat with the device's default locale and time zone. The mode argument picks a
 * pattern with seconds or a date-only pattern. Parse failures are printed and answered with a
 * fallback value rather than thrown, except in parseDate and parseToMillis.
 */
package com.dorvizo.sweetadmin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 判断一个时间字符串到当前时间是否已经过期
     *
     * @param time 时间字符串
     * @param mode //0:有时分秒的时间字符串；其他:只有年月日的时间字符串
     */
    public static boolean isExpired(String time, int mode) {
        long dateLong;
        try {
            dateLong = parseToMillis(time, mode);
            long currentLong = System.currentTimeMillis();

            // A time exactly equal to now already counts as expired; an unparsable string is
            // treated as not expired.
            return currentLong >= dateLong;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 计算一段时间字符串到当前时间剩余多少小时
     *
     * @param time 时间字符串
     * @param mode //0:有时分秒的时间字符串；其他:只有年月日的时间字符串
     * @return 剩余小时数,已过期时为0
     */
    public static float hoursUntil(String time, int mode) {
        long dateLong;
        float hours = 0;
        try {
            dateLong = parseToMillis(time, mode);
            long currentLong = System.currentTimeMillis();
            if (dateLong > currentLong) {
                // Divides by 3,600,000 ms per hour, so a target 5,400,000 ms ahead gives 1.5
                // hours. Past times and parse failures leave hours at 0.
                hours = (dateLong - currentLong) / (float) (1000 * 60 * 60);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * 格式化时间
     *
     * @param time 时间字符串
     * @param mode //0表示只有年月日，1表示只有时分，其他表示年月日时分
     * @return 格式化后的时间,解析失败时为空字符串
     */
    public static String formatDateTime(String time, int mode) {
        SimpleDateFormat simpleDateFormat;
        if (mode == 0) {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        } else if (mode == 1) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        String result = "";
        SimpleDateFormat inputFormat;
        // Input patterns are tried from most to least precise: with seconds, then with minutes,
        // then date only. A 'T' between date and time becomes a space for the first two attempts,
        // while the last attempt uses the raw string. If all three fail, the result stays empty; a
        // null time throws NullPointerException from replace, which is not caught.
        try {
            inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            result = simpleDateFormat.format(inputFormat.parse(time.replace("T", " ")));
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                result = simpleDateFormat.format(inputFormat.parse(time.replace("T", " ")));
            } catch (ParseException e1) {
                e1.printStackTrace();
                try {
                    inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    result = simpleDateFormat.format(inputFormat.parse(time));
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 解析时间  返回date类
     *
     * @param time 需要解析的时间
     * @param mode //0:有时分秒的时间字符串；其他:只有年月日的时间字符串
     * @return 解析后的Date
     */
    public static Date parseDate(String time, int mode) throws ParseException {
        SimpleDateFormat simpleDateFormat;
        if (mode == 0) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        // parse reads from the start of the string and ignores trailing characters, so in
        // date-only mode a full date-time string also parses and its time part is dropped.
        return simpleDateFormat.parse(time);
    }

    /**
     * 将Date转换成毫秒值
     *
     * @param date date类时间
     * @return 以毫秒为单位的时间戳
     */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 解析时间字符串，返回毫秒值
     *
     * @param time 需要解析的时间字符串
     * @param mode //0:有时分秒的时间字符串；其他:只有年月日的时间字符串
     * @return 转换后的毫秒值
     * @throws ParseException
     */
    public static long parseToMillis(String time, int mode) throws ParseException {
        Date date = parseDate(time, mode);
        if (null == date) {
            return 0;
        }
        return toMillis(date);
    }
}
