/*
 * Works out which span of header items to request next for a given header, in batches of about
 * perPage items, using frames that each cover a run of header items. calcRequestLocation finds the
 * frame that matches the header, by date in time mode or by name otherwise. It then extends over
 * neighbouring frames that are not yet requested, stopping at a requested frame or when the
 * running count passes the limit. An item's position is the frame's start index plus num in the
 * header list. Each returned range marks its frames requested through setRequestStatus, so later
 * calls skip them; the flags live on the frame objects in the list given to the constructor or
 * setter.
 */
package com.jalvora.histor.filesmodel.h100i.remote;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.HSModeType;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 请求位置计算器类
 */

public class HSReqLocCalculator {

    private static final int perPage = 250;//每次请求数量
    private static final int minNum = 100;//最少请求数量
    /**
     * Header items, indexed by a frame's start index plus num.
     */
    private List<HSFileItemForOperation> mHeaderIdList;
    /**
     * Frames carrying a date or name, a count, a start index, and the requested flag this class
     * sets.
     */
    private ArrayList<HSFrameListBean> mFrameList;
    /**
     * Offset added to every frame start index before reading mHeaderIdList.
     */
    private int num = 0;
    private String albumId = null;
    /**
     * Compared with HSModeType.TimeMode to choose between date and name matching.
     */
    private int mode;

    public HSReqLocCalculator(List<HSFileItemForOperation> mHeaderIdList, ArrayList<HSFrameListBean> mFrameList, int mode) {
        this.mHeaderIdList = mHeaderIdList;
        this.mFrameList = mFrameList;
        this.mode = mode;
    }

    public void setmHeaderIdList(List<HSFileItemForOperation> mHeaderIdList) {
        this.mHeaderIdList = mHeaderIdList;
    }

