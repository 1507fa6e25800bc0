/*
 * Draws 27 labels, A to Z followed by #, in equal vertical cells and maps the height of a touch
 * back to a cell. Each touch event updates the optional notice TextView and, unless it is a
 * release, tells the listener. A release or a cancel hides the notice without reporting anything.
 */
package com.weldevel.yijiada.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A-Z bar; touching a letter reports it and shows it in the notice view.
 */
public class AlphabetInviteScrollBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchBarListener listener;
    private TextView notice;

    public interface OnTouchBarListener {
        void onTouch(String letter);
    }

    public AlphabetInviteScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchBarListener(OnTouchBarListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView notice) {
        this.notice = notice;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline sits at 0.8 of each cell so the text stays inside it; a height of 540 gives
        // 20 px cells, with baselines at 16, 36, and so on.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at y=250 on a height of 540 gives 250/540*27 = 12.5, so cell 12, the letter M.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamping makes drags above or below the bar report A or #.
        i = Math.max(0, Math.min(LETTERS.length - 1, i));
        boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (notice != null) {
            notice.setText(LETTERS[i]);
            notice.setVisibility(up ? GONE : VISIBLE);
        }
        if (!up && listener != null) {
            listener.onTouch(LETTERS[i]);
        }
        // Consumes every event, so move and up events keep arriving after the down.
        return true;
    }
}
