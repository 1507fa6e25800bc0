/*
 * Base fragment that inflates its layout once and caches it in mRoot, so later onCreateView calls
 * return the same view tree after detaching it from any old parent. On first creation the order is
 * inflate, onBindViewBefore, ButterKnife binding, onRestartInstance (only with saved state),
 * initWidget, then initData. Arguments are read in onCreate and handed to initBundle before any
 * view exists. mContext holds a value only between onAttach and onDetach.
 */
package com.weldevel.yijiada.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.io.Serializable;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment {
    /**
     * Null before onAttach and after onDetach, so check it in async callbacks.
     */
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Null when the fragment was created without arguments; initBundle then receives null.
     */
    protected Bundle mBundle;
    /**
     * Cached root view, kept across view re-creation for the fragment's lifetime.
     */
    protected View mRoot;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        initBundle(mBundle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a reused root none of the init hooks run again, so initWidget and initData run once
        // per fragment instance and later saved state is ignored.
        if (mRoot != null) {
            // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRoot = inflater.inflate(getLayoutId(), container, false);
            mInflater = inflater;
            // Runs before binding so a subclass can add or change views that the bindings then
            // pick up.
            onBindViewBefore(mRoot);
            //绑定到butterknife
            ButterKnife.bind(this, mRoot);
            if (savedInstanceState != null) {
                onRestartInstance(savedInstanceState);
            }
            //初始化控件
            initWidget(mRoot);
            //加载数据
            initData();
        }
        return mRoot;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Needs mRoot, so call it only after onCreateView; the cast is unchecked and a wrong T
        // fails where the result is assigned.
        return (T) mRoot.findViewById(id);
    }

    /**
     * @return 获得intent传值
     */
    protected <T extends Serializable> T getBundleSerializable(String key) {
        // Returns null both when there are no arguments and when the key is absent.
        if (mBundle == null) {
            return null;
        } else {
            return (T) mBundle.getSerializable(key);
        }
    }

    /**
     * 获取资源ID
     *
     * @return int
     */
    protected abstract int getLayoutId();

    /**
     * 绑定butterKnife前的操作
     *
     * @param view
     */
    protected void onBindViewBefore(View view) {

    }

    /**
     * 处理intent传值
     *
     * @param bundle
     */
    protected abstract void initBundle(Bundle bundle);

    /**
     * 重建时处理相关数据
     *
     * @param savedInstanceState
     */
    protected void onRestartInstance(Bundle savedInstanceState) {

    }

    /**
     * 初始化控件
     */
    protected abstract void initWidget(View root);

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
