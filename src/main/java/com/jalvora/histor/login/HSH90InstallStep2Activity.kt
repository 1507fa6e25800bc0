/*
 * Drives a four-row install progress screen (format, download, install, reboot) and decides where
 * the user goes next. onCreate fills the row views, then starts work based on the "type" extra:
 * deploySystem, a getDeployStatus poll, or a delayed H90InstallRetryManager. Results arrive as
 * H90ActivateHttp.Message events on the main thread through EventBus, and onMessage turns each
 * code into a progress change, another request, or a move to another screen. The isLeave flag lets
 * only the first move run. EventBus registration in onCreate is paired with unregistering in
 * onDestroy, which also cancels the longHttps status call.
 */
package com.jalvora.histor.login

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.jalvora.histor.R
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity
import com.jalvora.histor.utils.HSH100Util
import com.jalvora.histor.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HSH90InstallStep2Activity : HSHDeviceGuideBaseActivity() {
    /**
     * Set by the first of gotoRetry, gotoLogin or gotoSetPassword to run, so later events cannot
     * start a second screen or call finish again.
     */
    private var isLeave = false
    private var ivList: List<ImageView>? = null
    private var tvList: List<TextView>? = null
    /**
     * This list and tvIngTextList are indexed in step with ivList and tvList; row i shows
     * tvIngTextList[i] while it is the current step and tvTextList[i] otherwise.
     */
    private val tvTextList = listOf(R.string.format_disk, R.string.download_package, R.string.install_system, R.string.reboot_device)
    private val tvIngTextList = listOf(R.string.formatting_disk, R.string.downloading_package, R.string.installing_system, R.string.rebooting_device)
    /**
     * Status polls go through longHttps, which is the client cancelled on -2604 and in onDestroy;
     * deploySystem calls go through https.
     */
    private var longHttps = H90ActivateHttp(0)
    private val https = H90ActivateHttp(60000)
    private var type: Int = TYPE_RETRY
    /**
     * Starts at -1 so the first updateProgress(0) passes the change check and draws every row.
     */
    private var step: Int = -1

    companion object {
        val TYPE_NORMAL = 0
        val TYPE_RETRY = 1
        val TYPE_CONTINUE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hsh90_install_step2)
        EventBus.getDefault().register(this)
        setLeftBtn(0, 0)
        setRightBtn(0, 0)
        setCenterTitle(R.string.install_system)
        val tvDuringTip: TextView = findViewById(R.id.tvDuringTip)
        tvDuringTip.text = getString(R.string.install_during_tip, 10)
        ivList = listOf(findViewById(R.id.ivFormat), findViewById(R.id.ivDownload), findViewById(R.id.ivInstall), findViewById(R.id.ivRestart))
        tvList = listOf(findViewById(R.id.tvFormat), findViewById(R.id.tvDownload), findViewById(R.id.tvInstall), findViewById(R.id.tvRestart))
        updateProgress(0)
        // A missing extra reads as TYPE_NORMAL, so the field's TYPE_RETRY default is always
        // replaced here.
        type = intent.getIntExtra("type", TYPE_NORMAL)
        if (type == TYPE_NORMAL) {
            https.deploySystem()
        } else if (type == TYPE_CONTINUE) {
            longHttps.getDeployStatus()
        } else {
            // Any type other than NORMAL or CONTINUE, such as 1, waits 2000 ms and then starts the
            // retry manager in FAIL_RETRY mode.
            Handler().postDelayed({
                H90InstallRetryManager(this, H90InstallRetryManager.FAIL_RETRY).start()
            }, 2000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: H90ActivateHttp.Message) {
        // Codes -2601 to -2604 move the highlight to rows 0 to 3. Code 0 is handled by message
        // subtype, and any code not listed goes to the retry screen carrying that code.
        when (message.code) {
            -2608 -> longHttps.getDeployStatus()
            0 -> {
                if (message is H90ActivateHttp.H90StatusMessage) {
                    // system_status 0 leads to set password. Status 1 deploys only when
                    // network_status is 0, otherwise it retries with -2600. Status 2 retries with
                    // -2607, status 3 polls again, and other values are ignored.
                    when (message.system_status) {
                        0 -> {
                            gotoSetPassword()
                        }
                        1 -> {
                            if (message.network_status != 0) {
                                gotoRetry(-2600)
                            } else {
                                https.deploySystem()
                            }
                        }
                        2 -> {
                            gotoRetry(-2607)
                        }
                        3 -> {
                            longHttps.getDeployStatus()
                        }
                        else -> {
                        }
                    }
                } else if (message is H90ActivateHttp.H90DeployMessage) {
                    longHttps.getDeployStatus()
                }
            }
            -502 -> gotoLogin()
            -503 -> {
                // Once the last row is reached, -503 is ignored. For example, a -503 that arrives
                // after -2604 does nothing, while one that arrives during download opens the retry
                // screen.
                if (step != 3) {
                    gotoRetry(-503)
                }
            }
            -2601 -> {
                updateProgress(0)
            }
            -2602 -> {
                updateProgress(1)
            }
            -2603 -> {
                updateProgress(2)
            }
            -2604 -> {
                updateProgress(3)
                // Polling stops at the last step, and allStepEnd takes over from here.
                longHttps.cancelDeployStatusCall()
                allStepEnd()
            }
            else -> {
                gotoRetry(message.code)
            }
        }
    }

    private fun allStepEnd() {
        // Waits 120000 ms, which is two minutes, before starting the retry manager in SUC_RETRY
        // mode.
        Handler().postDelayed({
            H90InstallRetryManager(this, H90InstallRetryManager.SUC_RETRY).start()
        }, 120000)
    }

    private fun gotoRetry(code: Int) {
        if (!isLeave) {
            isLeave = true
            val intent = Intent(this, HSH90InstallRetryActivity::class.java)
            intent.putExtra("code", code)
            startActivity(intent)
            finish()
        }
    }

    private fun gotoLogin() {
        if (!isLeave) {
            isLeave = true
            val intent = Intent(this, HSLoginV3Activity::class.java)
            intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD)
            intent.putExtra("bottom_rect_num", 2)
            startActivity(intent)
            finish()
        }
    }

    private fun gotoSetPassword() {
        if (!isLeave) {
            isLeave = true
            // The success toast shows only when the reboot row was reached in this screen.
            if (step == 3) {
                ToastUtil.showShortToast(R.string.installed_success)
            }
            val intent = Intent(this, HSSetPwdV4Activity::class.java)
            val adding = HSDeviceInfo.ADDING_DEVICE
            // The flag is the result of HSH100Util.isSupportVersion on the adding device's
            // version, checked against the fixed build string.
            intent.putExtra("supportDeviceName", HSH100Util.isSupportVersion(adding.deviceVersion, "V1.7.5_Build_180807"))
            startActivity(intent)
            finish()
        }
    }


    /**
     * Rows before step get the finished icon, the row at step gets a new b_loading animation that
     * is started, and later rows get the point icon. For step 2, rows 0 and 1 are finished, row 2
     * animates with installing text, and row 3 shows a point. Calling again with the same step
     * does nothing, so the animation is not restarted.
     */
    private fun updateProgress(step: Int) {
        if (this.step != step) {
            this.step = step
            ivList?.let {
                for (i in it.indices) {
                    if (i > step) {
                        it[i].setImageResource(R.mipmap.point)
                    } else if (i == step) {
                        val anim: AnimationDrawable = resources.getDrawable(R.drawable.b_loading) as AnimationDrawable
                        it[i].setImageDrawable(anim)
                        anim.start()
                    } else if (i < step) {
                        it[i].setImageResource(R.mipmap.blue_finish)
                    }
                }
            }
            tvList?.let {
                for (i in it.indices) {
                    if (i == step) {
                        it[i].setText(tvIngTextList[i])
                        it[i].setTextColor(ContextCompat.getColor(this, R.color.ff444444))
                    } else {
                        it[i].setText(tvTextList[i])
                        it[i].setTextColor(ContextCompat.getColor(this, R.color.C999999))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        longHttps.cancelDeployStatusCall()
    }

    /**
     * Back does nothing, so the screen can only be left through the goto methods.
     */
    override fun onBackPressed() = Unit
}
