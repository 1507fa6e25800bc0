/*
 * Shortens a string to a budget in which each character needing more than one UTF-8 byte costs two
 * units and any other character costs one, keeping whole characters only.
 */
package com.jalvora.histor.utils;

import java.io.UnsupportedEncodingException;

/**
 * 截取字符串工具
 */

public class TruncateStringUtil {
    /**
     * 判断是否中文
     * @param c 字符
     * @return  是否中文
     * @throws UnsupportedEncodingException  异常
     */
    public static boolean isChineseChar(char c) throws UnsupportedEncodingException{
        // Any character whose UTF-8 form is longer than one byte counts, so non-ASCII letters such
        // as é also return true.
        return String.valueOf(c).getBytes("utf-8").length > 1;
    }

    /**
     * 将给定的字符串如果超过给定的长度，则将给定长度后的字符串截取掉
     * @param oriStr  原字符串
     * @param charLength  长度
     * @return 截取后的字符串
     * @throws UnsupportedEncodingException  异常
     */
    public static String truncateString(String oriStr,int charLength) throws UnsupportedEncodingException{
        // Null and empty input are returned unchanged.
        if(oriStr != null && !"".equals(oriStr)){
            //按UTF-8重新构造字符串
            oriStr =  new String(oriStr.getBytes(),"UTF-8");
            //若判断是否超过了规定的最大字节
            if( charLength > 0 && charLength < oriStr.getBytes("UTF-8").length){
                StringBuffer buff = new StringBuffer();//存放截取后的字符串
                // Each multi-byte character also lowers charLength, so it costs two units: for
                // "ab中文" with a budget of 4, a, b and 中 use it up and the loop stops.
                for(int index = 0;index<charLength && index<oriStr.length();index++){
                    System.out.println(charLength);
                    char c = oriStr.charAt(index);
                    buff.append(c);
                    if( isChineseChar(c)){
                        //若是汉字，使用utf-8编码占多个字节
                        charLength--;//计数器减1
                    }
                }
                return new String(buff.toString().getBytes(),"UTF-8");
            }
            return oriStr;
        }
        return oriStr;
    }

}
