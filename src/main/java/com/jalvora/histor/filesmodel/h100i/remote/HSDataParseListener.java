/*
 * Parser callbacks HSCategoryData receives: item batches with raw text, finish, failure and empty
 * results.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import com.jalvora.histor.bean.HSFileItem;

import java.util.ArrayList;

public interface HSDataParseListener {
    void onProgress(ArrayList<HSFileItem> datas, String content);

    void onFinish();

    void onFailed();

    void onEmpty();
}
