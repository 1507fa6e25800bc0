package com.jalvora.histor.backup.bean;

import java.io.Serializable;

/**
 * A phone photo handed to OnDataCallBack.
 */
public class HSPhotoInfo implements Serializable {
}
