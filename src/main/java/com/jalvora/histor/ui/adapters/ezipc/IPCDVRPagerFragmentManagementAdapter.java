/*
 * Serves a two-tab pager that pairs an IPC camera list with DVR management, titling each tab from
 * the string resource id stored for its position. getItem builds a fresh fragment, but
 * FragmentPagerAdapter only calls it when the FragmentManager holds no fragment for that position.
 * So instantiateItem is where the live instances are captured, including ones restored by the
 * FragmentManager. Each getter returns null until the pager has instantiated that page.
 */
package com.jalvora.histor.ui.adapters.ezipc;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.fragments.ezipc.DVRManagementFragment;
import com.jalvora.histor.ui.fragments.ezipc.HSIPCListFragment;

import java.util.ArrayList;
import java.util.List;

public class IPCDVRPagerFragmentManagementAdapter extends FragmentPagerAdapter {

    /**
     * Must match the entries in titles and the cases in getItem; a larger value would make
     * getPageTitle throw IndexOutOfBoundsException and getItem return null.
     */
    private static final int FRAGMENT_SIZE = 2;

    private List<Integer> titles = new ArrayList<>();

    private HSIPCListFragment hsipcListFragment;
    private DVRManagementFragment dvrManagementFragment;

    public IPCDVRPagerFragmentManagementAdapter(FragmentManager fm) {
        super(fm);

        titles.add(R.string.ipc);
        titles.add(R.string.dvr);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 and 1 falls through the switch and returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HSIPCListFragment();
                break;
            case 1:
                fragment = new DVRManagementFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 resolves R.string.ipc and position 1 R.string.dvr, through the context held
        // in HSApplication.
        return HSApplication.mContext.getString(titles.get(position));
    }

    @Override
    public int getCount() {
        return FRAGMENT_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns either the fragment already held by the FragmentManager or one newly made by
        // getItem; the instanceof checks leave the cached field unchanged if the object is of
        // another type.
        Object obj = super.instantiateItem(container, position);

        if (position == 0) {
            if (obj instanceof HSIPCListFragment) {
                hsipcListFragment = (HSIPCListFragment) obj;
            }
        } else if (position == 1) {
            if (obj instanceof DVRManagementFragment) {
                dvrManagementFragment = (DVRManagementFragment) obj;
            }
        }

        return obj;
    }

    public HSIPCListFragment getIPCFragment() {
        return hsipcListFragment;
    }

    public DVRManagementFragment getDVRFragment() {
        return dvrManagementFragment;
    }
}
