package com.jalvora.histor.ui.activities.ezipc;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;
import testsupport.Box;

/**
 * A DVR whose admin password is its own: the box logs in to it with the password the user gives
 * (a wrong one refused), and binds the two channels picked, which the DVR page then lists.
 */
@RunWith(RobolectricTestRunner.class)
public class HSDVRSelectChannelActivityTest {

    @Test
    public void theChannelsPickedOfTheDvrLoggedInToAreBound() {
        // Registers the DVR with dvr-pass1 as the password its login must match.
        Box.start().addCamera("DS7604NI", "127.0.0.4", 4, "dvr-pass1");
        IPCDVRManagementActivityTest.openAdding().findViewById(R.id.ll_add_dvr).performClick();
        Box.next(HSIPCSearchActivity.class);
        Box.next(HSDVRSearchChoiceActivity.class).findViewById(R.id.btn_next).performClick();

        // The login screen is reached only through the search and search choice screens before it.
        HSDVRLoginActivity login = Box.next(HSDVRLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("dvr-pass2");
        // dvr-pass2 is wrong, so the error text must appear while the screen stays open.
        login.findViewById(R.id.btn_finish).performClick();
        TextView error = login.findViewById(R.id.tv_error);
        Await.until(() -> login.getString(R.string.username_pwd_error).equals(error.getText().toString()));
        ((EditText) login.findViewById(R.id.et_password)).setText("dvr-pass1");
        // The right password moves on to channel selection.
        login.findViewById(R.id.btn_finish).performClick();

        HSDVRSelectChannelActivity select = Box.next(HSDVRSelectChannelActivity.class);
        RecyclerView channels = select.findViewById(R.id.rv);
        // The list is laid out again before each click, since the first click may rebind its rows.
        for (int channel : new int[]{0, 2}) {
            IPCDVRManagementActivityTest.layout(channels);
            channels.findViewHolderForAdapterPosition(channel).itemView.performClick();
        }
        select.findViewById(R.id.btn).performClick();

        IPCDVRManagementActivity cameras = Box.next(IPCDVRManagementActivity.class);
        RecyclerView dvrs = cameras.findViewById(R.id.dvr_management_recyclerview);
        // Polls until the box's bound DVR appears in the list.
        Await.until(() -> dvrs.getAdapter() != null && dvrs.getAdapter().getItemCount() > 0);
        IPCDVRManagementActivityTest.layout(dvrs);
        RecyclerView bound = dvrs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dvr_recyclerView);
        IPCDVRManagementActivityTest.layout(bound);
        List<String> names = new ArrayList<>();
        // the channels, then the row that adds more
        for (int i = 0; i < bound.getAdapter().getItemCount() - 1; i++) {
            // Positions count from 0, so channels 0 and 2 show as Camera 01 and Camera 03.
            names.add(((TextView) bound.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ipc_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Camera 01", "Camera 03"), names);
    }
}
