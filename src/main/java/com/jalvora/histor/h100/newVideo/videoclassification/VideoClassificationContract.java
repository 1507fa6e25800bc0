/*
 * Declares the view/presenter pair for video classifications: the presenter's
 * loadVideoClassifications leads the view to show a loading state, then either the list of
 * classification beans or an empty state.
 */
package com.jalvora.histor.h100.newVideo.videoclassification;

import com.jalvora.histor.h100.newVideo.base.BasePresenter;
import com.jalvora.histor.h100.newVideo.base.BaseView;
import com.jalvora.histor.h100.newVideo.data.VideoClasssificationBean;

import java.util.List;

public interface VideoClassificationContract {

    interface View extends BaseView<BasePresenter> {

        void showAllVideoClassifications(List<VideoClasssificationBean> allVideoClassifications);

        void showNoVideoClassification();

        void showLoadingData();

    }

    interface Presenter extends BasePresenter {

        void loadVideoClassifications();

    }

}
