/*
 * Animates three white sine waves scrolling at different speeds along the bottom of a transparent
 * SurfaceView. The surface callback starts a drawing thread when the surface is created and stops
 * its loop when the surface is destroyed. surfaceChanged precomputes one wave period across the
 * full width into mYPositions. Each frame, run calls draw, which fills every column from the wave
 * height down to the bottom for each of the three phase offsets, then advances and wraps those
 * offsets. The offsets and the sample table are shared between the surface callbacks and the
 * drawing thread.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DynamicWave extends SurfaceView implements Runnable {

    /**
     * Wave amplitude in pixels, so every sample in mYPositions lies between -20 and 20.
     */
    private static final float STRETCH_FACTOR_A = 20;
    /**
     * Lifts the wave baseline above the bottom edge, so a column's top ranges from height - 40 to
     * height.
     */
    private static final int OFFSET_Y = 20;
    // 第一条波移动速度
    private static final int TRANSLATE_X_SPEED_ONE = 7;
    private static final int TRANSLATE_X_SPEED_TWO = 5;
    private static final int TRANSLATE_X_SPEED_THREE = 3;
    /**
     * Fully opaque white, so the three overlapping waves cover one combined filled area.
     */
    private static final int WAVE_PAINT_COLOR = 0xFFFFFFFF;
    private Paint mWavePaint;
    private DrawFilter mDrawFilter;
    private SurfaceHolder mSurfaceHolder;
    private Canvas canvas;
    /**
     * Cleared by surfaceDestroyed to end the run loop, and set again on each surfaceCreated before
     * a new thread starts.
     */
    private boolean isDrawing = true;

    private float[] mYPositions;
    private float mCycleFactorW;//周期系数 (正常波占两个（2*Pi）)
    private int mTotalWidth, mTotalHeight;
    private int mXOffsetSpeedOne; //每次偏移量
    private int mXOffsetSpeedTwo; //每次偏移量
    private int mXOffsetSpeedThree; //每次偏移量
    private int mXOneOffset;   //x轴偏移量
    private int mXTwoOffset;   //x轴偏移量
    private int mXThreeOffset;   //x轴偏移量

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Speeds are per-frame pixel shifts; at density 2, 7 dp becomes 14 px.
        mXOffsetSpeedOne = dip2px(this.getContext(), TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = dip2px(this.getContext(), TRANSLATE_X_SPEED_TWO);
        mXOffsetSpeedThree = dip2px(this.getContext(), TRANSLATE_X_SPEED_THREE);
        // 初始化画笔
        mWavePaint = new Paint();
        // 抗锯齿
        mWavePaint.setAntiAlias(true);
        //设置画笔风格
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_PAINT_COLOR);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        //设置状态监听
        mSurfaceHolder = this.getHolder();
        // Putting the surface on top with a translucent format lets the cleared pixels show the
        // views beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                isDrawing = true;
                // A new thread starts each time the surface is created; the earlier thread leaves
                // its loop once isDrawing has turned false.
                new Thread(DynamicWave.this).start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                // 获取绘制波纹的宽高
                mTotalWidth = i1;
                mTotalHeight = i2;
                // 用于保存原始波纹的y值
                mYPositions = new float[mTotalWidth];
                // 将周期定为view总宽度
                mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);
                // 得到波纹y值
                for (int i3 = 0; i3 < mTotalWidth; i3++) {
                    mYPositions[i3] = (float) (STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i3));
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                isDrawing = false;
            }
        });
    }

    @Override
    public void run() {
        // At most about 20 frames per second, because each frame is followed by a 50 ms sleep.
        while (isDrawing) {
            draw();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dip转为PX
     */
    public int dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    private void draw() {
        canvas = mSurfaceHolder.lockCanvas();
        try {
                canvas.setDrawFilter(mDrawFilter); //canvas一些数值的转化
                // Clears the previous frame to transparent, since each frame redraws every column
                // from scratch.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                int i = 0;
                int j = 0;
                int k = 0;
                // Until surfaceChanged sets mTotalWidth, this loop draws nothing. Each wave reads
                // the table from its offset to the end, then restarts at index 0 through its own
                // counter: for example, width 100 and offset 30 draw samples 30..99 at x 0..69 and
                // samples 0..29 at x 70..99.
                for (int x = 0; x < mTotalWidth; x++) {
                    // 当前点
                    if (mXOneOffset + x < mTotalWidth) {
                        canvas.drawLine(x, mTotalHeight - mYPositions[mXOneOffset + x] - OFFSET_Y, x, mTotalHeight, mWavePaint);
                    } else {
                        // 绘制左侧空缺部分
                        canvas.drawLine(x, mTotalHeight - mYPositions[i] - OFFSET_Y, x, mTotalHeight, mWavePaint);
                        i++;
                    }

                    if (mXTwoOffset + x < mTotalWidth) {
                        canvas.drawLine(x, mTotalHeight - mYPositions[mXTwoOffset + x] - OFFSET_Y, x, mTotalHeight, mWavePaint);
                    } else {
                        // 绘制左侧空缺部分
                        canvas.drawLine(x, mTotalHeight - mYPositions[j] - OFFSET_Y, x, mTotalHeight, mWavePaint);
                        j++;
                    }

                    if (mXThreeOffset + x < mTotalWidth) {
                        canvas.drawLine(x, mTotalHeight - mYPositions[mXThreeOffset + x] - OFFSET_Y, x, mTotalHeight, mWavePaint);
                    } else {
                        // 绘制左侧空缺部分
                        canvas.drawLine(x, mTotalHeight - mYPositions[k] - OFFSET_Y, x, mTotalHeight, mWavePaint);
                        k++;
                    }
                }


                // 改变三条波纹的移动点
                mXOneOffset += mXOffsetSpeedOne;
                mXTwoOffset += mXOffsetSpeedTwo;
                mXThreeOffset += mXOffsetSpeedThree;
                //重新循环
                if (mXOneOffset >= mTotalWidth) {
                    mXOneOffset = 0;
                }
                if (mXTwoOffset > mTotalWidth) {
                    mXTwoOffset = 0;
                }
                if (mXThreeOffset > mTotalWidth) {
                    mXThreeOffset = 0;
                }

            mSurfaceHolder.unlockCanvasAndPost(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
