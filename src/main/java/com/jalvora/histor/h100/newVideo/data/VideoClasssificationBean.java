package com.jalvora.histor.h100.newVideo.data;

/**
 *
 * 视频分类的bean,没什么卵用
 */

public class VideoClasssificationBean {

}
