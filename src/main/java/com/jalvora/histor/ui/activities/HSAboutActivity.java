/*
 * Shows the About screen with the app's version label, and the top bar's left button closes it.
 */
package com.jalvora.histor.ui.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;

/**
 * About the app: its name and version.
 */
public class HSAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initBaseActivity();
        setCenterTitle(R.string.about);
        // Starts empty, so if the lookup fails the label still shows, followed by a space.
        String version = "";
        try {
            // The versionName of this app's own installed package, looked up by its package name.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.app_version) + " " + version);
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }
}
