/*
 * Hosts the smart life plugin list. It shows the list fragment in contentFrame and builds the
 * presenter that links that fragment to the plugin repository and a loader. The repository
 * combines the remote and local data source singletons, and the presenter also receives the
 * support LoaderManager. The top bar's left button closes the screen; its other buttons do
 * nothing.
 */
package com.jalvora.histor.h100.smartlife.plugins;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsLoader;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.h100.smartlife.data.source.local.HSPluginsLocalDataSource;
import com.jalvora.histor.h100.smartlife.data.source.remote.HSPluginsRemoteDataSource;
import com.jalvora.histor.presenter.HSPluginsPresenter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.ActivityUtils;

/**
 * 应用中心 view
 */
public class HSPluginsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugins);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initBaseActivity();
        setCenterTitle(getString(R.string.smart_life));
        // Set up the fragment.
        HSPluginsFragment pluginsFragment = (HSPluginsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // A fragment already in contentFrame is reused rather than adding a second copy. This
        // happens, for example, after the activity is recreated.
        if (pluginsFragment == null) {
            pluginsFragment = HSPluginsFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    pluginsFragment, R.id.contentFrame);
        }

        // Create the presenter
        HSPluginsRepository mPluginsRepository = HSPluginsRepository.getInstance(
                HSPluginsRemoteDataSource.getInstance(getApplicationContext()),
                HSPluginsLocalDataSource.getInstance());
        HSPluginsLoader pluginsLoader = new HSPluginsLoader(getApplicationContext(), mPluginsRepository);
        // The presenter is built on every onCreate, even when the fragment was reused, and this
        // class keeps no field for it.
        new HSPluginsPresenter(this, pluginsLoader,
                mPluginsRepository, getSupportLoaderManager(), pluginsFragment);

    }


    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
