/*
 * onCreateView inflates the layout, finds the optional title views and then calls processLogic, so
 * processLogic and setTopTitle rely on rootView already being set. context comes from onAttach,
 * which runs before onCreateView. Unlike BaseActivity, errors here become toasts, and the
 * bindLifecycle overloads that take an ActivityEvent bind to this fragment's lifecycle instead.
 * Permission requests go through Permissions with the fragment as host.
 */
package com.weldevel.yijiada.library.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.utils.ToastUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the marketplace's fragments: inflates the layout, finds the title bar and calls
 * processLogic. Loading and errors are shown through the hosting BaseActivity when there is one.
 */
public abstract class BaseFmt extends RxFragment implements IBaseView, Permissions.Host {
    protected View rootView;
    protected Context context;
    protected ImageView top_left;
    protected TextView top_title;
    protected ImageView top_iv_right;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later calls such as jumpToContainerActivity and permission requests.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        top_left = rootView.findViewById(R.id.top_left);
        top_title = rootView.findViewById(R.id.top_title);
        top_iv_right = rootView.findViewById(R.id.top_iv_right);
        if (top_left != null) {
            // The back arrow closes the whole hosting activity, not just this fragment.
            top_left.setOnClickListener(v -> getActivity().finish());
        }
        // Runs inside onCreateView, so getView() is still null here; use rootView instead.
        processLogic();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void processLogic();

    /**
     * Sets the title and shows the title bar (top_view), which list layouts start hidden.
     */
    protected void setTopTitle(String title) {
        if (top_title != null) {
            top_title.setText(title);
        }
        // Looked up on each call; a layout without top_view skips this step.
        View bar = rootView.findViewById(R.id.top_view);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    protected void setTopTitle(String title, int rightIcon, View.OnClickListener listener) {
        setTopTitle(title);
        if (top_iv_right != null) {
            top_iv_right.setVisibility(View.VISIBLE);
            top_iv_right.setImageResource(rightIcon);
            top_iv_right.setOnClickListener(listener);
        }
    }

    protected void jumpToContainerActivity(Class<? extends BaseFmt> fragment) {
        // Sends only the class name, which ContainerActivity instantiates with null arguments, so
        // the fragment needs a public no-argument constructor.
        ContainerActivity.startContainerActivity(context, fragment.getCanonicalName(), null);
    }

    /**
     * Reloads the fragment's data; the list fragments override it.
     */
    public void reshData() {
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showLoading() {
        // Outside a BaseActivity, or while detached so that getActivity is null, nothing is shown.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void showError(String msg) {
        // Shown as a toast rather than an error page, so fragments get no retry view.
        showToast(msg);
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public <T> LifecycleTransformer<T> bindLifecycle(ActivityEvent event) {
        // Ignores event and binds to this fragment's lifecycle instead.
        return bindToLifecycle();
    }

    public <T> LifecycleTransformer<T> bindLifecycle(FragmentEvent event) {
        return bindUntilEvent(event);
    }

    public <T> LifecycleTransformer<T> bindLifecycle(ActivityEvent activityEvent, FragmentEvent fragmentEvent) {
        // activityEvent is not used; only fragmentEvent decides when the stream ends.
        return bindUntilEvent(fragmentEvent);
    }

    public void requsetPerMission(int requestCode, String... perms) {
        // Uses the context from onAttach, so this must be called while attached.
        Permissions.request(this, context, requestCode, perms);
    }

    @Override
    public void requestMissing(String[] perms, int requestCode) {
        // Fragment.requestPermissions routes the answer back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(perms, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onResult(this, requestCode, permissions, grantResults);
    }
}
