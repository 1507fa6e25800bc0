/*
 * Holds the path that most camera tests share. openAdding logs in to a new box and installs the
 * camera plug-in from the store, then passes the quota and default-password screens to land on the
 * add screen. The test itself adds the two cameras the box finds, picking each one on its page of
 * the search result pager, and reads their names back from the management list. layout gives a
 * RecyclerView a size, so that view holders exist when they are looked up by position. The other
 * tests in this package call both openAdding and layout, so a change to either reaches them too.
 */
package com.jalvora.histor.ui.activities.ezipc;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.smartlife.plugins.HSPluginsActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/**
 * IP cameras: with the camera plug-in installed, the first visit allots the recording space and
 * the cameras' default password, then the two cameras the box finds are bound and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class IPCDVRManagementActivityTest {

    @Test
    public void camerasTheBoxFindsAreBoundAndListed() {
        // The box knows two cameras on its network before the client searches.
        BoxServer box = Box.start();
        box.addCamera("DS2CD1001", "127.0.0.2", 1);
        box.addCamera("DS2CD1002", "127.0.0.3", 1);
        HSIPCAddActivity add = openAdding();
        add.findViewById(R.id.ll_add_ipc).performClick();
        Box.next(HSIPCSearchActivity.class);
        HSIPCSearchChoiceActivity found = Box.next(HSIPCSearchChoiceActivity.class);
        // Each found camera has its own page in the pager, and tv_che picks the camera on the page
        // shown. Moving to page 1 and clicking again picks the second camera.
        found.findViewById(R.id.tv_che).performClick();
        ((ViewPager) found.findViewById(R.id.home_viewpager)).setCurrentItem(1);
        found.findViewById(R.id.tv_che).performClick();
        found.findViewById(R.id.btn_next).performClick();

        IPCDVRManagementActivity cameras = Box.next(IPCDVRManagementActivity.class);
        RecyclerView list = cameras.findViewById(R.id.recycler_view);
        // Waits for both cameras, then lays out the list so that a holder exists for every
        // position.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ipc_name);
            // Rows without an ipc_name view are skipped, so only camera rows add to the names.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals(Arrays.asList("DS2CD1001", "DS2CD1002"), names);
    }

    /**
     * From the box's first login: the camera plug-in installed from the store, then on the first
     * visit the recording space allotted and the cameras' default password set (camera-pass1, a
     * mismatched repeat refused first): the screen that adds cameras and DVRs.
     */
    static HSIPCAddActivity openAdding() {
        // The box starts with one disk, sdcard, before the client adds it and logs in.
        Box.start().disk("sdcard");
        HSMainActivity client = Box.addAndLogIn();
        Await.until(() -> client.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        client.findViewById(R.id.tv_add).performClick();
        HSPluginsActivity store = Box.next(HSPluginsActivity.class);
        RecyclerView modules = store.findViewById(R.id.rv_plugins_list);
        // The store's list has to be filled before its first row can be read.
        Await.until(() -> modules.getAdapter().getItemCount() > 0);
        // The list shown asks the box again for its plug-ins; the user taps once that answer is in,
        // which a status the install reports later would otherwise give way to.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The pool counts as idle only when no task is running and none is queued. The main looper
        // is then run so that their results reach the list.
        Await.until(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
        // Lays the list out so that position 0 has a holder whose button can be read and clicked.
        layout(modules);
        TextView install = modules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_action);
        assertEquals(store.getString(R.string.install), install.getText().toString());
        install.performClick();
        // Each poll lays the list out again, because the row is rebound when the plug-in's state
        // changes.
        Await.until(() -> {
            layout(modules);
            TextView action = modules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_action);
            return action.getText().toString().equals(store.getString(R.string.uninstall));
        });
        // Closing the store returns to the main screen. Its plug-in list then grows past two
        // entries, and position 1 is the one tapped.
        store.finish();
        RecyclerView plugins = client.findViewById(R.id.smart_life_view);
        Await.until(() -> plugins.getAdapter().getItemCount() > 2);
        layout(plugins);
        plugins.findViewHolderForAdapterPosition(1).itemView.performClick();

        HSIPCSetQuotaActivity quota = Box.next(HSIPCSetQuotaActivity.class);
        // The quota screen first loads from the box; the space is typed only once loading has
        // finished.
        Await.until(() -> quota.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        ((EditText) quota.findViewById(R.id.et_total_space)).setText("20");
        quota.findViewById(R.id.btn_search_ipc).performClick();

        HSIPCSetDefPwdActivity password = Box.next(HSIPCSetDefPwdActivity.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("camera-pass1");
        ((EditText) password.findViewById(R.id.et_repassword)).setText("camera-pass2");
        // camera-pass2 does not match camera-pass1, so the screen refuses it with a toast. Idling
        // the main looper lets that toast post before it is read.
        password.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(password.getString(R.string.pwd_disaccord), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_repassword)).setText("camera-pass1");
        password.findViewById(R.id.btn_confirm).performClick();

        // Matching entries move on to the add screen, which callers use as their starting point.
        return Box.next(HSIPCAddActivity.class);
    }

    static void layout(RecyclerView list) {
        // Exact specs of 1000 by 3000 pixels give the list a size. Without measure and layout in a
        // test, the RecyclerView creates no holders, and findViewHolderForAdapterPosition would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
    }
}
