/*
 * First screen of the H90 system install. Install asks for confirmation in a dialog, then opens
 * HSH90InstallStep2Activity in normal mode and closes this screen. An H90DeployMessage from the
 * EventBus also moves on: codes 0 and -2608 go to step 2, and any other code goes to
 * HSH90InstallRetryActivity along with that code.
 */
package com.jalvora.histor.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.jalvora.histor.R
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity
import com.jalvora.histor.ui.view.NewDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HSH90InstallStep1Activity : HSHDeviceGuideBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hsh90_install_step1)
        setCenterTitle(R.string.install_system)

        // The number 10 fills the format argument of the install_during_tip string.
        findViewById<TextView>(R.id.tvDuringTip).text = getString(R.string.install_during_tip, 10)

        findViewById<Button>(R.id.btnInstall).setOnClickListener { showConfirmDialog() }
    }

    private fun showConfirmDialog() {
        NewDialog.Builder(this)
                .setTitle(getString(R.string.install_format_tip))
                .setPositiveButton(getString(R.string.confirm)) { dialog, which ->
                    dialog.dismiss()
                    // Only the positive button proceeds; Cancel just dismisses the dialog and
                    // leaves this screen open.
                    val intent = Intent(this, HSH90InstallStep2Activity::class.java)
                    intent.putExtra("type", HSH90InstallStep2Activity.TYPE_NORMAL)
                    startActivity(intent)
                    finish()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .create().show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: H90ActivateHttp.H90DeployMessage) {
        // Any deploy message enables Install again, whichever branch follows.
        findViewById<Button>(R.id.btnInstall).isEnabled = true
        when (message.code) {
            -2608, 0 -> {
                val intent = Intent(this, HSH90InstallStep2Activity::class.java)
                intent.putExtra("type", HSH90InstallStep2Activity.TYPE_NORMAL)
                startActivity(intent)
                finish()
            }
            else -> {
                // For example, code -2607 opens the retry screen with code -2607, which shows the
                // no-hard-disk text.
                val intent = Intent(this, HSH90InstallRetryActivity::class.java)
                intent.putExtra("code", message.code)
                startActivity(intent)
                finish()
            }
        }
    }
}
