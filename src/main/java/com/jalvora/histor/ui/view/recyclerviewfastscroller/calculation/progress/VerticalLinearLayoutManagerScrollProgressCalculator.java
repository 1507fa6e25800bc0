/*
 * Estimates how far a RecyclerView has scrolled as a fraction from pixel heights that it rebuilds
 * by hand. calculateScrollProgress picks one of three paths by layout manager: a plain list, a
 * two-span grid without headers, or a sectioned grid whose adapter is a SectionIndexer exposing
 * HSFileItemForOperation entries. Each path adds up the height above the first visible item and
 * the total content height, subtracts the view height from the total, and returns scrolled divided
 * by that. The sectioned path falls back to calculateGridScrollProgressWithoutFrame when its first
 * section entry has date and count both zero; that variant groups entries by header id instead.
 */
package com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.progress;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SectionIndexer;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.calculation.VerticalScrollBoundsProvider;
import com.jalvora.histor.ui.view.recyclerviewfastscroller.sectionindicator.SectionIndicator;
import com.socks.library.KLog;

public class VerticalLinearLayoutManagerScrollProgressCalculator extends VerticalScrollProgressCalculator {

    /**
     * Span count that routes a grid to the two-span path and serves as the divisor when that path
     * rounds positions and counts up to rows.
     */
    public static final int VIDEO_SPAN_COUNT = 2;
    /**
     * When set, the sectioned grid starts reading sections at index 1 and adds a fixed 270 to the
     * height above the first visible item and to the total.
     */
    private boolean isFromBabyAlbum = false;

    public VerticalLinearLayoutManagerScrollProgressCalculator(VerticalScrollBoundsProvider verticalScrollBoundsProvider) {
        super(verticalScrollBoundsProvider);
    }

    public boolean isFromBabyAlbum() {
        return isFromBabyAlbum;
    }

    public void setFromBabyAlbum(boolean fromBabyAlbum) {
        isFromBabyAlbum = fromBabyAlbum;
    }

    /**
     * Assumes every item has the height of the first visible one, so the result equals scrolled /
     * (itemCount × height − view height).
     */
    public float calculateListScrollProgress(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // get index of first visible item
        int firstVisibleInListview = linearLayoutManager.findFirstVisibleItemPosition();

        // Needs a laid-out first visible item; with no visible item the position is NO_POSITION
        // and this view is null.
        View view = linearLayoutManager.findViewByPosition(firstVisibleInListview);

        // number of items
        int itemCount = recyclerView.getAdapter().getItemCount();

        int itemSize = view.getHeight();

        // getTop is zero or negative once the item is partly scrolled off, so subtracting it adds
        // the hidden part.
        int pixelsScrolledSoFar = firstVisibleInListview * itemSize - view.getTop();

        int visibleListHeight = recyclerView.getHeight();

        int totalOffset = itemCount * itemSize;

        int totalPixels = totalOffset - visibleListHeight;

        float listscrollLength = (float) totalPixels - (float) pixelsScrolledSoFar;

        float scrollBarLength = (float) pixelsScrolledSoFar;

        // The sum in the denominator reduces to totalPixels: height 100, first 5, top −30 gives
        // 530; 50 items and view height 1000 give 4000; progress ≈ 0.1325.
        return scrollBarLength / (scrollBarLength + listscrollLength);
    }

    /**
     * Same arithmetic as the list path, but counted in rows of VIDEO_SPAN_COUNT items, with the
     * height of one row taken from the first visible item.
     */
    public float calculateTwoSpanNoHeaderGridScrollProgress(RecyclerView recyclerView, SectionIndicator localSectionIndicator) {
        GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // get index of first visible item
        int firstVisiblePostion = linearLayoutManager.findFirstVisibleItemPosition();

        View view = linearLayoutManager.findViewByPosition(firstVisiblePostion);

        // 第一个可见数的Item在屏幕上的Position
        firstVisiblePostion = (firstVisiblePostion + VIDEO_SPAN_COUNT - 1) / VIDEO_SPAN_COUNT;


        // number of items
        int itemCount = recyclerView.getAdapter().getItemCount();
        // number of rows
        itemCount = (itemCount + VIDEO_SPAN_COUNT - 1) / VIDEO_SPAN_COUNT;


        // Both the first position and the item count were rounded up to rows of two: position 7
        // becomes 4 and 9 items become 5 rows.
        int itemSize = view.getHeight();

        int pixelsScrolledSoFar = firstVisiblePostion * itemSize - view.getTop();

        int visibleListHeight = recyclerView.getHeight();

        int totalOffset = itemCount * itemSize;

        int totalPixels = totalOffset - visibleListHeight;

        float listscrollLength = (float) totalPixels - (float) pixelsScrolledSoFar;

        float scrollBarLength = (float) pixelsScrolledSoFar;

        return scrollBarLength / (scrollBarLength + listscrollLength);
    }

