/*
 * Sends a crash report to the feedback service and deletes its log file only when the server
 * replies with code 200. The bean gets a device identifier and the fatal log type before
 * HSFeedbackManager.submit is called. The result is handled by two RxJava consumers, one for the
 * server reply and one for request errors. Each step and outcome is also written to a test log
 * with the current time.
 */
package com.jalvora.histor.ui.core.common

import android.widget.Toast
import com.jalvora.histor.R
import com.jalvora.histor.feedback.HSFeedbackManager
import com.jalvora.histor.feedback.bean.HSFeedbackBean
import com.jalvora.histor.feedback.bean.HSLogType
import com.jalvora.histor.feedback.bean.value
import com.jalvora.histor.filesmodel.HSApplication
import com.jalvora.histor.network.retrofit2.beans.ResultBean
import com.jalvora.histor.utils.ToolUtils
import com.socks.library.KLog
import com.tencent.bugly.Bugly
import io.reactivex.functions.Consumer

class LogUploadManager {
/**
 * Tag passed to KLog for every message from this class.
 */
var TAG:String = "LogUploadManager"
    /**
     * 将崩溃日志提交到服务器，上传成功后删除日志文件
     */
    fun sendCrashReportsToServer(mFeedbackBean: HSFeedbackBean) {

        KLog.d(TAG,"sendCrashReportsToServer: ")
        ToolUtils.writeTestLog("1、文件名称："+ mFeedbackBean.file?.name)

        ToolUtils.writeTestLog("2、上传文件时间："+ ToolUtils.getCurrentTime())

        // These two fields overwrite whatever the caller's bean already held.
        mFeedbackBean.sourceId = ToolUtils.getMyUUID(HSApplication.mContext)
        mFeedbackBean.logType  = HSLogType.FATAL.value
        HSFeedbackManager().submit(mFeedbackBean)
                .subscribe(object : Consumer<ResultBean>{
                    override fun accept(bean: ResultBean) {
                        KLog.d(TAG,"成功: code " + bean.code + " msg: " + bean.msg)
                        ToolUtils.writeTestLog("接口请求成功：" + bean.msg)
                        // Only code 200 counts as success. Any other code keeps the file on disk
                        // and shows a failure toast.
                        if(bean.code == 200){
                            ToolUtils.writeTestLog("3、文件上传成功时间："+ ToolUtils.getCurrentTime())
                            mFeedbackBean.file?.delete()
                        }else{
                            ToolUtils.writeTestLog("文件上传失败时间："+ ToolUtils.getCurrentTime())
                            Toast.makeText(Bugly.applicationContext, R.string.submit_failed, Toast.LENGTH_LONG).show()
                        }
                    }
                }, object : Consumer<Throwable>{
                    // Request errors are only logged: no toast is shown and the file is kept.
                    override fun accept(e: Throwable) {
                        KLog.e(TAG,"失败: " + e.message)
                        ToolUtils.writeTestLog("接口请求失败："+ e.message)
                        ToolUtils.writeTestLog("文件上传失败时间："+ ToolUtils.getCurrentTime())
                    }

                })


    }

}
