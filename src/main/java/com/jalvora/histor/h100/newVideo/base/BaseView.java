/*
 * MVP view contract typed by its presenter T: it takes the presenter and supplies a Context,
 * device type and Integer list.
 */
package com.jalvora.histor.h100.newVideo.base;

import android.content.Context;

import java.util.ArrayList;

/**
 * @Description: mvp模式下VIew的基类
 */

public interface BaseView<T> {

    Context getContext();

    void setPresenter(T presenter);

    int getAimDeviceType();

    ArrayList<Integer> getDeDeiviceList();
}
