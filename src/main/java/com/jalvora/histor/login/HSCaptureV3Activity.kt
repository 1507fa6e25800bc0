/*
 * Scans a device QR code, either from the camera through the zxing CaptureFragment or from a
 * picked image, and turns the scanned text into a JSON object. Based on which device kind
 * QrCodeParser detects, it writes setup state and opens the matching setup screen. Results flow
 * from analyzeCallback to handleResult, then handleJsonResult, then processH100, processH90 or
 * processW100; the two H kinds share processH. State is left in the static
 * HSDeviceInfo.ADDING_DEVICE and HSApplication.CURRENT_DEVICE fields and in SharedPreferences
 * keys. Failure dialogs resume scanning by sending restart_preview to the fragment's handler.
 */
package com.jalvora.histor.login

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import com.jalvora.histor.R
import com.jalvora.histor.filesmodel.HSApplication
import com.jalvora.histor.login.deviceinfo.HSDeviceBean
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo
import com.jalvora.histor.login.deviceinfo.HSDeviceManager
import com.jalvora.histor.login.deviceinfo.QrCodeParser
import com.jalvora.histor.ui.activities.HSH100ShareConnectActivity
import com.jalvora.histor.ui.activities.HSMainActivity
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideActivity
import com.jalvora.histor.ui.activities.w100.HSW100ConnectActivity
import com.jalvora.histor.ui.activities.w100new.HSWDeviceConfirmOpenActivity
import com.jalvora.histor.ui.activities.w100new.HSWDeviceUserLoginActivity
import com.jalvora.histor.ui.view.CustomDialog
import com.jalvora.histor.utils.HSWIFIUtil
import com.jalvora.histor.utils.ImageUtil
import com.jalvora.histor.utils.SharedPreferencesUtil
import com.jalvora.histor.utils.ToastUtil
import com.jalvora.histor.utils.ToolUtils
import com.socks.library.KLog
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager

import kotlinx.android.synthetic.main.activity_capture.*

import org.json.JSONException
import org.json.JSONObject

class HSCaptureV3Activity : AppCompatActivity() {

