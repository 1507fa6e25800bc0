/*
 * Collects a feedback report in which the user picks one of three problem categories, writes a
 * description of at most MAXNUM characters and may add a contact that is checked as a phone number
 * or an email. The category click and the two text watchers set boolean flags, and
 * refreshRightButtonStatus combines them into submitActive and tints the submit button. Tapping
 * submit while inactive only shows a toast for the first failing check. When active, it builds an
 * HSFeedbackBean, renames the feedback log to a standard name, attaches it, submits, and deletes
 * the file on success or error. isSubmit is set on a successful response and cleared by every edit
 * or category click, and the back handling reads it first.
 */
package com.jalvora.histor.feedback

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan

import com.jalvora.histor.R
import com.jalvora.histor.constants.RequestConstans
import com.jalvora.histor.feedback.bean.HSErrorType
import com.jalvora.histor.feedback.bean.HSFeedbackBean
import com.jalvora.histor.feedback.bean.HSLogType
import com.jalvora.histor.feedback.bean.HSProblemBean
import com.jalvora.histor.feedback.bean.getValue
import com.jalvora.histor.h100.ConnectHelper
import com.jalvora.histor.ui.core.base.EditBaseActivity
import com.jalvora.histor.ui.view.CustomDialog
import com.jalvora.histor.ui.view.GifLoadingDialog
import com.jalvora.histor.utils.FileUtil
import com.jalvora.histor.utils.HSEmojiFilter
import com.jalvora.histor.utils.HSH100Util
import com.jalvora.histor.utils.ToastUtil
import com.jalvora.histor.utils.ToolUtils
import com.socks.library.KLog

import kotlinx.android.synthetic.main.activity_feed_back.*

import java.io.File
import java.util.ArrayList

/**
 * 意见反馈
 */
class HSFeedbackActivity : EditBaseActivity() {

    /**
     * 问题列表
     */
    private lateinit var mProblemList: ArrayList<HSProblemBean>

    private lateinit var mProblemAdapter: HSProblemAdapter
    /**
     * 是否选择问题类型
     */
    private var isProblemTypeRight = false
    /**
     * 问题类型
     */
    private var errorCode = 0
    /**
     * Records why the description is invalid, and only checkContent reads it: ZERO for empty text,
     * LESS for 1 to 4 characters; it is not reset when the text becomes valid.
     */
    private var feedbackIllegal: FeedbackIllegal = FeedbackIllegal.ZERO
    /**
     * 反馈内容
     */
    private var hasFeedbackContent = false
    /**
     * True for lengths from 5 up to MAXNUM.
     */
    private var isFeedbackContentRight = false
    /**
     * Stays null until the contact field is first edited, then is chosen by whether the text is
     * numeric.
     */
    private var contactType: ContactType? = null
    /**
     * 联系方式
     */
    private var hasContact = false
    private var isContactRight = false
    /**
     * 是否可以提交
     */
    private var submitActive = false

