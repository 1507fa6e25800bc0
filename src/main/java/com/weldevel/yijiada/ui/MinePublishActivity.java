/*
 * Shows the user's own posts from its layout and manages video playback: onPause stops every
 * JZVideoPlayer video, and the back key is offered to the player first.
 */
package com.weldevel.yijiada.ui;

import android.view.KeyEvent;

import cn.jzvd.JZVideoPlayer;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;

public class MinePublishActivity extends BaseActivity {


    @Override
    protected void processLogic() {
        setTopTitle("我的发布");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_publish_activity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
    //Called when a hardware key is dispatched to a window
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the player consumes back, skipping super.onKeyDown keeps the activity from also
            // handling it.
            if (JZVideoPlayer.backPress()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
