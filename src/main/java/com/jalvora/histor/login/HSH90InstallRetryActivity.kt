/*
 * Shows why an H90 system install failed, picked from the integer code extra, and offers a retry
 * that reopens HSH90InstallStep2Activity in retry mode. For code -2606 on a device that
 * HSH100Util.isSupportVersion accepts against V1.8.0, a disk-diagnosis button appears. That button
 * runs H90ActivateHttp.diskDiagnose with a 15 s timeout behind a loading animation, then opens
 * HSH90DiskSucActivity or HSH90DiskFailActivity. Retry on the failure screen comes back as a
 * DIAGNOSE Message on the EventBus, so the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.jalvora.histor.login

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalvora.histor.R
import com.jalvora.histor.login.deviceinfo.HSDeviceBean
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity
import com.jalvora.histor.utils.HSH100Util

import org.json.JSONException
import org.json.JSONObject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HSH90InstallRetryActivity : HSHDeviceGuideBaseActivity() {

    private var animation: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hsh90_install_fail)
        EventBus.getDefault().register(this)

        setLeftBtn(0, 0)
        setCenterTitle(R.string.install_system)

        showContent()

        // Finishing here drops this screen from the back stack once step 2 starts.
        findViewById<Button>(R.id.btnRetry).setOnClickListener {
            val intent = Intent(this, HSH90InstallStep2Activity::class.java)
            intent.putExtra("type", HSH90InstallStep2Activity.TYPE_RETRY)
            startActivity(intent)
            finish()
        }
    }

    private fun showDiskDiagnose() {
        val bean: HSDeviceBean = HSDeviceInfo.ADDING_DEVICE
        // Only devices that pass this version check get the diagnose button and its click handler.
        if (HSH100Util.isSupportVersion(bean.deviceVersion, "V1.8.0")) {
            findViewById<Button>(R.id.btnDiagnose).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnDiagnose).setOnClickListener { diagnose() }
        }
    }

    private fun diagnose() {
        loadStart()
        val own = H90ActivateHttp(15 * 1000)
        own.diskDiagnose(object : H90ActivateHttp.SimpleCallback {
            override fun onSuc(result: String?) {
                // Callbacks that arrive after the activity has begun finishing are dropped.
                // runOnUiThread moves the view work onto the main thread.
                if (!isFinishing) {
                    runOnUiThread {
                        loadFinish()
                        // Only the presence of errcode is checked, so {"errcode":3} still goes to
                        // the success screen. A null result is replaced by an empty string, and it
                        // fails to parse like any non-JSON text, which leads to the failure
                        // screen.
                        val obj = try { JSONObject(result ?: "") } catch (e: JSONException) { null }
                        if (obj?.has("errcode") == true) {
                            gotoDiagnoseSuc(result)
                        } else {
                            gotoDiagnoseFail()
                        }
                    }
                }
            }

            override fun onFail(err: String?) {
                if (!isFinishing) {
                    runOnUiThread {
                        loadFinish()
                        gotoDiagnoseFail()
                    }
                }
            }
        })
    }

    internal fun gotoDiagnoseSuc(result: String?) {
        val intent = Intent(this@HSH90InstallRetryActivity, HSH90DiskSucActivity::class.java)
        // The raw response text becomes the report that HSH90DiskSucActivity writes and shares.
        intent.putExtra("info", result)
        startActivity(intent)
    }

    internal fun gotoDiagnoseFail() {
        val intent = Intent(this@HSH90InstallRetryActivity, HSH90DiskFailActivity::class.java)
        startActivity(intent)
    }

    private fun showContent() {
        // A missing extra gives -1, which falls through to the generic install-failure text. -501
        // is the code H90InstallRetryManager posts when its device searches run out.
        val code = intent.getIntExtra("code", -1)
        when (code) {
            -501 -> {
                findViewById<TextView>(R.id.tvFail).text = getString(R.string.search_failed)
                findViewById<TextView>(R.id.tvMessage).text = getString(R.string.sadp_fail_retry_message)
            }
            -503, -500 -> {
                findViewById<TextView>(R.id.tvFail).text = getString(R.string.network_anomaly)
                findViewById<TextView>(R.id.tvMessage).text = getString(R.string.net_error_retry_message)
            }
            -2609, -2600 -> {
                findViewById<TextView>(R.id.tvFail).text = getString(R.string.download_fail)
                findViewById<TextView>(R.id.tvMessage).text = getString(R.string.download_fail_retry_message)
            }
            -2607 -> {
                findViewById<TextView>(R.id.tvFail).text = getString(R.string.no_hard_disk)
                findViewById<TextView>(R.id.tvMessage).text = getString(R.string.no_disk_retry_message)
            }
            -2606 -> {
                findViewById<TextView>(R.id.tvFail).text = getString(R.string.format_fail)
                findViewById<TextView>(R.id.tvMessage).visibility = View.INVISIBLE
                showDiskDiagnose()
            }
            else -> {
                findViewById<TextView>(R.id.tvFail).text = getString(R.string.install_fail)
                findViewById<TextView>(R.id.tvMessage).visibility = View.INVISIBLE
            }
        }

    }

    /**
     * The cast requires R.drawable.loading to be an AnimationDrawable. Stopping a running
     * animation first makes start() replay it from the first frame.
     */
    fun loadStart() {
        findViewById<ImageView>(R.id.ivLoad).setBackgroundResource(R.drawable.loading)
        findViewById<RelativeLayout>(R.id.rlLoad).visibility = View.VISIBLE
        animation = findViewById<ImageView>(R.id.ivLoad).background as AnimationDrawable
        if (animation?.isRunning == true) {
            animation?.stop()
        }
        animation?.start()
    }

    fun loadFinish() {
        // Clearing the background with 0 removes the drawable before the overlay is hidden.
        findViewById<ImageView>(R.id.ivLoad).setBackgroundResource(0)
        findViewById<RelativeLayout>(R.id.rlLoad).visibility = View.GONE
        if (animation?.isRunning == true) {
            animation?.stop()
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so the Handler created here posts to the
     * main looper. Messages whose text is not DIAGNOSE are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: Message) {
        if (Message.DIAGNOSE == message.msg) {
            Handler().postDelayed({ diagnose() }, 1000)
        }
    }

    /**
     * Back is swallowed; Retry is the way out of this screen.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the bus from delivering DIAGNOSE to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Event posted by the Retry button of HSH90DiskFailActivity; msg carries the action name.
     */
    class Message(var msg: String) {
        companion object {

            const val DIAGNOSE = "diagnose"
        }
    }
}
