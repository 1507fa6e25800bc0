/*
 * Builds its content in code: a horizontal row holding a spinning ProgressBar and the message
 * text. It uses 16 dp of padding around the row and between the two views, so at density 2 that
 * padding is 32 px.
 */
package com.weldevel.yijiada.library.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A busy indicator with a message.
 */
public class SpotsDialog extends Dialog {
    public SpotsDialog(Context context, String message) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }
}
