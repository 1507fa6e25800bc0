/*
 * Builds a title-less dialog from dialog_hs_download with a title, state text, percent text and
 * progress bar, starting at 0. Callers push progress with updateDownloadProgress and switch to the
 * failed look with downloadError; the retry button and the saved default bar drawable are left for
 * subclasses to use.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;

/**
 * Progress dialog of a download before a file is opened or shared. It cannot be cancelled; only
 * the caller's button listener closes it.
 */
public class HSDocDownloadDialog extends Dialog {
    protected Context context;
    protected TextView tvState;
    protected TextView tvPercent;
    protected ProgressBar pbDownload;
    protected Drawable defaultProgressDrawable;
    protected Button btnCancel;
    protected Button btnRetry;

    public HSDocDownloadDialog(Context context, String title) {
        super(context);
        this.context = context;
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hs_download, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvPercent = (TextView) view.findViewById(R.id.tv_percent);
        pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        // Kept so a subclass can put back the normal bar after downloadError has swapped in the
        // red one.
        defaultProgressDrawable = pbDownload.getProgressDrawable();
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnRetry = (Button) view.findViewById(R.id.btn_retry);
        setContentView(view);
        // Back and outside touches do not close it, so the cancel listener has to dismiss it.
        setCancelable(false);
        updateDownloadProgress(0);
    }

    /** Shows the percent done, e.g. 45 fills the bar to 45 and shows "45 %". */
    public void updateDownloadProgress(int percent) {
        // Every update resets the state text and colour, which undoes downloadError's red text but
        // not its red bar drawable.
        tvState.setText(context.getString(R.string.downloading));
        tvState.setTextColor(context.getResources().getColor(R.color.C919bb0));
        pbDownload.setProgress(percent);
        tvPercent.setText(percent + " %");
    }

    /** Turns the dialog red and shows download_fail. */
    public void downloadError() {
        pbDownload.setProgressDrawable(context.getResources().getDrawable(R.drawable.red_progressbar));
        tvState.setText(context.getString(R.string.download_fail));
        tvState.setTextColor(context.getResources().getColor(R.color.red_txt));
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }
}
