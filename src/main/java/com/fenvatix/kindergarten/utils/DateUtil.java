/*
 * Formats a millisecond count as two-digit minutes and seconds for durations under one hour.
 */
package com.fenvatix.kindergarten.utils;

public class DateUtil {

    /**
     * 将总时间(毫秒) 转换 为 00:00的字符串，满一小时返回00:00
     * @param time  总时间
     * @return  00:00
     */
    public static String getLrcTime(int time) {
        String curTime;
        // Example: 75500 ms becomes 75 s, so 1 minute and 15 seconds, giving "01:15"; since shi is
        // 0 in that branch, the shi terms below add nothing.
        int second = time / 1000;//默认为秒
        int fen, miao;
        int shi = second / 3600;
        if (shi == 0) {
            fen = (second - shi * 3600) / 60;
            miao = second - shi * 3600 - fen * 60;
            if (fen < 10) {
                curTime = "0" + fen;
            } else {
                curTime = fen + "";
            }
            if (miao < 10) {
                curTime = curTime + ":" + "0" + miao;
            } else {
                curTime = curTime + ":" + miao;
            }
        } else {
            curTime = "00:00";
        }

        return curTime;
    }

}
