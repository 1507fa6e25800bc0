package com.jalvora.histor.bean.h100;

/**
 * The album list as the baby-album screens read it: the same shape as FirstClassAlbumListBean.
 */
public class BabyFirstClassAlbumListBean extends FirstClassAlbumListBean {
}