    /**
     * Rebuilds heights for a grid laid out as sections, each a header entry followed by its items,
     * using 270 per item row and 117 per counted header. The first pass sums what lies above the
     * first visible item; the second pass sums every section.
     */
    public float calculateGridScrollProgress(RecyclerView recyclerView, SectionIndicator localSectionIndicator) {
        int itemSection; // 分组总个数
        int itemCount = 0; // number of rows
        int sectionTopCount = 0;   // 有多少个题目
        int itemListHeight, headerListHeight;
        int fileIconHeight = 270;
        // extra height above the sections in the baby album
        int babyAlbumTopHeight = 0;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // get index of first visible item
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

        // Relies on sections lining up with adapter positions: each HSFileItemForOperation header
        // carries getCount items, so the next header sits at header index + count + 1.
        SectionIndexer sectionIndexer = (SectionIndexer) recyclerView.getAdapter();
        Object[] sections = sectionIndexer.getSections();
        int startFirstPostion = 0;
        if (isFromBabyAlbum()) {
            startFirstPostion = 1;
            babyAlbumTopHeight = 270;
        }
        // 找到List中的顶部在第几个Item
        HSFileItemForOperation sectionCurrent = (HSFileItemForOperation) sections[startFirstPostion];
        // An all-zero first header means counts are not filled in, so section lengths are worked
        // out from header ids instead.
        if (sectionCurrent.getDate() == 0 && sectionCurrent.getCount() == 0) {
            return calculateGridScrollProgressWithoutFrame(recyclerView);
        }
        itemSection = startFirstPostion;
        int currentSection = startFirstPostion;
        // Each pass adds one header and that section's length, and stops at the section that holds
        // the first visible item.
        while (currentSection < sections.length) {
            ++sectionTopCount;
            int sectionLength = sectionCurrent.getCount();
            itemSection += sectionLength;
            // Example: with a header at 0 and 5 items, the sum 1 + 5 = 6 covers positions up to 6,
            // so a first visible item at 6 or below stops here; sectionStart is then 6 − 5 = 1.
            if (itemSection + sectionTopCount >= firstVisibleItem) {
                int sectionStart = itemSection + sectionTopCount - sectionLength;
                if (sectionStart == firstVisibleItem) {
                    break;
                }
                int i = 0;
                // Counts partial rows in groups of four, rounding up: first visible 4 with
                // sectionStart 1 reaches i = 3, adding 1 row; if sectionStart equals the first
                // visible item, nothing is added.
                for (; i < sectionLength + 1; i++) {
                    int sectionItem = sectionStart + i;
                    if (sectionItem >= firstVisibleItem) {
                        if (i % 4 == 0) {
                            itemCount += i / 4;
                        } else {
                            itemCount += i / 4 + 1;
                        }
                        break;
                    }

                }
                break;
            } else {
                // 记录高度
                if (sectionLength % gridLayoutManager.getSpanCount() == 0) {
                    // Whole sections above the target add ceil(length / spanCount) rows: 7 items
                    // with span 4 give 2.
                    itemCount += sectionLength / gridLayoutManager.getSpanCount();
                } else {
                    itemCount += sectionLength / gridLayoutManager.getSpanCount() + 1;
                }
            }
            // the next section header follows the items of this section
            currentSection += sectionLength + 1;
            // Stops once the jump to the next header runs past the last entry, so sections is
            // never read out of range.
            if (currentSection > sections.length || currentSection == sections.length) {
                break;
            }
            sectionCurrent = (HSFileItemForOperation) sections[currentSection];
        }

        //计算当前占高度
        itemListHeight = itemCount * fileIconHeight;
        // 算上标题的高度
        headerListHeight = sectionTopCount * 117;

        // Subtracting the first visible view's top adds the part of it already scrolled off;
        // findViewByPosition must return a view here.
        int pixelsScrolledSoFar = (headerListHeight + babyAlbumTopHeight + itemListHeight)
                - gridLayoutManager.findViewByPosition(firstVisibleItem).getTop();

        int visibleListHeight = recyclerView.getHeight();

        itemCount = 0;
        sectionTopCount = 0;
        sectionCurrent = (HSFileItemForOperation) sections[startFirstPostion];
        // Second pass over all sections for the total height; it reuses startFirstPostion as its
        // cursor, which is not needed afterwards.
        while (startFirstPostion < sections.length) {
            ++sectionTopCount;
            int sectionLength = sectionCurrent.getCount();
            // 记录高度
            if (sectionLength % gridLayoutManager.getSpanCount() == 0) {
                itemCount += sectionLength / gridLayoutManager.getSpanCount();
            } else {
                itemCount += sectionLength / gridLayoutManager.getSpanCount() + 1;
            }
            startFirstPostion += sectionLength + 1;
            if (startFirstPostion > sections.length || startFirstPostion == sections.length) {
                break;
            }
            sectionCurrent = (HSFileItemForOperation) sections[startFirstPostion];
        }

        //计算当前占高度
        itemListHeight = itemCount * fileIconHeight;
        // 算上标题的高度
        headerListHeight = sectionTopCount * 117;

        int totalHeight = headerListHeight + babyAlbumTopHeight + itemListHeight;
        int totalPixels = totalHeight - visibleListHeight;

        float listscrollLength = (float) totalPixels - (float) pixelsScrolledSoFar;

        float scrollBarLength = (float) pixelsScrolledSoFar;

        // Reduces to scrolled / (totalHeight − view height), so it reaches 1 when the last
        // screenful is shown.
        return scrollBarLength / (scrollBarLength + listscrollLength);
    }


