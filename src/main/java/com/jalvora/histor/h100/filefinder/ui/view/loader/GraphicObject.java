/*
 * Abstract base for drawable shapes: each instance owns one anti-aliased Paint, which the setters
 * configure and which a subclass's draw(Canvas) uses to render.
 */
package com.jalvora.histor.h100.filefinder.ui.view.loader;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图像类的基类  添加画笔为了适应各种形状类
 */
public abstract class GraphicObject {
    // 画笔
    protected Paint paint = new Paint();

    public GraphicObject() {
        // 抗锯齿
        this.paint.setAntiAlias(true);
    }

    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        this.paint.setColor(color);
    }

    /**
     * 设置透明度
     */
    public void setAlpha(int alpha) {
        // Android's setColor also replaces the paint's alpha with the color's own alpha byte, so
        // call this after setColor or the value is lost.
        this.paint.setAlpha(alpha);
    }

    /**
     * 设置笔画宽度
     */
    public void setWidth(float width) {
        this.paint.setStrokeWidth(width);
    }

    /**
     * 设置风格
     */
    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    /**
     * 画图的方法
     */
    public abstract void draw(Canvas canvas);
}
