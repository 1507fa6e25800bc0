/*
 * Shows a successful disk diagnosis and lets the user share the report. The raw result passed in
 * the info extra is written to a text file in the app cache directory, then handed to a system
 * share chooser.
 */
package com.jalvora.histor.login

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.widget.Button

import com.jalvora.histor.R
import com.jalvora.histor.filesmodel.HSApplication
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity

import java.io.File

class HSH90DiskSucActivity : HSHDeviceGuideBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disk_suc)
        setLeftBtn(0, 0)
        setCenterTitle(R.string.disk_diagnose)

        val info = intent.getStringExtra("info")
        findViewById<Button>(R.id.btnSend).setOnClickListener {
            val rootDir = File(HSApplication.CACHE)
            if (!rootDir.exists()) {
                rootDir.mkdir()
            }
            // The file name is fixed and writeText overwrites the file, so each send replaces the
            // previous report.
            val report = File(HSApplication.CACHE, "H90DiskDiagnoseReport_Android.txt")
            try {
                report.writeText(info)
                share(report)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun share(file: File) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        val uri: Uri? = if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(this, "com.jalvora.histor.fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    /**
     * Back is swallowed while this screen is shown.
     */
    override fun onBackPressed() {
    }
}