    /**
     * Kept after onCreate so that dismissing a dialog can reach the fragment's handler and restart
     * the preview.
     */
    private var captureFragment: CaptureFragment? = null
    /**
     * Guard that lets goBack do its work only once, so repeated back presses do not clear the
     * gateway or launch the main screen again.
     */
    private var isBack = false
    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    private val REQUEST_IMAGE = 111

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        val rlTitle = findViewById<RelativeLayout>(R.id.rlTitle)
        // Top padding equal to the status bar height keeps the title row from being drawn under
        // the status bar.
        rlTitle.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0)
        // The camera manager is initialized before the capture fragment is created and committed.
        CameraManager.init(this)
        captureFragment = CaptureFragment()
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera)

        // The callback is attached before the commit, so every decode result from the fragment
        // goes to handleResult or showParseFailDialog.
        captureFragment?.setAnalyzeCallback(analyzeCallback)
        // The `!!` cannot fail here, because the field was assigned two lines above.
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, captureFragment!!).commit()
        initView()
    }

    private fun initView() {
        btnFlash.setOnClickListener { cameraFlashControl() }
        back.setOnClickListener { goBack() }
        btnManualAdd.setOnClickListener { goToNetScan() }
        // Opens the system content picker for any image type. The chosen image comes back in
        // onActivityResult under REQUEST_IMAGE.
        photo.setOnClickListener {
            val innerIntent = Intent(Intent.ACTION_GET_CONTENT)
            innerIntent.addCategory(Intent.CATEGORY_OPENABLE)
            innerIntent.type = "image/*"
            startActivityForResult(innerIntent, REQUEST_IMAGE)
        }
        // Devices without a camera flash get no flash toggle row.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            llScanLight.visibility = View.GONE
        } else {
            llScanLight.visibility = View.VISIBLE
        }
    }


    override fun onBackPressed() {
        goBack()
    }


    /**
     * Clears the saved gateway and opens the main screen as a new task. FLAG_ACTIVITY_CLEAR_TASK
     * removes this activity from the stack, so finish is not called.
     */
    private fun goBack() {
        if (!isBack) {
            isBack = true
            HSDeviceManager.getInstance().clearSaveGateway()
            val intent = Intent(this@HSCaptureV3Activity, HSMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    /**
     * 控制闪光灯
     */
    private fun cameraFlashControl() {
        // The returned boolean is taken as the new flash state. True means the light is now on, so
        // the label offers to turn it off.
        if (CameraManager.flashControlHandler()) {
            tvFlash.text = getString(R.string.close_scan_light)
            btnFlash.setBackgroundResource(R.mipmap.scan_light_open)
        } else {
            tvFlash.text = getString(R.string.open_scan_light)
            btnFlash.setBackgroundResource(R.mipmap.scan_light_close)
        }
    }

    /**
     * Picked-image decoding calls this from a background thread, so both branches post to the UI
     * thread. Results that arrive while the activity is finishing are dropped.
     */
    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            if (!isFinishing) {
                runOnUiThread { handleResult(result) }
            }
        }

        override fun onAnalyzeFailed() {
            if (!isFinishing) {
                runOnUiThread { showParseFailDialog() }
            }
        }
    }

    /**
     * Valid JSON passes through unchanged. Non-JSON text that contains the substrings v, sn, vn
     * and mac, and neither rn nor role, is converted by QrCodeParser.transStringToJson. Any other
     * non-JSON text becomes "", which makes JSONObject throw in handleJsonResult, so the
     * parse-fail dialog appears. For example, "hello" becomes "", then a JSONException, then the
     * dialog.
     */
    internal fun handleResult(result: String?) {
        if (result == null) return
        var resultJson: String? = result
        try {
            JSONObject(result)
        } catch (e: JSONException) {
            if (result.contains("v") && result.contains("sn") && result.contains("vn") && result.contains("mac")) {
                if (!result.contains("rn") && !result.contains("role")) {
                    resultJson = QrCodeParser.transStringToJson(result)
                } else {
                    resultJson = ""
                }
            } else {
                resultJson = ""
            }
        }
        // A null conversion result ends here with no dialog and no preview restart.
        if (resultJson == null) return
        handleJsonResult(resultJson)
    }

    /**
     * Device checks run in order H100, H90, W100, and the first match wins. Unrecognized JSON is
     * shown verbatim. A JSONException thrown by a required key missing in any process method is
     * also caught here and shown as the parse-fail dialog.
     */
    private fun handleJsonResult(resultJson: String) {
        try {
            val jsonObject = JSONObject(resultJson)
            if (QrCodeParser.isH100(jsonObject)) {
                processH100(jsonObject)
            } else if (QrCodeParser.isH90(jsonObject)) {
                processH90(jsonObject)
            } else if (QrCodeParser.isW100(jsonObject)) {
                processW100(jsonObject)
            } else {
                showInvalidMessageDialog(resultJson)
            }
        } catch (e: JSONException) {
            KLog.e("dev6", getString(R.string.scan_code_error_tip) + getString(R.string.error_msg) + e)
            showParseFailDialog()
        }
    }

    /**
     * CURRENT_DEVICE is set before processH runs, because onBodyQrCode and onShareQrCode branch on
     * it.
     */
    private fun processH100(jsonObject: JSONObject) {
        HSApplication.CURRENT_DEVICE = R.string.device_h100
        processH(jsonObject)
    }

    private fun processH90(jsonObject: JSONObject) {
        HSApplication.CURRENT_DEVICE = R.string.device_h90
        processH(jsonObject)
    }

    /**
     * Creates a fresh ADDING_DEVICE and looks up its sn. If the sn is new, the QR fields are
     * persisted under h100* preference keys and copied into ADDING_DEVICE before the next screen
     * opens. If the sn is already known, it becomes the current device and the main screen opens.
     */
    private fun processH(jsonObject: JSONObject) {
        HSDeviceInfo.ADDING_DEVICE = HSDeviceBean()
        // The sn is set first because both the lookup and the already-added branch read it.
        HSDeviceInfo.ADDING_DEVICE.sn = jsonObject["sn"] as String

        if (HSDeviceInfo.getDevice(HSDeviceInfo.ADDING_DEVICE.sn) == null) {
            val info = jsonObject["info"] as String
            val uuid = QrCodeParser.getUidV(info)

            SharedPreferencesUtil.setH100Param(this, "h100SerialNum", HSDeviceInfo.ADDING_DEVICE.sn)
            SharedPreferencesUtil.setH100Param(this, "h100UUid", uuid)
            SharedPreferencesUtil.setH100Param(this, "h100v", jsonObject["v"])
            SharedPreferencesUtil.setH100Param(this, "h100mac", jsonObject["mac"])
            SharedPreferencesUtil.setH100Param(this, "h100model", jsonObject["model"])
            SharedPreferencesUtil.setH100Param(this, "h100info", jsonObject["info"])
            SharedPreferencesUtil.setH100Param(this, "h100uid_t", "A")

            HSDeviceInfo.ADDING_DEVICE.sn = jsonObject.get("sn") as String
            HSDeviceInfo.ADDING_DEVICE.model = jsonObject.get("model") as String
            HSDeviceInfo.ADDING_DEVICE.uuid = uuid
            HSDeviceInfo.ADDING_DEVICE.v = jsonObject["v"] as String
            HSDeviceInfo.ADDING_DEVICE.mac = jsonObject["mac"] as String
            HSDeviceInfo.ADDING_DEVICE.info = info

            // Wi-Fi is treated as unsupported when info starts with "B" or when w equals
            // WIFI_NOT_SUPPORT. For example, info "B..." gives wifi "n" and isWifiSupport false.
            if (info.startsWith("B") || (jsonObject.has("w") && QrCodeParser.WIFI_NOT_SUPPORT == jsonObject["w"])) {
                SharedPreferencesUtil.setH100Param(this, "isWifiSupport", false)
                HSDeviceInfo.ADDING_DEVICE.wifi = "n"
            } else {
                SharedPreferencesUtil.setH100Param(this, "isWifiSupport", true)
                HSDeviceInfo.ADDING_DEVICE.wifi = "y"
            }

            // Without role, vn is transformed by getH100Vn together with the sn and the
            // onBodyQrCode path runs. With role, vn is stored unchanged, the relay type comes from
            // rct, and onShareQrCode runs.
            if (!jsonObject.has("role")) {
                val sn = HSDeviceInfo.ADDING_DEVICE.sn
                val vn = jsonObject["vn"] as String
                val h100vn = QrCodeParser.getH100Vn(sn, vn)

                SharedPreferencesUtil.setH100Param(this, "h100vn", h100vn)
                HSDeviceInfo.ADDING_DEVICE.vn = h100vn
                onBodyQrCode()
            } else {
                SharedPreferencesUtil.setH100Param(this, "h100vn", jsonObject["vn"])
                HSDeviceInfo.ADDING_DEVICE.vn = jsonObject.get("vn") as String

                // Only an rct equal to SUPPORT_ORBWEB gives "o". Any other rct, or none at all,
                // gives "t" and sets isTutkSupport.
                if (jsonObject.has("rct")) {
                    if (QrCodeParser.SUPPORT_ORBWEB == jsonObject["rct"]) {
                        SharedPreferencesUtil.setH100Param(this, "isOrbWebSupport", true)
                        HSDeviceInfo.ADDING_DEVICE.rct = "o"
                    } else {
                        SharedPreferencesUtil.setH100Param(this, "isTutkSupport", true)
                        HSDeviceInfo.ADDING_DEVICE.rct = "t"
                    }
                } else {
                    SharedPreferencesUtil.setH100Param(this, "isTutkSupport", true)
                    HSDeviceInfo.ADDING_DEVICE.rct = "t"
                }
                onShareQrCode()
            }
        } else {
            ToastUtil.showLongToast(R.string.already_add)
            HSDeviceInfo.CURRENT_SN = HSDeviceInfo.ADDING_DEVICE.sn
            SharedPreferencesUtil.setPersistentData(this, "currentSN", HSDeviceInfo.CURRENT_SN)
            val intent = Intent(this@HSCaptureV3Activity, HSMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    /**
     * H100 opens its device guide. Otherwise the H90 QR network scan opens with open_tutk false;
     * onShareQrCode passes true instead.
     */
    private fun onBodyQrCode() {
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            startActivity(Intent(this, HSHDeviceGuideActivity::class.java))
        } else {
            gotoH90QrCodeNetScan(false)
        }
    }

    private fun onShareQrCode() {
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            startActivity(Intent(this, HSH100ShareConnectActivity::class.java))
        } else {
            gotoH90QrCodeNetScan(true)
        }
    }


    /**
     * Missing v, vn or mac default to "", but sn is required. The stored serialNum,
     * w100AccessToken and isW100Add values decide which branch runs.
     */
    private fun processW100(jsonObject: JSONObject) {
        val sn = jsonObject.get("sn") as String
        var version = ""
        var password = ""
        var macAddress = ""

        if (jsonObject.has("v")) {
            version = jsonObject["v"] as String
        }
        if (jsonObject.has("vn")) {
            password = jsonObject["vn"] as String
        }
        if (jsonObject.has("mac")) {
            macAddress = jsonObject["mac"] as String
        }

        val w100Sn = SharedPreferencesUtil.getParam(this, "serialNum", "") as String
        val w100AccessToken = SharedPreferencesUtil.getParam(this, "w100AccessToken", "") as String
        val isW100Add = SharedPreferencesUtil.getParam(HSApplication.mContext, "isW100Add", false) as Boolean

        // When a W100 is already added and the sn matches with no token, the login screen opens as
        // admin if the stored identity is "0", otherwise as guest. When the sn matches and a token
        // exists, finish is called without returning, so the stored-credentials check below still
        // runs. A different sn shows a dialog and returns.
        if (isW100Add) {
            if (w100Sn == sn) {
                if (TextUtils.isEmpty(w100AccessToken)) {
                    val identity = SharedPreferencesUtil.getParam(this, "identity", "") as String
                    startActivity(Intent(this@HSCaptureV3Activity, HSWDeviceUserLoginActivity::class.java)
                            .putExtra("user", if (identity == "0") "admin" else "guest"))
                    finish()
                    return
                } else {
                    finish()
                }
            } else {
                val dialogBuilder = CustomDialog.Builder(this@HSCaptureV3Activity)
                dialogBuilder.setMessage(getString(R.string.w100_off_tip))
                dialogBuilder.setTitle("")
                dialogBuilder.setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                dialogBuilder.create().show()
                return
            }
        }

        // With both a stored sn and a token present, a matching sn without a long connection
        // copies the stored password to the clipboard and opens the connect screen. A different sn
        // shows the same dialog as above.
        if (w100Sn.isNotEmpty() && w100AccessToken.isNotEmpty()) {
            if (w100Sn == sn) {
                val isLongConnection = SharedPreferencesUtil.getParam(this, "isLongConnectionBuild", false) as Boolean
                if (!isLongConnection) {
                    val clipboardManager = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val tmpPassword = SharedPreferencesUtil.getParam(this, "password", "") as String
                    clipboardManager.text = tmpPassword
                    startActivity(Intent(this@HSCaptureV3Activity, HSW100ConnectActivity::class.java))
                    finish()
                } else {
                    finish()
                }
            } else {
                val dialogBuilder = CustomDialog.Builder(this@HSCaptureV3Activity)
                dialogBuilder.setMessage(getString(R.string.w100_off_tip))
                dialogBuilder.setTitle("")
                dialogBuilder.setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                dialogBuilder.create().show()
            }
        } else {
            var randomCode: String
            val identity: String

            // This condition reduces to role being absent; whether rn is present does not change
            // the result.
            if ((!jsonObject.has("rn") || !jsonObject.has("role")) && !jsonObject.has("role")) {
                randomCode = SharedPreferencesUtil.getParam(this, "randomCode", "") as String
                // The password becomes the last two characters of the sn followed by vn. For
                // example, sn "AB1234" and vn "xyz" give "34xyz".
                password = sn.substring(sn.length - 2, sn.length) + password
                identity = "0"
                // The stored randomCode is reused only when the stored sn equals the scanned sn.
                // An empty or different stored sn gets a newly generated code.
                if (w100Sn.isEmpty()) {
                    randomCode = ToolUtils.generateRandomCode()
                } else if (w100Sn != sn) {
                    randomCode = ToolUtils.generateRandomCode()
                }
            } else {
                // With role present, rn is used as given (or "" if missing) and role becomes the
                // identity.
                randomCode = if (jsonObject.has("rn")) jsonObject["rn"] as String else ""
                identity = jsonObject["role"] as String
            }

            // All six values are written before the confirm screen starts.
            SharedPreferencesUtil.setParam(this, "version", version)
            SharedPreferencesUtil.setParam(this, "password", password)
            SharedPreferencesUtil.setParam(this, "randomCode", randomCode)
            SharedPreferencesUtil.setParam(this, "identity", identity)
            SharedPreferencesUtil.setParam(this, "serialNum", sn)
            SharedPreferencesUtil.setParam(this, "mac", macAddress)
            startActivity(Intent(this@HSCaptureV3Activity, HSWDeviceConfirmOpenActivity::class.java))
            finish()
        }
    }


    /**
     * Confirming dismisses the dialog and resumes scanning. If the fragment or its handler is
     * null, no restart is sent.
     */
    internal fun showParseFailDialog() {
        val dialogBuilder = CustomDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.scan_code_error_tip))
        dialogBuilder.setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
            dialog.dismiss()
            captureFragment?.handler?.sendEmptyMessage(com.uuzuche.lib_zxing.R.id.restart_preview)
        }
        dialogBuilder.create().show()
    }

    /**
     * The unrecognized JSON text itself is shown as the dialog message.
     */
    private fun showInvalidMessageDialog(message: String) {
        val dialogBuilder = CustomDialog.Builder(this)
        dialogBuilder.setMessage(message)
        dialogBuilder.setTitle("")
        dialogBuilder.setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
            dialog.dismiss()
            captureFragment?.handler?.sendEmptyMessage(com.uuzuche.lib_zxing.R.id.restart_preview)
        }
        dialogBuilder.create().show()
    }


    /**
     * Manual adding requires a Wi-Fi connection. Without one, the user is asked to open Wi-Fi
     * settings.
     */
    private fun goToNetScan() {
        if (HSWIFIUtil(this).isConnectWifi) {
            val intent = Intent(this@HSCaptureV3Activity, HSNetScanV3Activity::class.java)
            startActivity(intent)
        } else {
            showOpenWifiDialog()
        }
    }

    private fun gotoH90QrCodeNetScan(open_tutk: Boolean) {
        val intent = Intent(this@HSCaptureV3Activity, HSH90QrCodeNetScanActivity::class.java)
        intent.putExtra("open_tutk", open_tutk)
        startActivity(intent)
    }


    private fun showOpenWifiDialog() {
        val builder = CustomDialog.Builder(this@HSCaptureV3Activity)
        builder.setMessage(R.string.open_wifi_tip)
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setNegTextColor(ContextCompat.getColor(this, R.color.C919bb0))
        builder.setPositiveButton(getString(R.string.go_setting)) { dialog, _ ->
            val intent = Intent("android.settings.WIFI_SETTINGS")
            startActivity(intent)
            dialog.dismiss()
        }

        builder.create().show()
    }


    /**
     * Only picker results with data are handled, and the result code is not checked. Decoding runs
     * on a new thread, and results return through analyzeCallback. Exceptions are swallowed, so an
     * unreadable image shows nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE && data != null) {
            val uri = data.data
            Thread {
                try {
                    CodeUtils.analyzeBitmap(ImageUtil.getImageAbsolutePath(this@HSCaptureV3Activity, uri), analyzeCallback)
                } catch (e: Exception) {
                }
            }.start()
        }
    }
}