    public void setmFrameList(ArrayList<HSFrameListBean> mFrameList) {
        this.mFrameList = mFrameList;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 计算请求位置   头开始向尾请求
     *
     * @param dayIndex 头部日期代号
     */
    public HSReqLocBean calcRequestLocation(int dayIndex) {
        int currentDay = -1;//当前日期在帧列表中的坐标
        int currentDayNum = 0;
        int startId = -1;
        int endId;
        HSFrameListBean totalCountInFrame = null;
        HSReqLocBean calculatedPos = null;

        // Returns null for empty lists or a dayIndex past the end of the header list.
        if (mHeaderIdList.size() <= 0 || mFrameList.size() <= 0 || dayIndex >= mHeaderIdList.size()) {
            return null;
        }
        //计算出当前头部日期在帧列表中的具体位置
        HSFileItemForOperation currentDayObj = mHeaderIdList.get(dayIndex);
        for (int i = 0; i < mFrameList.size(); i++) {
            boolean isSame = false;
            if (mode == HSModeType.TimeMode.getModeType()) {
                if (currentDayObj.getDate() == mFrameList.get(i).getDate()) {
                    isSame = true;
                }
            } else {
                // Objects.equals lets two null names match.
                if (Objects.equals(currentDayObj.getName(), mFrameList.get(i).getName())) {
                    isSame = true;
                }
            }
            if (isSame) {
                currentDay = i;
                totalCountInFrame = mFrameList.get(currentDay);
                currentDayNum = totalCountInFrame.getCount();
                break;
            }
        }
        // If no frame matched, totalCountInFrame is null and the else branch runs with currentDay
        // -1, which leaves startId -1 and so returns null.
        if (totalCountInFrame != null && totalCountInFrame.isRequested()) {
            KLog.e("jwfcurrentDay", totalCountInFrame);
            //判断之前数量
            if (currentDay > 0) {
                // Backward pass for a frame already requested: walk from the frame before it down
                // toward index 1 while frames are unrequested; frame 0 is never reached here.
                endId = currentDay;
                int count = 0;
                boolean isFirstFind = true;
                int realStart = -1;
                for (int i = currentDay - 1; i > 0; i--) {
                    if (!mFrameList.get(i).isRequested()) {
                        count += mFrameList.get(i).getCount();
                        // realStart ends on the farthest frame whose running total stays within
                        // perPage, or on the first frame alone if it already exceeds it; for
                        // example, with current frame 5 and frames 4, 3, 2 holding 100, 120 and
                        // 80, the totals are 100, 220 and 300, so the range is frames 3 to 4.
                        if (count > perPage) {
                            if (isFirstFind) {
                                realStart = i;
                            }
                            break;
                        } else {
                            isFirstFind = false;
                            realStart = i;
                        }
                    } else {
                        break;
                    }
                }
                startId = realStart;

                // This backward range is marked requested and returned before the forward pass.
                if (startId >= 0 && endId >= 0) {
                    try {
                        HSFileItemForOperation startItemG = mHeaderIdList.get(mFrameList.get(startId).getStartIndex() + num);//向前第一个没有请求的帧的首id
                        // The end item is the one just before the current frame's first item, so
                        // the range stops right before the frame already requested.
                        HSFileItemForOperation endItemG = mHeaderIdList.get(mFrameList.get(endId).getStartIndex() - 1 + num);
                        calculatedPos = new HSReqLocBean();
                        calculatedPos.setStartItem(startItemG);
                        calculatedPos.setEndItem(endItemG);
                        //直接设置好请求标记，让这阶段的位置不再获取
                        setRequestStatus(calculatedPos);
                        return calculatedPos;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // A requested frame at index 0 has nothing before it.
                endId = -1;
            }
            //判断后面数量，没有找到时沿用前面的起止位置
            if (currentDay + 1 < mFrameList.size()) {
                int count = 0;
                boolean isFirstFind = false;
                // Forward pass: startId becomes the first unrequested frame after the current one,
                // and endId the last frame whose running total stays within perPage; a first frame
                // that alone exceeds perPage is not taken.
                for (int i = currentDay + 1; i < mFrameList.size(); i++) {
                    if (!mFrameList.get(i).isRequested()) {
                        count += mFrameList.get(i).getCount();
                        if (count > perPage) {
                            break;
                        } else {
                            if (!isFirstFind) {
                                startId = i;
                                isFirstFind = true;
                            }
                            endId = i;
                        }
                    } else {
                        break;
                    }
                }
                if (startId >= 0 && endId >= 0) {
                    try {
                        HSFileItemForOperation startItemH = mHeaderIdList.get(mFrameList.get(startId).getStartIndex() + num);
                        // The end item is the last item of the end frame, at its start index plus
                        // its count minus 1.
                        HSFileItemForOperation endItemH = mHeaderIdList.get(mFrameList.get(endId).getStartIndex() + mFrameList.get(endId).getCount() - 1 + num);
                        calculatedPos = new HSReqLocBean();
                        calculatedPos.setStartItem(startItemH);
                        calculatedPos.setEndItem(endItemH);
                        setRequestStatus(calculatedPos);
                        return calculatedPos;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Null here means no forward range formed or reading an item failed; a requested
                // current frame that is also the last frame skips both returns and ends with null
                // at the bottom.
                return calculatedPos;
            }
        } else {
            //判断之前数量  从本帧自身的数量开始计
            int count = currentDayNum;
            if (currentDay > 0) {
                startId = currentDay;
                int beforeCount = count;
                // Backward pass for an unrequested frame: startId moves toward index 1 while each
                // earlier frame is unrequested and its total with the current frame stays within
                // perPage; count itself keeps only the current frame's size.
                for (int i = currentDay - 1; i > 0; i--) {
                    if (!mFrameList.get(i).isRequested()) {
                        beforeCount += mFrameList.get(i).getCount();
                        if (count > perPage || beforeCount > perPage) {
                            break;
                        } else {
                            startId = i;
                        }
                    } else {
                        break;
                    }
                }
            } else {
                startId = currentDay;
            }
            endId = currentDay;
            // Forward extension runs only when the current frame alone fits in perPage, and it
            // counts from the current frame only, not from frames added backward.
            if (count <= perPage) {
                //向后找帧，超出数量后仍需满足超出前已有足够的请求数量
                if (currentDay + 1 < mFrameList.size()) {
                    for (int i = currentDay + 1; i < mFrameList.size(); i++) {
                        if (!mFrameList.get(i).isRequested()) {
                            HSFrameListBean frameListBeanNext = mFrameList.get(i);
                            count += frameListBeanNext.getCount();
                            // The frame that pushes the total past perPage is still included, and
                            // the scan stops there only if more than minNum items came before it.
                            // With 80 then 300 the total is 380 but only 80 came first, so the
                            // scan goes on; a following 50 gives 430 with 380 before, so it ends
                            // there.
                            if (count > perPage && count - frameListBeanNext.getCount() > minNum) {
                                endId = i;
                                break;
                            } else {
                                endId = i;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }


            // The range runs from the first item of the start frame to the last item of the end
            // frame; an index past the header list throws, is caught, and leaves null.
            if (endId >= 0 && startId >= 0) {
                try {
                    HSFileItemForOperation startItem = mHeaderIdList.get(mFrameList.get(startId).getStartIndex() + num);
                    HSFileItemForOperation endItem = mHeaderIdList.get((
                            mFrameList.get(endId).getStartIndex() + mFrameList.get(endId).getCount()) - 1 + num);
                    calculatedPos = new HSReqLocBean();
                    calculatedPos.setStartItem(startItem);
                    calculatedPos.setEndItem(endItem);
                    setRequestStatus(calculatedPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return calculatedPos;

    }


    /**
     * Marks every frame from the start item's frame index to the end item's, inclusive, as
     * requested, using each item's frameListIndex as a position in mFrameList.
     */
    private synchronized void setRequestStatus(HSReqLocBean locBean) {
        int startDayIndex = locBean.getStartItem().getFrameListIndex();
        int endDayIndex = locBean.getEndItem().getFrameListIndex();
        KLog.e("jwfimage", "setRequested: " + startDayIndex + "  endDayIndex  " + endDayIndex);
        for (int i = startDayIndex; i < endDayIndex + 1; i++) {
            if (mFrameList.size() > 0) {
                mFrameList.get(i).setRequested(true);
            }
        }
    }
}
