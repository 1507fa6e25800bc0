package com.jalvora.histor.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message

import com.jalvora.histor.bean.h100.SadpInfoBean
import com.jalvora.histor.constants.FileConstants
import com.jalvora.histor.h100.SadpConnect

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

/**
 * type counts the remaining search attempts. Each timed-out search decrements it, and when it
 * reaches zero -501 is posted instead of searching again.
 */
class H90InstallRetryManager(private val context: Context, private var type: Int) {

    fun start() {
        SadpHandler(this).sendEmptyMessage(SADP)
    }

    private fun getStatus() {
        val http = H90ActivateHttp(60000)
        http.getStatus()
    }

    @SuppressLint("HandlerLeak")
    private class SadpHandler(manager: H90InstallRetryManager) : Handler() {

        /**
         * A weak reference keeps queued messages from holding the manager and its context. Once it
         * is collected, SADP and SADP_SEARCH_FAIL do nothing.
         */
        private val managerRef: WeakReference<H90InstallRetryManager>
        private var isSadpSearched = false

        init {
            this.managerRef = WeakReference(manager)
        }

        override fun handleMessage(msg: Message) {
            val manager = managerRef.get()
            when (msg.what) {
                SADP -> if (manager != null && !isSadpSearched) {
                    SadpConnect.getInstance().searchDeviceBySadp(manager.context, this)
                    // Check after 3 s whether the device has been found
                    sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, 3000)
                }
                // Search timed out without finding the device
                FileConstants.SADP_SEARCH_FAIL -> if (manager != null && !isSadpSearched) {
                    // One attempt is a 3 s wait plus a 7 s pause before the next search, so about
                    // 10 s per attempt.
                    manager.type--
                    if (manager.type != 0) {
                        SadpConnect.getInstance().stopSadp()
                        sendEmptyMessageDelayed(SADP, 7000)
                    } else {
                        SadpConnect.getInstance().stopSadp()
                        EventBus.getDefault().post(H90ActivateHttp.Message(-501))
                    }
                }
                // Device found, obj carries its SADP info
                FileConstants.SADP_SEARCH_SUCCESS -> {
                    // Once this is set, any pending SADP_SEARCH_FAIL timeout and any queued SADP
                    // message are ignored, so a found device ends the retry loop.
                    isSadpSearched = true
                    val sadpInfoBean = msg.obj as SadpInfoBean
                    if (sadpInfoBean.isActivated) {
                        EventBus.getDefault().post(H90ActivateHttp.Message(-502))
                    } else {
                        manager?.getStatus()
                    }
                }
            }
        }
    }

    companion object {
        val SADP = 0
        val FAIL_RETRY = 1
        val SUC_RETRY = 12
    }
}
