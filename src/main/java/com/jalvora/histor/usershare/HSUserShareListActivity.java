/*
 * Shows the share list fragment in the activity's container, titled with the nick name passed in
 * the intent; the top bar's left button closes the screen.
 */
package com.jalvora.histor.usershare;

import android.os.Bundle;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;

/**
 * One user's shared files: the share list under a title with the user's "nick_name".
 */
public class HSUserShareListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_share_list);
        initBaseActivity();
        String nickName = getIntent().getStringExtra("nick_name");
        // A missing extra gives an empty title instead of null.
        setCenterTitle(nickName == null ? "" : nickName);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new HSUserShareListFragment()).commit();
        }
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }
}
