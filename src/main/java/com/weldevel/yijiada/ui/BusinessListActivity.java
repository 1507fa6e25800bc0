/*
 * Activity showing the mine_publish_activity layout under the title "商家列表" that stops all video
 * playback when paused.
 */
package com.weldevel.yijiada.ui;

import android.view.KeyEvent;

import cn.jzvd.JZVideoPlayer;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;

public class BusinessListActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.mine_publish_activity;
    }

    @Override
    protected void processLogic() {
        setTopTitle("商家列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the video player consumes the back press, false is returned and super is
            // skipped, so the activity stays open.
            if (JZVideoPlayer.backPress()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
