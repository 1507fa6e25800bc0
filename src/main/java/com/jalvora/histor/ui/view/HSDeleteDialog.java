/*
 * Shows a non-cancelable progress window for a delete operation. The constructor builds the views,
 * shows the "deleting" text and sets progress to 0. The caller then pushes progress through
 * updateDelCount and updateDelProgress and finishes with delSuccess, delError or delFail. A single
 * button serves as cancel or confirm. Its listener comes from setCancelBtnListener or
 * setConfirmBtnListener, and setConfirmBtnListener and delSuccess both relabel it as confirm.
 */
package com.jalvora.histor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvora.histor.R;

public class HSDeleteDialog extends Dialog {


    private Context context;
    private TextView tvDel;
    private TextView tvPercent;
    private TextView tvCount;
    private ImageView ivDel;
    private ProgressBar pbDelete;
    private Button btnCancel;


    public HSDeleteDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
        // This must follow initView, which creates the progress views; it shows "0 %".
        updateDelProgress(0);
    }

    /**
     * 刷新删除的文件总数
     *
     * @param count
     * @param available
     */
    public void updateDelCount(int count, int available) {
        // For example, count 3 and available 10 show "(3/10)".
        tvCount.setText("(" + count + "/" + available + ")");
    }

    /**
     * 刷新删除的进度
     *
     * @param percent
     */
    public void updateDelProgress(int percent) {
        // The text shows the value as given, so 45 shows "45 %".
        pbDelete.setProgress(percent);
        tvPercent.setText(percent + " %");
    }

    /**
     * 删除成功
     */
    public void delSuccess() {
        tvDel.setText(context.getString(R.string.delete_success));
        // The bar and the text jump to 100 whatever the last reported percent was.
        pbDelete.setProgress(100);
        tvPercent.setText("100 %");
        btnCancel.setText(context.getString(R.string.confirm));
    }

    /**
     * 删除失败，界面变成红色
     */
    public void delError() {
        // delError and delFail differ only in the message string they show.
        pbDelete.setProgressDrawable(context.getResources().getDrawable(R.drawable.red_progressbar));
        tvPercent.setTextColor(context.getResources().getColor(R.color.red_txt));
        tvDel.setText(context.getString(R.string.delete_fail));
        tvDel.setTextColor(context.getResources().getColor(R.color.red_txt));
        ivDel.setBackgroundResource(R.mipmap.pop_dell);
    }

    /**
     * 删除失败，界面变成红色并显示失败提示
     */
    public void delFail() {
        pbDelete.setProgressDrawable(context.getResources().getDrawable(R.drawable.red_progressbar));
        tvPercent.setTextColor(context.getResources().getColor(R.color.red_txt));
        tvDel.setText(context.getString(R.string.delete_fail_tip));
        tvDel.setTextColor(context.getResources().getColor(R.color.red_txt));
        ivDel.setBackgroundResource(R.mipmap.pop_dell);
    }


    public void setConfirmBtnListener(View.OnClickListener listener) {
        btnCancel.setText(context.getString(R.string.confirm));
        btnCancel.setOnClickListener(listener);
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_delete, null);
        // The no-title feature must be requested before setContentView, which runs at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tvDel = (TextView) view.findViewById(R.id.tv_del);
        tvPercent = (TextView) view.findViewById(R.id.tv_percent);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        ivDel = (ImageView) view.findViewById(R.id.iv_del);
        pbDelete = (ProgressBar) view.findViewById(R.id.pb_del);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        tvDel.setText(context.getString(R.string.deleteing));
        ivDel.setBackgroundResource(R.mipmap.pop_dell);
        setContentView(view);
        // Back presses do not close the dialog, so the caller's button listener has to handle
        // closing.
        setCancelable(false);
    }
}
