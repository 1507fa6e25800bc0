/*
 * Download dialog for shared pictures, titled with a file name or with a count formatted by
 * file_total; an error reveals the retry button and showReDownload resets the dialog for the next
 * try.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.view.View;

import com.jalvora.histor.R;

/**
 * Progress dialog of the pictures downloaded for sharing; after an error it offers a retry.
 */
public class HSSharePicDialog extends HSDocDownloadDialog {

    public HSSharePicDialog(Context context, String fileName) {
        super(context, fileName);
    }

    public HSSharePicDialog(Context context, int total) {
        super(context, context.getString(R.string.file_total, total));
    }

    @Override
    public void downloadError() {
        super.downloadError();
        btnRetry.setVisibility(View.VISIBLE);
    }

    /** Back to the downloading state at 0 for a new try. */
    public void showReDownload() {
        btnRetry.setVisibility(View.GONE);
        // Restores the drawable saved by the base constructor, since downloadError left the red
        // one in place.
        pbDownload.setProgressDrawable(defaultProgressDrawable);
        updateDownloadProgress(0);
    }

    public void setRetryBtnListener(View.OnClickListener listener) {
        btnRetry.setOnClickListener(listener);
    }
}
