/*
 * Reads an ApkUpdate from the "apkUpdate" extra and shows a dialog with its version and notes. The
 * positive button opens the apk address with whatever app handles it, and the activity finishes
 * whenever the dialog is dismissed.
 */
package com.weldevel.yijiada.library.library.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Offers the update in "apkUpdate"; 更新 opens the apk's address for download. A forced update
 * cannot be put off.
 */
public class UpdateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ApkUpdate update = (ApkUpdate) getIntent().getSerializableExtra("apkUpdate");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + update.getVersionNo())
                .setMessage(update.getRemark())
                .setCancelable(!update.isForceUpdate())
                .setOnDismissListener(dialog -> finish())
                .setPositiveButton("更新", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getApk()))));
        // A forced update gets no later button and a dialog that cannot be cancelled, so only the
        // update button closes it.
        if (!update.isForceUpdate()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