    /**
     * Same two-pass height sum as the sectioned grid, but section lengths come from runs of
     * entries with equal header ids, and there is no extra top offset.
     */
    public float calculateGridScrollProgressWithoutFrame(RecyclerView recyclerView) {
        int itemSection; // 分组总个数
        int itemCount; // number of rows
        int sectionTopCount;   // 有多少个题目
        int itemListHeight, headerListHeight;
        int fileIconHeight = 270;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // get index of first visible item
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

        SectionIndexer sectionIndexer = (SectionIndexer) recyclerView.getAdapter();
        Object[] sections = sectionIndexer.getSections();
        itemSection = 0;
        itemCount = 0;
        sectionTopCount = 0;   // 有多少个题目
        int currentSection = 0;
        HSFileItemForOperation sectionCurrent = (HSFileItemForOperation) sections[currentSection];
        int currentPostion = 0;
        // Each pass treats the entry at currentPostion as a header, measures the item run after
        // it, then jumps to the first entry of the next run.
        while (currentPostion < sections.length) {
            ++sectionTopCount;
            int sectionLength = 1; //初始值
            int nextPostion;
            // Compares neighbours from header + 1 onward: with a header at 0, entries 1–3 sharing
            // an id and entry 4 having another, sectionLength ends at 3 and nextPostion at 4. It
            // stops early when two entries ahead would pass the end.
            while (true) {
                nextPostion = currentPostion + 2;
                if (nextPostion >= sections.length) {
                    break;
                }
                ++currentPostion;
                HSFileItemForOperation fileItemCurrent = (HSFileItemForOperation) sections[currentPostion];
                HSFileItemForOperation fileNext = (HSFileItemForOperation) sections[nextPostion];

                if (fileItemCurrent.getFileItem().getHeaderId() != fileNext.getFileItem().getHeaderId()) {
                    break;
                }
                ++sectionLength;
            }
            itemSection += sectionLength;
            // From here the first pass matches the sectioned grid: it stops at the section holding
            // the first visible item and counts partial rows in fours.
            if (itemSection + sectionTopCount >= firstVisibleItem) {
                int sectionStart = itemSection + sectionTopCount - sectionLength;
                if (sectionStart == firstVisibleItem) {
                    break;
                }
                int i = 0;
                for (; i < sectionLength + 1; i++) {
                    int sectionItem = sectionStart + i;
                    if (sectionItem >= firstVisibleItem) {
                        if (i % 4 == 0) {
                            itemCount += i / 4;
                        } else {
                            itemCount += i / 4 + 1;
                        }
                        break;
                    }
                }
                break;
            } else {
                // 记录高度
                if (sectionLength % gridLayoutManager.getSpanCount() == 0) {
                    itemCount += sectionLength / gridLayoutManager.getSpanCount();
                } else {
                    itemCount += sectionLength / gridLayoutManager.getSpanCount() + 1;
                }
            }
            if (nextPostion > sections.length || nextPostion == sections.length) {
                break;
            }
            currentPostion = nextPostion;
        }

        //计算当前占高度
        itemListHeight = itemCount * fileIconHeight;
        // 算上标题的高度
        headerListHeight = sectionTopCount * 117;

        // There is no babyAlbumTopHeight term here, unlike the framed version.
        int pixelsScrolledSoFar = (headerListHeight + itemListHeight)
                - gridLayoutManager.findViewByPosition(firstVisibleItem).getTop();
        itemCount = 0;   // number of rows
        sectionTopCount = 0;   // 有多少个题目
        currentPostion = 0;
        // Repeats the run grouping over every entry for the total row and header counts.
        while (currentPostion < sections.length) {
            ++sectionTopCount;
            int sectionLength = 1; //初始值
            int nextPostion;
            while (true) {
                nextPostion = currentPostion + 2;
                if (nextPostion >= sections.length) {
                    break;
                }
                ++currentPostion;
                HSFileItemForOperation fileItemCurrent = (HSFileItemForOperation) sections[currentPostion];
                HSFileItemForOperation fileNext = (HSFileItemForOperation) sections[nextPostion];

                if (fileItemCurrent.getFileItem().getHeaderId() != fileNext.getFileItem().getHeaderId()) {
                    break;
                }
                ++sectionLength;
            }
            // 记录高度
            if (sectionLength % gridLayoutManager.getSpanCount() == 0) {
                itemCount += sectionLength / gridLayoutManager.getSpanCount();
            } else {
                itemCount += sectionLength / gridLayoutManager.getSpanCount() + 1;
            }
            if (nextPostion > sections.length || nextPostion == sections.length) {
                break;
            }
            currentPostion = nextPostion;
        }
        //计算当前占高度
        itemListHeight = itemCount * fileIconHeight;
        // 算上标题的高度
        headerListHeight = sectionTopCount * 117;

        int totalHeight = headerListHeight + itemListHeight;
        int visibleListHeight = recyclerView.getHeight();
        int totalPixels = totalHeight - visibleListHeight;

        float listscrollLength = (float) totalPixels - (float) pixelsScrolledSoFar;

        float scrollBarLength = (float) pixelsScrolledSoFar;

        // As in the other grid path, this equals scrolled / (total height − view height).
        return scrollBarLength / (scrollBarLength + listscrollLength);
    }

    /**
     * Returns 0 only when there is no section indicator and the adapter is not a SectionIndexer.
     * With an indicator present the grid paths still cast the adapter.
     */
    @Override
    public float calculateScrollProgress(RecyclerView recyclerView, SectionIndicator localSectionIndicator) {
        if (localSectionIndicator == null) {
            if (!(recyclerView.getAdapter() instanceof SectionIndexer)) {
                return 0f;
            }
        }
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first, or
        // grids would take the list path.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            KLog.e("zyqScroll", "GridLayoutSpanCount : " + spanCount);
            if (spanCount == VIDEO_SPAN_COUNT) {
                return calculateTwoSpanNoHeaderGridScrollProgress(recyclerView, localSectionIndicator);
            } else {
                return calculateGridScrollProgress(recyclerView, localSectionIndicator);
            }
        } else {
            return calculateListScrollProgress(recyclerView);
        }
    }
}