    private var isSubmit = false//提交后按左上角不弹框
    /**
     * initData must run before initView, because initView hands mProblemList to the adapter and
     * the lateinit list would throw if it were unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        initBaseActivity()
        setCenterTitle(getString(R.string.feedback))
        initData()
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        setLeftBtn(R.mipmap.back, 0)
        setRightBtn(0, R.string.submit)
        // Every flag starts false, so the button starts in the dimmed colour.
        refreshRightButtonStatus()


        // Three columns lay the three categories out in one row.
        val gridLayoutManager = GridLayoutManager(this@HSFeedbackActivity, 3)
        rvProblemList.layoutManager = gridLayoutManager
        mProblemAdapter = HSProblemAdapter(this@HSFeedbackActivity, mProblemList)
        rvProblemList.adapter = mProblemAdapter
        mProblemAdapter.setOnItemClickListener(object : HSProblemAdapter.IItemClickListener {
            override fun onItemClickListener(position: Int) {
                isProblemTypeRight = true
                // Positions follow the list order built in initData: 0 functional fault, 1 product
                // advice, 2 other; any other position marks a type as chosen but leaves errorCode
                // unchanged.
                when (position) {
                    0 -> errorCode = getValue(HSErrorType.FUNCTION)
                    1 -> errorCode = getValue(HSErrorType.ADVICE)
                    2 -> errorCode = getValue(HSErrorType.OTHER)
                }
                isSubmit = false
                refreshRightButtonStatus()
            }
        })

        //反馈内容
        etFeedBackContent.addTextChangedListener(object : TextWatcher {

            // Holds the text passed to beforeTextChanged, which runs before afterTextChanged for
            // each change, so the later !! has a value.
            private var tempChar: CharSequence? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                tempChar = s

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                hasFeedbackContent = s.isNotEmpty()
                isSubmit = false
                val length = s.length
                // The counter reads "length/MAXNUM", for example "12/240".
                tvMaxNum.text = "$length/$MAXNUM"
                if (length == 0) {
                    tvMaxNum.setTextColor(Color.parseColor("#8C8C8C"))
                    isFeedbackContentRight = false
                    feedbackIllegal = FeedbackIllegal.ZERO
                } else if (length == MAXNUM) {
                    val spStr = SpannableString(tvMaxNum.text)
                    spStr.setSpan(ForegroundColorSpan(Color.parseColor("#FD6664")),
                            0, tvMaxNum.text.length - (MAXNUM.toString().length + 1),//"/"1个符号计算在内
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    tvMaxNum.text = spStr
                    isFeedbackContentRight = true

                } else {
                    val spStr = SpannableString(tvMaxNum.text)
                    // Here only the digits of MAXNUM are subtracted, so the slash is coloured too:
                    // "12/240" has length 6, minus 3 gives end 3, covering "12/".
                    spStr.setSpan(ForegroundColorSpan(Color.parseColor("#444444")),
                            0, tvMaxNum.text.length - MAXNUM.toString().length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    tvMaxNum.text = spStr
                    // Four characters leave this false and set LESS; five or more make it true.
                    isFeedbackContentRight = length >= 5
                    if (!isFeedbackContentRight) {
                        feedbackIllegal = FeedbackIllegal.LESS
                    }
                }

                val tempSelection = etFeedBackContent.selectionStart
                val editable = etFeedBackContent.selectionEnd
                // When the held text is longer than MAXNUM, the character before the cursor
                // (through the selection end) is removed, the text is set again and the cursor is
                // restored; setText fires this watcher again, which recomputes the flags.
                if (tempChar!!.length > MAXNUM) {
                    s.delete(tempSelection - 1, editable)
                    val lastSelection = etFeedBackContent.selectionStart
                    etFeedBackContent.setText(s)
                    etFeedBackContent.setSelection(lastSelection)
                }
                refreshRightButtonStatus()
            }
        })

        //联系方式
        etContactInfo.filters = arrayOf(HSEmojiFilter())
        etContactInfo.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                hasContact = s.isNotEmpty()
                isSubmit = false
                // All-digit input is treated as a mobile number, anything else as an email.
                if (!HSCheckUtil.isNumeric(s.toString())) {//邮箱
                    contactType = ContactType.EMAIL
                    isContactRight = HSCheckUtil.isEmail(s.toString())
                } else {
                    contactType = ContactType.MOBILE
                    isContactRight = HSCheckUtil.isMobile(s.toString())
                }
                refreshRightButtonStatus()
            }
        })
    }

    private fun initData() {
        mProblemList = ArrayList<HSProblemBean>()
        val problemBean1 = HSProblemBean(getString(R.string.functional_fault), false)
        val problemBean2 = HSProblemBean(getString(R.string.product_advice), false)
        val problemBean3 = HSProblemBean(getString(R.string.other), false)
        mProblemList.add(problemBean1)
        mProblemList.add(problemBean2)
        mProblemList.add(problemBean3)
    }

    /**
     * Closes directly after a successful submit or when nothing was chosen or typed; otherwise it
     * asks before discarding.
     */
    override fun onTopBarClickLeft() {
        if(isSubmit){
            finish()
        }else{
            if (!isProblemTypeRight && !hasFeedbackContent && !hasContact) {
                finish()
            } else {
                notSubmitTip()
            }
        }
    }

