/*
 * In onCreate the order matters: the layout comes first so the title views can be found, then the
 * presenter is attached and the activity registered, and processLogic runs last so subclasses find
 * all of it ready. The loading dialog, error view and picture helper are made on first use and
 * then reused. Permission calls go through Permissions with this class as host. onDestroy undoes
 * onCreate: loading is hidden, the presenter detached and the activity unregistered.
 */
package com.weldevel.yijiada.library.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.library.picture.PictureHelper;
import com.weldevel.yijiada.library.utils.ActivityManagerUtils;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.weldevel.yijiada.library.widget.loading.SpotsDialog;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base of the marketplace's screens: sets the layout, the title bar and the presenter, then calls
 * processLogic. It also asks for permissions and shows loading and error pages for requests.
 */
public abstract class BaseActivity<P extends BasePresenter> extends RxAppCompatActivity implements IBaseView, Permissions.Host {
    /**
     * Null when getPersenter is not overridden; both uses in this class check for that.
     */
    protected P mPersenter;
    protected Context appcontext;
    protected ImageView top_left;
    protected TextView top_title;
    protected TextView top_right;
    private SpotsDialog loadingDialog;
    private TextView errorView;
    private PictureHelper pictureHelper;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appcontext = getApplicationContext();
        // Must precede the findViewById calls below, which search this layout; ContainerActivity
        // overrides setContentView to change what gets installed.
        setContentView(getLayoutId());
        mPersenter = getPersenter();
        if (mPersenter != null) {
            mPersenter.attachView(this);
        }
        addActivity();
        top_left = findViewById(R.id.top_left);
        top_title = findViewById(R.id.top_title);
        top_right = findViewById(R.id.top_right);
        // The title views are optional; a layout without top_left simply has no back handler.
        if (top_left != null) {
            top_left.setOnClickListener(v -> finish());
        }
        processLogic();
    }

    protected abstract int getLayoutId();

    protected abstract void processLogic();

    /**
     * Subclasses override this to supply a presenter; the default null means there is no
     * presenter.
     */
    protected P getPersenter() {
        return null;
    }

    protected void addActivity() {
        ActivityManagerUtils.getActivityManager().addActivity(this);
    }

    protected void setTopTitle(String title) {
        if (top_title != null) {
            top_title.setText(title);
        }
    }

    /**
     * The right text is shown only if the layout has top_right; the title is set either way.
     */
    protected void setTopTitle(String title, String right, View.OnClickListener listener) {
        setTopTitle(title);
        if (top_right != null) {
            top_right.setVisibility(View.VISIBLE);
            top_right.setText(right);
            top_right.setOnClickListener(listener);
        }
    }

    /**
     * The screens have no swipe-back gesture; the call is kept for MainActivity.
     */
    protected void setSwipeBackEnable(boolean enable) {
    }

    /**
     * Created on the first call and reused for the life of the activity.
     */
    public PictureHelper getPictureHelper() {
        if (pictureHelper == null) {
            pictureHelper = new PictureHelper(this);
        }
        return pictureHelper;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SpotsDialog(this, "加载中");
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog was made or it is hidden, so onDestroy can always call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Covers the screen with the message; a tap removes it and calls onRetryLoad.
     */
    @Override
    public void showError(String msg) {
        ViewGroup content = findViewById(android.R.id.content);
        if (errorView == null) {
            errorView = new TextView(this);
            errorView.setGravity(Gravity.CENTER);
            errorView.setBackgroundResource(android.R.color.white);
            errorView.setOnClickListener(v -> {
                // Removed before onRetryLoad, so a retry that fails again can add the view back
                // with the new message.
                content.removeView(errorView);
                onRetryLoad();
            });
        }
        errorView.setText(msg + "\n点击重试");
        // Added only when not attached, so calling showError twice does not stack two views.
        if (errorView.getParent() == null) {
            content.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Empty by default; screens override it to reload after the error view is tapped.
     */
    public void onRetryLoad() {
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle(ActivityEvent event) {
        return bindUntilEvent(event);
    }

    /**
     * Passes this activity to Permissions both as the host and as the context to check against.
     */
    public void requsetPerMission(int requestCode, String... perms) {
        Permissions.request(this, this, requestCode, perms);
    }

    /**
     * Returns the permissions of perms not yet granted, or null when all are.
     */
    public String[] hasPermissions(Context context, String... perms) {
        return Permissions.missing(context, perms);
    }

    @Override
    public void requestMissing(String[] perms, int requestCode) {
        android.support.v4.app.ActivityCompat.requestPermissions(this, perms, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to Permissions after the superclass has dispatched it.
        Permissions.onResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog and detaches the presenter before super.onDestroy, so presenter calls
        // made afterwards find a null view and showToast does nothing.
        hideLoading();
        if (mPersenter != null) {
            mPersenter.detachView();
        }
        ActivityManagerUtils.getActivityManager().removeActivity(this);
        super.onDestroy();
    }
}
