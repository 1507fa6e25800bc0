/*
 * Generic host screen: startContainerActivity packs a fragment class name and its arguments into
 * the intent, and processLogic creates and adds that fragment.
 */
package com.weldevel.yijiada.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

/**
 * Hosts one fragment, named by its class, with the given arguments.
 */
public class ContainerActivity extends BaseActivity {
    private static final String FRAGMENT = "fragment";
    private static final String BUNDLE = "bundle";

    public static void startContainerActivity(Context context, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra(FRAGMENT, fragmentName);
        intent.putExtra(BUNDLE, bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // There is no layout resource; the overridden setContentView below ignores this id.
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout container = new FrameLayout(this);
        // A framework id serves as the container id, and both the add and the findFragmentById
        // check use it.
        container.setId(android.R.id.widget_frame);
        setContentView(container);
    }

    @Override
    protected void processLogic() {
        // After recreation the system restores the fragment itself, so a new one is added only
        // when none is present.
        if (getSupportFragmentManager().findFragmentById(android.R.id.widget_frame) == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getBundleExtra(BUNDLE));
            getSupportFragmentManager().beginTransaction().add(android.R.id.widget_frame, fragment).commit();
        }
    }
}
