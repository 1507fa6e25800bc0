/*
 * Plain fragment that only inflates the fixed DVR SADP information layout and has no logic or
 * state.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;

public class HSDVRSadpInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Attach is false because the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_dvr_sadp_info, container, false);
    }
}
