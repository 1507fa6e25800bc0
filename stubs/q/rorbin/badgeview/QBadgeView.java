package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * Replacement for BadgeView (not served): a red badge drawn over a corner of its target view,
 * through the target's overlay. A number above 0 shows the number (99+ above 99), -1 shows a dot
 * and 0 hides the badge.
 */
public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding;
    private float offsetX;
    private float offsetY;

    private final Drawable badge = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(10));
        padding = dp(5);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.getOverlay().remove(badge);
        }
        target = targetView;
        badge.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        // Drawn on the target's overlay, so the view tree stays as it was, while BadgeView puts
        // the target inside a new container in its parent.
        targetView.getOverlay().add(badge);
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == target) {
                    badge.setBounds(0, 0, right - left, bottom - top);
                }
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        number = badgeNum;
        badge.invalidateSelf();
        if (target != null) {
            target.invalidate();
        }
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        // Ignored, so no shadow is ever drawn, while BadgeView draws one unless it is turned off.
        return this;
    }

    private void drawBadge(Canvas canvas, Rect bounds) {
        if (number == 0) {
            return;
        }
        String text = number < 0 ? null : (number > 99 ? "99+" : String.valueOf(number));
        float height = text == null ? padding * 2 : textPaint.getTextSize() + padding;
        float width = text == null ? height : Math.max(height, textPaint.measureText(text) + padding);
        float cx;
        // Any horizontal gravity but left, center included, lands at the right edge, and
        // vertically only bottom differs from top, while BadgeView can also centre the badge.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            cx = bounds.left + offsetX + width / 2;
        } else {
            cx = bounds.right - offsetX - width / 2;
        }
        float cy = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? bounds.bottom - offsetY - height / 2 : bounds.top + offsetY + height / 2;
        canvas.drawRoundRect(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2,
                height / 2, height / 2, backgroundPaint);
        if (text != null) {
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