    /**
     * Confirm finishes the activity; cancel only closes the dialog.
     */
    private fun notSubmitTip() {
        CustomDialog.Builder(this@HSFeedbackActivity)
                .setMessage(getString(R.string.feedback_not_submit_tip))
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    finish()
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }.create().show()
    }

    private fun refreshRightButtonStatus() {
        // Contact is optional: an empty field does not block, but a non-empty invalid one does;
        // for example, a chosen type, 10 characters and contact "abc" leave submit inactive.
        submitActive = isProblemTypeRight && isFeedbackContentRight && (isContactRight || !hasContact)

        if (submitActive) {
            setRightBtnColor(R.color.white)
        } else {
            setRightBtnColor(R.color.C7Fffffff)
        }
    }


    @SuppressLint("CheckResult")
    override fun onTopBarClickRight() {
        // An inactive submit only explains the first failing rule.
        if (!submitActive) {
            checkContent()
            return
        }
        val bean = HSFeedbackBean()
        bean.errorMsg = etFeedBackContent.text.toString()
        bean.contact = etContactInfo.text.toString()
        bean.logType = getValue(HSLogType.FEEDBACK)
        bean.errorCode = errorCode

        // sourceId is set only when READ_PHONE_STATE is already granted (or below M);
        // requestPermissions returns at once, so this submission goes on without a sourceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 3)
            } else {
                val uuid = ToolUtils.getUUID(this)
                bean.sourceId = uuid
            }
        } else {
            val uuid = ToolUtils.getUUID(this)
            bean.sourceId = uuid
        }

        val mDialog = GifLoadingDialog(this)
        mDialog.show()
        // Runs before the log file is renamed and attached below.
        FileUtil.saveConnectError2File(null, null, true)
        //文件名标准化
        val file = standardFileName()
        bean.file = file
        HSFeedbackManager().submit(bean)
                .subscribe({
                    KLog.e("jwfsubmit ", "成功: code " + it.code + " msg: " + it.msg)
                    file.delete()
                    ConnectHelper.deleteAll(this)
                    if (it.code == 200) {
                        isSubmit = true
                        recoverDefaultView()
                        ToastUtil.showShortToast(R.string.submit_success)
                    } else {
                        ToastUtil.showShortToast(R.string.server_error)
                    }
                    mDialog.dismiss()
                }, {
                    KLog.e("jwfsubmit", "失败: " + it.message)
                    file.delete()
                    ToastUtil.showShortToast(R.string.network_anomaly)
                    mDialog.dismiss()
                })

        // Called right after the request is started, not from its callbacks.
        HSH100Util.getH100Log()
    }

    /**
     * 返回标准文件名
     */
    private fun standardFileName(): File {
        // Builds LOG_PATH + "FeedBackError.log" and renames it, in the same directory, to the name
        // from ToolUtils.getLogName; the renameTo result is not checked, and the new File is
        // returned either way.
        val out = FileUtil.LOG_PATH + "FeedBackError.log"
        val exitFileFeedBack = File(out)
        //重命名
        val standardFileName = File(exitFileFeedBack.parentFile.absolutePath
                + "/" + ToolUtils.getLogName(RequestConstans.ReportType.FEEDBACK))
        exitFileFeedBack.renameTo(standardFileName)
        return standardFileName
    }

    /**
     * Clearing the fields fires their text watchers, which reset hasFeedbackContent and the
     * counter display.
     */
    private fun recoverDefaultView() {
        mProblemAdapter.setDefault()
        isProblemTypeRight = false
        etFeedBackContent.setText("")
        isFeedbackContentRight = false
        // The contact field is cleared only when it holds text.
        if (hasContact) {
            etContactInfo.setText("")
            hasContact = false
        }
        refreshRightButtonStatus()
    }

    /**
     * Checks run in order (type, then content, then contact), and each reports and returns on the
     * first failure.
     */
    private fun checkContent() {
        if (!isProblemTypeRight) {
            ToastUtil.showShortToast(R.string.problem_type_illegal)
            return
        }

        if (!isFeedbackContentRight) {
            when (feedbackIllegal) {
                FeedbackIllegal.ZERO -> {
                    ToastUtil.showShortToast(R.string.feedback_content_zero_illegal)
                    return
                }
                FeedbackIllegal.LESS -> {
                    ToastUtil.showShortToast(R.string.feedback_content_less_illegal)
                    return
                }
            }
        }

        if (hasContact && !isContactRight) {
            when (contactType) {
                ContactType.MOBILE -> {
                    ToastUtil.showShortToast(R.string.mobile_illegal)
                    return
                }
                ContactType.EMAIL -> {
                    ToastUtil.showShortToast(R.string.email_illegal)
                    return
                }
                // With no contact type yet, no message is shown.
                null -> {}
            }
        }
    }

    /**
     * The back key goes through the same discard check as the top bar button.
     */
    override fun onBackPressed() {
        onTopBarClickLeft()
    }

    enum class FeedbackIllegal {
        ZERO, LESS
    }

    enum class ContactType {
        MOBILE, EMAIL
    }
}
