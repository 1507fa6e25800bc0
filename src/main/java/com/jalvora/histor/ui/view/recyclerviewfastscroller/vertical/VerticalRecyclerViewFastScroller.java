/*
 * Draws a vertical fast-scroll handle for a RecyclerView inside a FrameLayout: a draggable image
 * handle sits on a bar, and the bar fades out after a delay with no activity. When the handle is
 * dragged, the touch Y becomes a progress within bounds taken from the layout. That progress maps
 * to an adapter position, either linearly for plain lists or, for grouped grids, by summing header
 * and row heights read from the adapter's SectionIndexer. The list then scrolls to that position,
 * which is reported when the finger lifts. In the other direction, the listener from
 * getOnScrollListener turns list scrolling into progress and moves the handle; the calculators are
 * rebuilt on every layout, so before the first layout the handle does not move and touch progress
 * is 0.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.vertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSModeType;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.RecyclerViewScroller;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.VerticalScrollBoundsProvider;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.position.VerticalScreenPositionCalculator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress.ScrollProgressCalculator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress.TouchableScrollProgressCalculator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress.VerticalLinearLayoutManagerScrollProgressCalculator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress.VerticalScrollProgressCalculator;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.SectionIndicator;
import com.socks.library.KLog;

public class VerticalRecyclerViewFastScroller extends FrameLayout implements RecyclerViewScroller {
    /**
     * Attribute set read in the constructor for the bar layout, bar colour and drawable, and
     * handle colour and drawable.
     */
    private static final int[] STYLEABLE = R.styleable.VerticalRecyclerViewFastScroller;

    /**
     * Milliseconds between a drag or scroll ending and the start of the fade-out, used with
     * Handler.postDelayed.
     */
    private static final int sScrollbarHideDelay = 1200;
    /**
     * Length in milliseconds of the fade to alpha 0 that ends with the fast-scroll layout set to
     * GONE.
     */
    private static final int sScrollbarHideAnimDuration = 300;
    /**
     * Length in milliseconds of the fade back to alpha 1 when the fast-scroll layout is shown
     * again.
     */
    private static final int sScrollbarStartAnimDuration = 100;

    private View mHandle;
    private FrameLayout fastscroll_handle;
    private ImageView mIVHandle;
    private View mBar;
    private FrameLayout mFastLayout;
    /**
     * Gate for all show and hide scheduling: when false, the scroll listener returns early and a
     * finished touch does not queue a hide. It starts true, and both the scroll listener and
     * onAdapterDataChange recompute it from the item count.
     */
    private boolean mScrollbarVisible;

    @Nullable
    private VerticalScrollProgressCalculator mScrollProgressCalculator;
    @Nullable
    private VerticalScreenPositionCalculator mScreenPositionCalculator;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.OnScrollListener mOnScrollListener;

    private SectionIndicator mSectionIndicator;

    /**
     * Holds the most recent show or hide animation so a new touch or drag can cancel it; the hide
     * listener sets it back to null when the fade ends or is cancelled.
     */
    private ViewPropertyAnimator mScrollbarAnimator;
    private OnPositionListener onPositionListener;

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The bar layout resource must be known before any child view exists, so the attributes
        // are read first and then recycled in the finally block, even if inflation throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, STYLEABLE, 0, 0);

        try {
            int backgroundColor = Color.GRAY;
            int handleColor = Color.GRAY;

            // The rfs_barBackground attribute selects the layout to inflate; when it is absent,
            // the default fast-scroller layout is used.
            int barResId = a.getResourceId(R.styleable.VerticalRecyclerViewFastScroller_rfs_barBackground, R.layout.vertical_recycler_fast_scroller_layout);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot true adds the children to this FrameLayout, which is why
            // findViewById below can find the bar, the handles and the container.
            inflater.inflate(barResId, this, true);

            mBar = findViewById(R.id.scroll_bar);

            mHandle = findViewById(R.id.scroll_handle);
            fastscroll_handle = (FrameLayout) findViewById(R.id.fastscroll_handle);
            mIVHandle = (ImageView) findViewById(R.id.image_scroll_handle);
            mFastLayout = (FrameLayout) findViewById(R.id.fast_scroller);
            // The fast-scroll container starts hidden and is revealed only by showScrollbar,
            // setHideScrollbar or the scroll listener.
            mFastLayout.setVisibility(GONE);
            mScrollbarVisible = true;

            Drawable barBackgroundDrawable = a.getDrawable(R.styleable.VerticalRecyclerViewFastScroller_rfs_barBackground);
            int barBackgroundColor = a.getColor(R.styleable.VerticalRecyclerViewFastScroller_rfs_barColor, backgroundColor);
            // A drawable in the attributes takes priority; otherwise the colour is used, which
            // falls back to gray when the attribute is missing.
            applyCustomAttributesToView(mBar, barBackgroundDrawable, barBackgroundColor);

            a.getDrawable(R.styleable.VerticalRecyclerViewFastScroller_rfs_barBackground_image);

            applyCustomAttributesToView(mBar, barBackgroundDrawable, barBackgroundColor);

            Drawable handleDrawable = a.getDrawable(R.styleable.VerticalRecyclerViewFastScroller_rfs_handleBackground);
            int handleColor2 = a.getColor(R.styleable.VerticalRecyclerViewFastScroller_rfs_handleColor, handleColor);
            // The handle gets the same treatment as the bar: its drawable attribute if present,
            // otherwise its colour attribute, defaulting to gray.
            applyCustomAttributesToView(mHandle, handleDrawable, handleColor2);

        } finally {
            a.recycle();
        }
        // Touches are handled on the container, not on the handle image, so onTouch does its own
        // hit test against the handle image's position.
        mFastLayout.setOnTouchListener(onTouchListener);
    }

    /**
     * True from an accepted ACTION_DOWN on the handle until ACTION_UP or ACTION_CANCEL. While it
     * is set, onScrolled does not move the handle, because the touch path already places it at the
     * finger.
     */
    public boolean isHandlerTouch = false;

    /**
     * Turns a drag on the handle into list scrolls. A press counts only if it lands on the handle,
     * and lifting the finger queues the fade-out and reports the last target position.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Last touch coordinates, updated on every accepted down and move event.
        private int lastX = 0;
        private int lastY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            KLog.e("zyqpl", "onTouch");

            SectionIndicator sectionIndicator = getSectionIndicator();
            int currentX = (int) event.getX();
            int currentY = (int) event.getY();
            // event.getAction() is compared directly with the action constants, so on multi-touch
            // the pointer-indexed actions match none of the cases; the method still returns true
            // for them.
            switch (event.getAction()) {
                //事件开始
                case MotionEvent.ACTION_DOWN:
                    //按在控件外时，直接return
                    if (event.getX() < mIVHandle.getX()) {
                        // Returning false rejects the gesture, so no later move or up events
                        // arrive for it.
                        return false;
                    } else if ((event.getY() - mIVHandle.getHeight() / 2 - mIVHandle.getY() > 60) || (mIVHandle.getHeight() / 2 + mIVHandle.getY() - event.getY()) > 60) {
                        return false;
                    } else {
                        showOrHideIndicator(sectionIndicator, event);
                        lastX = currentX;
                        lastY = currentY;
                        isHandlerTouch = true;
                        // Removes any queued fade-out so the bar stays up while the handle is
                        // held.
                        getHandler().removeCallbacks(mScrollbarHider);
                        // Cancelling a running fade-out fires its onAnimationCancel, which sets
                        // the container to GONE. The visibility check below then sees it hidden
                        // and calls showScrollbar, which fades it back in.
                        cancelAnimation(mScrollbarAnimator);
                        if (!isViewVisible(mFastLayout)) {
                            showScrollbar();
                        }
                        break;
                    }
                //事件移动并未松开
                case MotionEvent.ACTION_MOVE:
                    KLog.e("zyqFast", "ACTION_MOVE");
                    showOrHideIndicator(sectionIndicator, event);
                    int left = v.getLeft();
                    int top = v.getTop();
                    int right = v.getRight();
                    int bottom = v.getBottom();
                    int offsetX = currentX - lastX;
                    int offsetY = currentY - lastY;
                    //记录下这次移动的坐标，作为下一次的起始坐标来使用
                    lastX = currentX;
                    lastY = currentY;
                    if (!isViewVisible(mFastLayout)) {
                        showScrollbar();
                    }
                    // Subtracting half the handle height keeps the finger at the handle's centre
                    // rather than its top edge, so the progress matches the handle's top Y within
                    // the calculator bounds.
                    float progress = getScrollProgress(event.getY() - mIVHandle.getHeight() / 2);
                    // Scrolling first also updates targetPosition and the section indicator; the
                    // handle is then moved to the same progress so it follows the finger.
                    scrollTo(progress, true, event);
                    moveHandleToPosition(progress);
                    break;
                //事件结束
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Only ACTION_UP hides the indicator; on ACTION_CANCEL its alpha is left as it
                    // is.
                    showOrHideIndicator(sectionIndicator, event);
                    isHandlerTouch = false;
                    if (mScrollbarVisible) {
                        KLog.e("zyqvrfs", "MotionEvent.ACTION_CANCEL ");
                        // Queues the fade-out only when the scrollbar is allowed to show; the
                        // runnable is removed again if a new press or list drag starts within the
                        // delay.
                        getHandler().postDelayed(mScrollbarHider, sScrollbarHideDelay);
                    }

                    if (onPositionListener != null) {
                        // Reports the position last computed by scrollTo. If no move happened
                        // during this gesture, this is the value from an earlier drag, or 0 before
                        // any.
                        onPositionListener.onPosition(targetPosition);
                    }
                }
            }
            return true;
        }
    };

    /**
     * Reveals the container only when the list content is taller than the RecyclerView, meaning
     * there is something to scroll, and only if it is currently GONE, so repeated calls do not
     * restart the animation. This requires mRecyclerView to be set.
     */
    private void showScrollbar() {
        KLog.e("zyqvrfs", "showScrollBar");
        KLog.e("zyqvrfs", "mRecyclerView.computeVerticalScrollRange() : " + mRecyclerView.computeVerticalScrollRange());
        KLog.e("zyqvrfs", "mRecyclerView.getHeight() : " + mRecyclerView.getHeight());
        KLog.e("zyqvrfs", "delta : " + (mRecyclerView.computeVerticalScrollRange() - mRecyclerView.getHeight()));
        KLog.e("zyqvrfs", "mFastLayout.getVisibility()== View.GONE : " + (mFastLayout.getVisibility() == View.GONE));
        if ((mRecyclerView.computeVerticalScrollRange() - mRecyclerView.getHeight() > 0) && mFastLayout.getVisibility() == View.GONE) {
            mFastLayout.setTranslationX(0f);
            mFastLayout.setVisibility(VISIBLE);
            // translationX is already 0 before and after, so only the alpha changes; the empty
            // listener replaces any listener left on the animator by hideScrollbar.
            mScrollbarAnimator = mFastLayout.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(sScrollbarStartAnimDuration)
                    .setListener(new AnimatorListenerAdapter() {
                    });
            KLog.e("zyqvrfs", "animator animated");
        }
    }

    protected TouchableScrollProgressCalculator getScrollProgressCalculator() {
        return mScrollProgressCalculator;
    }

    /**
     * Places the bar view and the handle image at the same Y for the given progress. It does
     * nothing until the first layout has created the position calculator.
     */
    public void moveHandleToPosition(float progress) {
        if (mScreenPositionCalculator == null) {
            return;
        }
        KLog.e("zyqScroll", progress + " ,mIVHandle.visibility == " + mIVHandle.getVisibility());
        KLog.e("zyqScroll", "mIVHandle.setY( " + mScreenPositionCalculator.getYPositionFromScrollProgress(progress) + ")");
        mHandle.setY(mScreenPositionCalculator.getYPositionFromScrollProgress(progress));
        mIVHandle.setY(mScreenPositionCalculator.getYPositionFromScrollProgress(progress));

    }

    public interface OnPositionListener {
        void onPosition(int position);
    }

    /**
     * A non-null drawable replaces the view's background; otherwise a plain colour is applied.
     */
    private void applyCustomAttributesToView(View view, Drawable backgroundDrawable, int backgroundColor) {
        if (backgroundDrawable != null) {
            setViewBackground(view, backgroundDrawable);
        } else {
            view.setBackgroundColor(backgroundColor);
        }
    }

    public void setHandleColor(int color) {
        mHandle.setBackgroundColor(color);
    }

    public void setHandleBackground(Drawable handleDrawable) {
        setViewBackground(mHandle, handleDrawable);
    }

    public void setBarColor(int color) {
        mBar.setBackgroundColor(color);
    }

    public void setBarBackground(Drawable backgroundDrawable) {
        setViewBackground(mBar, backgroundDrawable);
    }

    /**
     * API 16 added setBackground; older devices fall back to setBackgroundDrawable, which has the
     * same effect there.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setViewBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        mRecyclerView = recyclerView;
    }

    /**
     * Derives the handle's travel from the bar's current position and size. For a bar at Y 0 and
     * height 1000 with a 100-high handle, the range is 0 to 900, so the handle's bottom never
     * passes the bar's bottom.
     */
    protected void onCreateScrollProgressCalculator() {
        KLog.e("zyqScroll", mBar.getY() + "    " + mBar.getHeight());
        VerticalScrollBoundsProvider mBoundsProvider = new VerticalScrollBoundsProvider(mBar.getY(), mBar.getY() + mBar.getHeight() - mIVHandle.getHeight());
        mScrollProgressCalculator = new VerticalLinearLayoutManagerScrollProgressCalculator(mBoundsProvider);
        // The baby album flag is passed to the progress calculator only when set, so that
        // calculator can account for the extra header at the top of that page.
        if (isFromBaby()) {
            ((VerticalLinearLayoutManagerScrollProgressCalculator) mScrollProgressCalculator).setFromBabyAlbum(isFromBaby());
        }
        mScreenPositionCalculator = new VerticalScreenPositionCalculator(mBoundsProvider);
    }

    public void setPositionListener(OnPositionListener listener) {
        onPositionListener = listener;
    }

    public void setSectionIndicator(SectionIndicator sectionIndicator) {
        mSectionIndicator = sectionIndicator;
    }

    @Nullable
    public SectionIndicator getSectionIndicator() {
        return mSectionIndicator;
    }

    /**
     * Fades the section indicator in on press and out on release; other actions, and a missing
     * indicator, leave it unchanged.
     */
    private void showOrHideIndicator(@Nullable SectionIndicator sectionIndicator, MotionEvent event) {
        if (sectionIndicator == null) {
            return;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sectionIndicator.animateAlpha(1f);
                break;
            case MotionEvent.ACTION_UP:
                sectionIndicator.animateAlpha(0f);
                break;
        }
    }

    /**
     * Maps a touch Y to progress with the calculator built on the last layout, and returns 0 while
     * no layout has happened yet.
     */
    public float getScrollProgress(float yPosition) {
        if (getScrollProgressCalculator() != null) {
            return getScrollProgressCalculator().calculateScrollProgress(yPosition);
        }
        return 0;
    }

    /**
     * Posted with a delay after a drag or scroll ends, and removed when a new press or list drag
     * starts, so the bar fades only after a quiet period.
     */
    private Runnable mScrollbarHider = new Runnable() {
        @Override
        public void run() {
            hideScrollbar();
        }
    };

    /**
     * Fades the container to alpha 0 and then sets it to GONE. The cancel callback does the same,
     * so cancelling a half-finished fade still leaves the container GONE, which showScrollbar
     * needs to see before it will show it again.
     */
    private void hideScrollbar() {
        KLog.e("zyqvrfs", "hide");
        mScrollbarAnimator = mFastLayout.animate()
                .translationX(0f)
                .alpha(0f)
                .setDuration(sScrollbarHideAnimDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        KLog.e("zyqvrfs", "animationEnd FrameLayout fastLayout GONE");
                        mFastLayout.setVisibility(GONE);
                        mScrollbarAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        KLog.e("zyqvrfs", "animationCancel FrameLayout fastLayout GONE");
                        mFastLayout.setVisibility(GONE);
                        mScrollbarAnimator = null;
                    }
                });
    }

    /**
     * With a RecyclerView attached, the argument is ignored and visibility follows whether the
     * content seems to overflow; without one, the argument decides directly.
     */
    public void setHideScrollbar(boolean hide) {
        if (mRecyclerView != null) {
            if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                View view = gridLayoutManager.findViewByPosition(gridLayoutManager.findLastVisibleItemPosition());
                // For grids, the bar shows when the last visible item's bottom reaches or passes
                // the RecyclerView's height, so there is more below or the item is cut off.
                if (view != null && view.getBottom() >= mRecyclerView.getHeight()) {
                    mFastLayout.setVisibility(VISIBLE);
                } else {
                    mFastLayout.setVisibility(GONE);
                }
            } else {
                // Any layout manager other than a grid is cast to LinearLayoutManager here.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int position = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                View viewby = linearLayoutManager.findViewByPosition(position);
                int itemHeight = viewby == null ? 0 : viewby.getHeight();
                // Estimates content height as the last fully visible position times that item's
                // height. For example, position 10 with items 120 high gives 1200, which shows the
                // bar in a 1000-high list; if the view cannot be found the height is 0 and the bar
                // is hidden.
                if (position * itemHeight > mRecyclerView.getHeight()) {
                    mFastLayout.setVisibility(VISIBLE);
                } else {
                    mFastLayout.setVisibility(GONE);
                }
            }
        } else {
            mFastLayout.setVisibility(hide ? GONE : VISIBLE);
        }
    }

    private void cancelAnimation(ViewPropertyAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    private boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    /**
     * Set by onAdapterDataChange; once true, onScrolled stops recomputing mScrollbarVisible from
     * the item count and keeps the value set there.
     */
    private boolean isFromImage = false;

    /**
     * When true, starting a list drag hides the fast-scroll container instead of showing it.
     */
    private boolean isSortByName = false;

    /**
     * 相册切换模式
     *
     * @param modeType
     */
    @Override
    public void sortModeChange(int modeType) {
        if (modeType == HSModeType.NameMode.getModeType()) {
            isSortByName = true;
        } else {
            isSortByName = false;
        }
    }

    /**
     * Last adapter position chosen by scrollTo, clamped to the item count; it feeds the section
     * indicator and the listener notified on release.
     */
    private int targetPosition;

    /**
     * Only LinearLayoutManager and its subclasses, GridLayoutManager included, are scrolled; any
     * other manager leaves targetPosition as it was, but the section indicator is still updated.
     * The stopIfColliding argument is accepted but never read.
     */
    public void scrollTo(float scrollProgress, boolean stopIfColliding, MotionEvent event) {
        KLog.e("zyqFastScroller", "scrollProgress : " + scrollProgress);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            targetPosition = getPositionFromScrollProgress(scrollProgress, event);
            int itemCount = mRecyclerView.getAdapter().getItemCount();
            // Clamps to the last item because the grid calculation can land past the end. For
            // example, a result of 120 with 100 items becomes 99.
            if (targetPosition >= itemCount) {
                targetPosition = itemCount - 1;
            }

            // Offset 0 puts the target item at the top edge of the list rather than just anywhere
            // on screen.
            linearLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
        }
        updateSectionIndicator(targetPosition, scrollProgress);
    }

    /**
     * Moves the indicator to the handle's progress and, when the adapter is a SectionIndexer,
     * shows the section at the current position.
     */
    private void updateSectionIndicator(int currentPosition, float scrollProgress) {
        if (mSectionIndicator != null) {
            mSectionIndicator.setProgress(mScreenPositionCalculator, scrollProgress);
            if (mRecyclerView.getAdapter() instanceof SectionIndexer) {
                SectionIndexer indexer = (SectionIndexer) mRecyclerView.getAdapter();
                Object[] sections = indexer.getSections();
                if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // For grids the position is clamped to the last section, so a position beyond
                    // the sections array shows the final entry.
                    if (currentPosition >= sections.length) {
                        mSectionIndicator.setSection(sections[sections.length - 1]);
                    } else {
                        mSectionIndicator.setSection(sections[currentPosition]);
                    }
                } else {
                    mSectionIndicator.setSection(sections[currentPosition]);
                }
            }
        }
    }

    /**
     * Grids use the height-based walk over sections. Other lists scale linearly: with 101 items
     * and progress 0.5, the position is 100 * 0.5 = 50.
     */
    private int getPositionFromScrollProgress(float scrollProgress, MotionEvent event) {
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int calculateScrollToPosition = calculateScrollToPosition(mRecyclerView, scrollProgress, event);
            KLog.e("zyqFastScroll", "getPositionFromScrollProgress : " + calculateScrollToPosition);
            return calculateScrollToPosition;
        } else {
            return (int) ((mRecyclerView.getAdapter().getItemCount() - 1) * scrollProgress);
        }
    }


    /**
     * Marks the baby album page. It adds BABY_HEADER_HEIGHT to the top of the height model and
     * skips the first section entry, and it is also passed to the progress calculator.
     */
    private boolean isFromBaby = false;

    public boolean isFromBaby() {
        return isFromBaby;
    }

    public void setFromBaby(boolean fromBaby) {
        isFromBaby = fromBaby;
    }

    /**
     * 页面区分带日期头的布局高为117，图片布局高为270（其余页面无需调节）
     */
    public int calculateScrollToPosition(RecyclerView recyclerView, float scrollProgress, MotionEvent event) {
        int itemTotalCount = 0;
        int rowTotalCount = 0;
        // On the baby page, the extra header height sits above everything, so progress inside it
        // maps to position 0.
        int ySeekBar = isFromBaby() ? BABY_HEADER_HEIGHT : 0; //头部的高度
        if (mSectionIndicator != null || recyclerView.getAdapter() instanceof SectionIndexer) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // The sections array is read as a flat mirror of the adapter: each header entry stores
            // the count of item entries after it, so the next header is count + 1 further on.
            SectionIndexer indexer = (SectionIndexer) recyclerView.getAdapter();
            Object[] sections = indexer.getSections();
            KLog.i("zyqFast", "itemsCount : " + sections.length);
            int allHeight = 0;

            // in the baby album the first section entry is the page header
            int startIndex = isFromBaby() ? 1 : 0;
            int height = startIndex;
            // Uses this header-count walk only when the first entry has a date or a count;
            // otherwise it groups items by header id in calculateScrollToPositioWithoutFrame.
            if (((HSFileItemForOperation) sections[height]).getDate() != 0 || ((HSFileItemForOperation) sections[height]).getCount() != 0) {
                while (height < sections.length) {
                    ++itemTotalCount;
                    int itemCount = ((HSFileItemForOperation) sections[height]).getCount();
                    // Rounds the group's rows up: 4 items in 3 columns fill 2 rows, and 6 items
                    // fill exactly 2.
                    if (itemCount % gridLayoutManager.getSpanCount() == 0) {
                        rowTotalCount += itemCount / gridLayoutManager.getSpanCount();
                    } else {
                        rowTotalCount += (itemCount / gridLayoutManager.getSpanCount()) + 1;
                    }
                    height += itemCount + 1;
                    // Stops when the next header index reaches or passes the end of the array.
                    if (height > sections.length || height == sections.length) {
                        break;
                    }
                }
                // The total model height is the top offset plus one 117 per group header plus 270
                // per image row. With span 3 and groups of 4 and 2 items, that is 2*117 + 3*270 =
                // 1044.
                allHeight = ySeekBar + itemTotalCount * 117 + rowTotalCount * 270;
                // Progress scales the total into a target height. In the example above, progress
                // 0.5 targets 522.
                float targetHeight = allHeight * scrollProgress;
                KLog.i("zyqFast", "targetHeight : " + targetHeight);
                if (ySeekBar >= targetHeight) {
                    return 0;
                }
                // Second pass: the groups are walked again with running totals until the running
                // height reaches the target.
                int i = 0;
                height = startIndex;
                rowTotalCount = 0;
                int positionSum = startIndex;
                int currentAllHeight = 0;

                while (height < sections.length) {
                    ++i;
                    int itemCount = ((HSFileItemForOperation) sections[height]).getCount();
                    // positionSum counts the items seen so far, plus startIndex; together with the
                    // header count i, it gives adapter indices.
                    positionSum += itemCount;

                    if (itemCount % gridLayoutManager.getSpanCount() == 0) {
                        rowTotalCount += itemCount / gridLayoutManager.getSpanCount();
                    } else {
                        rowTotalCount += (itemCount / gridLayoutManager.getSpanCount()) + 1;
                    }

                    currentAllHeight = ySeekBar + i * 117 + rowTotalCount * 270;
                    KLog.i("zyqFastS", "currentAllHeight  :  " + currentAllHeight);
                    // In the example, the first group reaches 117 + 2*270 = 657, which is at least
                    // 522, so the target falls inside that group.
                    if (currentAllHeight >= targetHeight) {
                        //所得的targetHeight在此序列中，进行计算
                        int currentItemTrueRowCount = 0; //此序列所占的行数
                        if (itemCount % gridLayoutManager.getSpanCount() == 0) {
                            currentItemTrueRowCount = itemCount / gridLayoutManager.getSpanCount();
                        } else {
                            currentItemTrueRowCount = (itemCount / gridLayoutManager.getSpanCount()) + 1;
                        }

                        // The height at the top of this group's image rows: everything before its
                        // rows plus its own header. In the example this is 117.
                        int allHeightAdd2FrameTopDISLeft = ySeekBar + (270 * (rowTotalCount - currentItemTrueRowCount)) + i * 117;//序列框顶部到slidingRange范围
                        if (allHeightAdd2FrameTopDISLeft > targetHeight) {
                            //如果序列框顶部到slidingRange范围大于targetHeight的话直接TOP定位相应序列的角标
                            return i + positionSum - itemCount - 1;
                        } else {
                            // Finds the first row whose bottom reaches the target. In the example,
                            // row 1 ends at 387 (below 522) and row 2 ends at 657, so the result
                            // is 1 + 4 - 4 + 1*3 = 4, the first item of the second row.
                            for (int j = 1; j < currentItemTrueRowCount + 1; j++) {
                                int currentAllHeightj = allHeightAdd2FrameTopDISLeft + j * 270;
                                if (currentAllHeightj >= targetHeight) {
                                    return i + positionSum - itemCount + (j - 1) * gridLayoutManager.getSpanCount();
                                }
                            }
                        }
                    }
                    height += itemCount + 1;
                    if (height > sections.length || height == sections.length) {
                        break;
                    }
                }

                return indexer.getSections().length <= 0 ? indexer.getSections().length - 1 : 0;
            } else {
                // no date headers: group the items by their header id instead
                return calculateScrollToPositioWithoutFrame(recyclerView, scrollProgress);
            }
        }
        return 0;
    }

    /**
     * Used when the first section has no date and no count. Groups are found by scanning entries
     * whose header ids match the following entry's, and heights are counted the same way, with 117
     * per group and 270 per row.
     */
    private int calculateScrollToPositioWithoutFrame(RecyclerView recyclerView, float scrollProgress) {
        int rowTotalCount = 0;
        if (mSectionIndicator != null || recyclerView.getAdapter() instanceof SectionIndexer) {

            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            SectionIndexer indexer = (SectionIndexer) recyclerView.getAdapter();
            Object[] sections = indexer.getSections();
            int newHeadFlagNum = 0;

            int j = 0;
            while (j < sections.length) {
                ++newHeadFlagNum;

                // the items after a header share its header id until the next header
                int relevanceItemCount = 1;
                int i = j;
                // Counts how many entries after the group's first entry share a header id with
                // their successor. For a header followed by three items with one id, it stops when
                // the fourth entry has a different id, giving 3.
                while (i + 2 < sections.length && ((HSFileItemForOperation) sections[i + 1]).getFileItem().getHeaderId() == ((HSFileItemForOperation) sections[i + 2]).getFileItem().getHeaderId()) {
                    relevanceItemCount += 1;
                    i++;
                }
                // Skips the group's leading entry and its related items to reach the next group's
                // first entry.
                j += relevanceItemCount + 1; //自身item+相关数量

                if (relevanceItemCount % gridLayoutManager.getSpanCount() == 0) {
                    rowTotalCount += relevanceItemCount / gridLayoutManager.getSpanCount();
                } else {
                    rowTotalCount += (relevanceItemCount / gridLayoutManager.getSpanCount()) + 1;
                }
                if (j > sections.length || j == sections.length) {
                    break;
                }
            }
            // Unlike the header-count method, this adds no baby header offset; the target is just
            // the summed height scaled by progress.
            float targetHeight = (newHeadFlagNum * 117 + rowTotalCount * 270) * scrollProgress;

            int i = 0;
            int relevanceItemCountALL = 0;
            rowTotalCount = 0;
            int currentAllHeight = 0;
            int k = 0;
            while (k < sections.length) {
                ++i;
                int relevanceItemCount = 1;
                int o = k;
                while (o + 2 < sections.length && ((HSFileItemForOperation) sections[o + 1]).getFileItem().getHeaderId() == ((HSFileItemForOperation) sections[o + 2]).getFileItem().getHeaderId()) {
                    relevanceItemCount += 1;
                    o++;
                }
                // Items in all groups up to and including this one, used to turn a group and row
                // into an adapter index.
                relevanceItemCountALL += relevanceItemCount;
                k += relevanceItemCount + 1; //自身item+相关数量

                if (relevanceItemCount % gridLayoutManager.getSpanCount() == 0) {
                    rowTotalCount += relevanceItemCount / gridLayoutManager.getSpanCount();
                } else {
                    rowTotalCount += (relevanceItemCount / gridLayoutManager.getSpanCount()) + 1;
                }
                currentAllHeight = i * 117 + rowTotalCount * 270;
                if (currentAllHeight >= targetHeight) {
                    int currentItemTrueRowCount = 0; //此序列所占的行数
                    if (relevanceItemCount % gridLayoutManager.getSpanCount() == 0) {
                        currentItemTrueRowCount = relevanceItemCount / gridLayoutManager.getSpanCount();
                    } else {
                        currentItemTrueRowCount = (relevanceItemCount / gridLayoutManager.getSpanCount()) + 1;
                    }
                    // The height at the top of this group's rows, counting its own header of 117.
                    int allHeightAdd2FrameTopDISLeft = (270 * (rowTotalCount - currentItemTrueRowCount)) + i * 117;//序列框顶部到slidingRange范围
                    if (allHeightAdd2FrameTopDISLeft > targetHeight) {
                        //如果序列框顶部到slidingRange范围大于targetHeight的话直接TOP定位相应序列的角标
                        return i + relevanceItemCountALL - relevanceItemCount;
                    } else {
                        //所得的targetHeight在此序列中，进行计算

                        for (int row = 1; row < currentItemTrueRowCount + 1; row++) {
                            int currentAllHeightj = allHeightAdd2FrameTopDISLeft + row * 270;
                            if (currentAllHeightj >= targetHeight) {
                                // Steps forward a whole row of spanCount items for each row above
                                // the one that holds the target.
                                return i + relevanceItemCountALL - relevanceItemCount + (row - 1) * gridLayoutManager.getSpanCount();
                            }
                        }
                        // If no row matched and this was the last group, the result falls back to
                        // position 0.
                        if (k > sections.length || k == sections.length) {
                            return 0;
                        }
                    }
                }
                if (k > sections.length || k == sections.length) {
                    return 0;
                }
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.OnScrollListener getOnScrollListener() {
        if (mOnScrollListener == null) {
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Until onAdapterDataChange has run, the scrollbar is allowed only for
                    // adapters with more than 25 items.
                    if (!isFromImage) {
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 25) {
                            mScrollbarVisible = true;
                        } else {
                            mScrollbarVisible = false;
                        }
                    }
                    KLog.e("zyqvrfs", "mScrollbarVisible : " + mScrollbarVisible);
                    if (!mScrollbarVisible) {
                        return;
                    }

                    ScrollProgressCalculator scrollProgressCalculator = getScrollProgressCalculator();
                    // Skips handle updates while the user holds the handle, and for an empty
                    // adapter; any exception from the calculator is printed and the handle stays
                    // where it was.
                    if (scrollProgressCalculator != null && !isHandlerTouch && recyclerView.getAdapter().getItemCount() > 0) {
                        try {
                            float scrollProgress = scrollProgressCalculator.calculateScrollProgress(recyclerView, mSectionIndicator);
                            KLog.e("zyqvrfs", "scrollProgress : " + scrollProgress);
                            moveHandleToPosition(scrollProgress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Nothing happens when the scrollbar is disallowed or this view is disabled;
                    // only the idle and dragging states are handled, so settling leaves things as
                    // they are.
                    super.onScrollStateChanged(recyclerView, newState);
                    KLog.e("zyqvrfs", "mScrollbarVisible : " + mScrollbarVisible + " , isSortByName : " + isSortByName);
                    KLog.e("zyqvrfs", "isEnabled() : " + isEnabled());
                    if (!mScrollbarVisible) {
                        return;
                    } else if (isEnabled()) {
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                KLog.e("zyqvrfs", "RecyclerView.SCROLL_STATE_IDLE : " + !mFastLayout.isSelected());
                                // A selected container is never faded out automatically when
                                // scrolling stops.
                                if (!mFastLayout.isSelected()) {
                                    getHandler().postDelayed(mScrollbarHider, sScrollbarHideDelay);
                                }
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                // A new drag removes the queued hide, cancels any fade, and shows
                                // the bar again; in name sort mode it is hidden instead.
                                getHandler().removeCallbacks(mScrollbarHider);
                                cancelAnimation(mScrollbarAnimator);
                                if (mScrollbarVisible) {
                                    if (!isSortByName) {
                                        showScrollbar();
                                    } else {
                                        mFastLayout.setVisibility(GONE);
                                    }
                                }
                                break;
                        }
                    }
                }
            };
        }

        return mOnScrollListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        KLog.e("zyqScroll", left + "," + top + "," + right + "," + bottom);
        onCreateScrollProgressCalculator();
    }

    @Override
    public void onKeyDownBack() {
        mFastLayout.setVisibility(GONE);
    }


    @Override
    public void onAdapterDataChange(int itemCount, String path) {
        // From now on onScrolled no longer recalculates mScrollbarVisible, so the value set here
        // stays until the next call.
        isFromImage = true;
        // Every branch allows the scrollbar only for more than 25 items. They differ only in
        // whether the list and handle jump back to the top.
        if (path == null) {
            if (itemCount > 25) {
                mScrollbarVisible = true;
            } else {
                mScrollbarVisible = false;
            }
        } else {
            // An empty path always resets to the top, but only when the scrollbar will show.
            if (path.equals("")) {
                if (itemCount > 25) {
                    moveHandleToPosition(0);
                    mRecyclerView.scrollToPosition(0);
                    mScrollbarVisible = true;
                } else {
                    mScrollbarVisible = false;
                }
            } else if (path.equals("video")) {
                if (itemCount > 25) {
                    mScrollbarVisible = true;
                } else {
                    mScrollbarVisible = false;
                }
            } else {
                // An unchanged path keeps the scroll position. A new path is stored and resets the
                // list to the top, except when there are 25 items or fewer, where no reset
                // happens.
                if (lastPath.equals(path)) {
                    if (itemCount > 25) {
                        mScrollbarVisible = true;
                    } else {
                        mScrollbarVisible = false;
                    }
                } else {
                    lastPath = path;
                    if (itemCount > 25) {
                        moveHandleToPosition(0);
                        mRecyclerView.scrollToPosition(0);
                        mScrollbarVisible = true;
                    } else {
                        mScrollbarVisible = false;
                    }
                }
            }
        }
    }

    /**
     * Starts empty, so the first non-empty path other than video counts as new and resets the list
     * to the top.
     */
    private String lastPath = "";
    /**
     * Extra height added above everything in calculateScrollToPosition when isFromBaby is set.
     */
    public static final int BABY_HEADER_HEIGHT = 270;
}
