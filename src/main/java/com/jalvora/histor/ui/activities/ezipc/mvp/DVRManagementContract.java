/*
 * Defines the two sides of the DVR management screen: the Presenter receives lifecycle calls and
 * user actions such as adding, renaming, unbinding and toggling detection on DVR channels, and the
 * View renders lists, dialogs, loading state and errors. The presenter reads state back through
 * getShowingState, getShowingList and getContext, so a View must answer these as soon as it is
 * passed to setView.
 */
package com.jalvora.histor.ui.activities.ezipc.mvp;

import android.content.Context;

import com.jalvora.histor.bean.ezipc.DVRBean;
import com.jalvora.histor.bean.ezipc.DVRChanelBean;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;

import java.util.List;

public interface DVRManagementContract {

    interface Presenter{

        void setView(View view);

        void start();

        void loadData();

        void addChanel(DVRBean dvrBean);

        void deleteDVR(DVRBean dvrBean);

        void editDVR(DVRBean dvrBean);

        void renameDVRChannel(DVRBean dvrBean, DVRChanelBean dvrChanelBean, String newName);

        void deleteDVRChannel(DVRBean dvrBean, DVRChanelBean dvrChanelBean);

        void onDVRChanelClicked(DVRBean dvrBean, DVRChanelBean chanelBean);

        void onDVRChannelEditNameClicked(DVRBean dvrBean, DVRChanelBean chanelBean);

        void onDVRChannelDetectClicked(DVRBean dvrBean, DVRChanelBean chanelBean);

        void onDVRChannelDeleteClicked(DVRBean dvrBean, DVRChanelBean chanelBean);

        void onAddDVRDeviceButtonClicked();

        void stop();
    }

    interface View{

        void setPresenter(Presenter presenter);

        void showDeleteDVRConfirmDialog(DVRBean dvrBean);

        void showDVRChannelUpdatedName(DVRBean dvrBean, DVRChanelBean dvrChanelBean, String newName);

        void showDeleteChannelConfirmDialog(DVRBean dvrBean, DVRChanelBean dvrChanelBean);

        /**
         * Read on every timer tick; false suppresses the periodic refresh.
         */
        boolean getShowingState();

        /**
         * Must implement RemoveFragmentInterface when a deletion can empty the list, since the
         * presenter casts it to that type.
         */
        Context getContext();

        void showChangeChannelNameDialog(DVRBean dvrBean, DVRChanelBean chanelBean);

        void loadStart();

        void loadFinish();

        void showEZVIPLoginRemindDialog();

        void gotoSelectChannel(IPCInfoListBean.IPCListBean target, DVRInfoListBean infoBean);

        void gotoLogin(IPCInfoListBean.IPCListBean target);

        void showDVRList(List<DVRBean> dvrList);

        void updateDVRListBecauseOfDVRDeleted(DVRBean dvrBean);

        /**
         * Must return a non-null list; the presenter iterates it and checks its size after
         * deletions.
         */
        List<DVRBean> getShowingList();

        void showNoDVR();

        void showDVRListLoadFail();

        void updataDVRChannelBecauseOfChannelDeleted(DVRBean dvrBean);

        void showErrorMessage(String errorMsg);

        void updateDVRChannelDetectOption(DVRBean dvrBean, DVRChanelBean chanelBean);

        void positionEnterEditMode(int position);

        void positionQuitEditMode(int position);

        void showNoAvailableChannel();
    }

}
