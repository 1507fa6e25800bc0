/*
 * Tracks whether the app is in the foreground by counting started activities, and tells listeners
 * about each change. init registers one shared instance with the Application; later calls return
 * it without registering again. The start and stop callbacks skip the welcome and third-share
 * empty activities, so those never change the count. When the count goes from zero to one,
 * listeners get onBackToFront with the time spent in the background. When it drops to zero, the
 * time is recorded and listeners get onFrontToBack. The last resumed activity is kept through a
 * weak reference.
 */
package com.jalvora.histor.filesmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalvora.histor.ui.activities.HSWelcomeActivity;
import com.jalvora.histor.ui.thirdshare.HSThirdShareEmptyActivity;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/***
 * 监听手机app按home返回桌面
 */
public class BaseActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static BaseActivityLifeCycle mBaseLifecycle;
    /**
     * A weak reference, so it does not keep a finished activity alive; getTopActivity can return
     * null once the activity is collected.
     */
    private WeakReference<Activity> topActivity;
    private long frontToBackTime; // 从前台进入后台时间戳
    private long backToFrontTime; // 从后台再次进入前台时间戳
    /**
     * Number of started, not yet stopped activities, not counting the two skipped types.
     */
    private int activityNum;
    private boolean hasTipedProtect = false;
    private boolean hasTipedDiskSpace = false; //驱动器 盘空间 警告


    public static BaseActivityLifeCycle init(Application application) {
        if (mBaseLifecycle == null) {
            mBaseLifecycle = new BaseActivityLifeCycle();
            application.registerActivityLifecycleCallbacks(mBaseLifecycle);
        }
        return mBaseLifecycle;
    }

    public Activity getTopActivity() {
        if (topActivity != null) {
            return topActivity.get();
        } else
            return null;
    }

    private void setTopActivity(Activity topActivity) {
        this.topActivity = new WeakReference<>(topActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }
    //============= 处理手机按Home的逻辑




    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof HSWelcomeActivity) {
            return;
        }
        if (activity instanceof HSThirdShareEmptyActivity) {
            return;
        }
        if (activityNum == 0) {
            for (FrontBackListener listener : listeners) {
                backToFrontTime = System.currentTimeMillis();
                // Before any move to the background, frontToBackTime is still 0, so the first
                // backTime equals the current epoch milliseconds.
                listener.onBackToFront(activity, backToFrontTime - frontToBackTime);
            }
        }
        activityNum++;
        KLog.d("life", activity.getClass().getSimpleName() + "  onActivityStarted  activityNum  " + activityNum);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setTopActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof HSWelcomeActivity) {
            return;
        }
        if (activity instanceof HSThirdShareEmptyActivity) {
            return;
        }
        activityNum--;
        KLog.d("life", activity.getClass().getSimpleName() + "  onActivityStopped  activityNum  " + activityNum);
        if (activityNum == 0) {
            // Saved so that the next onBackToFront can measure how long the app stayed in the
            // background.
            frontToBackTime = System.currentTimeMillis();
            for (FrontBackListener listener : listeners) {
                listener.onFrontToBack();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private ArrayList<FrontBackListener> listeners = new ArrayList<>();

    public void addFrontBackListener(FrontBackListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // change.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeFrontBackListener(FrontBackListener listener) {
        listeners.remove(listener);
    }


    public interface FrontBackListener {
        void onFrontToBack();

        void onBackToFront(Activity activity, long backTime);
    }

}
