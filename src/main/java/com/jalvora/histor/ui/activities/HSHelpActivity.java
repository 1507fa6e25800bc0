/*
 * Help menu with three rows that each open HSH5Activity. initData turns the device locale into a
 * language code (0, 1 or 2) and hides the tutorial and PC rows for every code except 0. onClick
 * passes the chosen row as the "url" extra, together with that language code and a matching flag.
 */
package com.jalvora.histor.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 帮助页面
 */
public class HSHelpActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlUse;
    private RelativeLayout rlQa;
    private RelativeLayout rlPc;
    private Locale mLocale;
    private boolean useEnglish = false;
    /**
     * Set once in initData, then sent unchanged with every click as the "Language" and
     * "useEnglish" extras.
     */
    private int mLanguage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initBaseActivity();
        setCenterTitle(getString(R.string.help_pdf));
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        rlUse = (RelativeLayout) findViewById(R.id.rl_use);
        rlQa = (RelativeLayout) findViewById(R.id.rl_qa);
        rlPc = (RelativeLayout) findViewById(R.id.rl_pc);

        rlUse.setOnClickListener(this);
        rlQa.setOnClickListener(this);
        rlPc.setOnClickListener(this);
    }

    private void initData() {
        mLocale = getResources().getConfiguration().locale;

        // Examples: zh_CN gives 0, zh_TW gives 2, zh with an empty country gives 2, and en_US or
        // any non-Chinese locale gives 1.
        if (mLocale.getLanguage().equals("zh")) {
            if (mLocale.getCountry().equals("CN")) {
                // 简体中文
                mLanguage = 0;
            } else {
                // 繁体
                mLanguage = 2;
            }
        } else { //默认值
            // 英文
            mLanguage = 1;
        }
        // For codes 1 and 2 only the QA row stays visible, so only "qa_url" can be sent.
        if (mLanguage == 0) {
            useEnglish = false;
        } else {
            useEnglish = true;
            rlUse.setVisibility(View.GONE);
            rlPc.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onClick(View view) {
        // The default case adds no "url" extra, and HSH5Activity treats a missing extra as a QA
        // page.
        Intent mIntent1 = new Intent(this, HSH5Activity.class);
        switch (view.getId()) {
            case R.id.rl_use:
                mIntent1.putExtra("url", "use_url");
                break;
            case R.id.rl_qa:
                mIntent1.putExtra("url", "qa_url");
                break;
            case R.id.rl_pc:
                mIntent1.putExtra("url", "pc_url");
                break;
            default:
                break;
        }
        mIntent1.putExtra("useEnglish", useEnglish);
        mIntent1.putExtra("Language", mLanguage);
        startActivity(mIntent1);
    }
}
