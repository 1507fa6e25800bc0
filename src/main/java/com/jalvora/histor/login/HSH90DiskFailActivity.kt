/*
 * Failure screen for disk diagnosis. Cancel just closes it. Retry posts a DIAGNOSE message on the
 * EventBus and then closes; HSH90InstallRetryActivity handles that message by running the
 * diagnosis again after a second.
 */
package com.jalvora.histor.login

import android.os.Bundle
import android.widget.Button

import com.jalvora.histor.R
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity

import org.greenrobot.eventbus.EventBus

class HSH90DiskFailActivity : HSHDeviceGuideBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disk_fail)
        setLeftBtn(0, 0)
        setCenterTitle(R.string.disk_diagnose)

        findViewById<Button>(R.id.btnCancel).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnRetry).setOnClickListener {
            EventBus.getDefault().post(HSH90InstallRetryActivity.Message(HSH90InstallRetryActivity.Message.DIAGNOSE))
            finish()
        }
    }

    /**
     * Back is swallowed, so only the two buttons leave this screen.
     */
    override fun onBackPressed() {
    }
}
