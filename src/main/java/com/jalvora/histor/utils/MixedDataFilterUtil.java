/*
 * Narrows a mixed list of picture and video items to those whose getPicOrVid() matches one target
 * type. In the filtered list, null entries (benches) stand in for runs of mixed data that are not
 * loaded yet. initData builds the first filtered list around a chosen item. After that,
 * loadDataInBenchFromLeftToRight and loadDataInBenchFromRightToLeft fetch one bench at a time
 * through HSCategoryData and splice newly loaded matches in place of its placeholder. benchMap,
 * requestQueue and the cursor fields are shared state that each splice shifts in step, so bench
 * keys keep matching placeholder positions. Changes reach listeners as DataChangedMessage posts on
 * the default EventBus.
 */
package com.jalvora.histor.utils;

import android.content.Context;
import android.util.Pair;

import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryData;
import com.jalvora.histor.filesmodel.h100i.remote.HSCategoryDataListener;
import com.jalvora.histor.filesmodel.h100i.remote.HSReqLocCalculator;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 混合数据过滤帮助类
 */
public class MixedDataFilterUtil {
    /**
     * Tag passed to KLog when a progress callback reports a range that does not touch the current
     * cursor.
     */
    public static final String logTag = "zyqdf";
    /**
     * 表示向左加载
     */
    public static final int LEFT = 0;
    /**
     * 表示向右加载
     */
    public static final int RIGHT = 1;
    /**
     * Codes carried in DataChangedMessage.changedSize: -2 means initData finished and
     * changedPostion is the target's index in filteredData; -3 means load failed; -1 or more is
     * the net change in filteredData length at changedPostion.
     */
    private final static int DATA_INIT_FINISHED = -2;
    /**
     * 数据加载失败的标识符
     */
    private final static int DATA_LOAD_FAILED = -3;
    /**
     * 目标类型
     */
    private String aimType = "";
    /**
     * 过滤器
     */
    private final HSFileManager.FileTypeFilter fileTypeFilter = HSFileManager.FileTypeFilter.BABY_ALBUM;
    /**
     * 过滤后的数据，null项表示Bench占位
     */
    private List<HSFileItemForOperation> filteredData;
    /**
     * 混合数据
     */
    private List<HSFileItemForOperation> mMixedData;
    /**
     * 聚合帧
     */
    private ArrayList<HSFrameListBean> mFrameList;
    /**
     * Used only for its application context, which each new HSCategoryData receives.
     */
    private Context context;
    /**
     * 当前请求的bench在混合数据中的起止索引
     */
    int currentBenchStartIndex = -1;
    /**
     * Inclusive end of the unloaded mixed-data range of the bench being loaded. Right-to-left
     * loading lowers it and left-to-right loading raises the start cursor, and the bench is
     * exhausted once start equals end + 1.
     */
    int currentBenchEndIndex = -1;
    /**
     * Only the latest progress task's subscription is kept, so cancel can dispose that one alone.
     */
    Disposable onProgressDisposable;
    Disposable onFinishDisaposable;
    /**
     * mode and albumId are handed unchanged to HSReqLocCalculator and to every
     * HSCategoryData.setParams call.
     */
    private int mode;
    private String albumId;
    /**
     * Built once from the same mixed list and frames, and shared by every loader this class
     * creates.
     */
    protected HSReqLocCalculator reqLocCalculator;
    /**
     * 每块bench在filteredData中所在位置以及在filteredData中所包含的数据
     * key:bench在filteredData中所在位置
     * value：bench所记录数据的起始位置
     */
    private Map<Integer, Bench> benchMap;
    /**
     * 是否正在请求数据
     */
    private volatile boolean isRequesting = false;
    /**
     * FIFO of loads asked for while another runs. Their benchPosition values are kept in
     * filteredData coordinates by shiftRequestInQueue after each splice.
     */
    private Queue<RequestRecord> requestQueue;
    /**
     * 目的数据是否过滤出了数据，
     */
    private boolean hasReturnedData = false;

    /**
     * Keeps both lists by reference, not as copies, so isLoaded() and item reads see the same
     * mixed list the loaders are given. filteredData stays empty until initData's background
     * result is assigned.
     */
    public MixedDataFilterUtil(Context context, List<HSFileItemForOperation> mMixedData, ArrayList<HSFrameListBean> mFrameList, int mode, String albumId) {
        this.mMixedData = mMixedData;
        this.mFrameList = mFrameList;
        this.context = context;
        this.mode = mode;
        this.albumId = albumId;
        reqLocCalculator = new HSReqLocCalculator(mMixedData, mFrameList, mode);
        benchMap = new HashMap<>();
        requestQueue = new LinkedList<>();
        filteredData = new ArrayList<>();
    }

    /**
     * Rebuilds the queue in the same order, adding shiftSize to records at or after benchPosition.
     * For example, positions [2, 5] with benchPosition 2 and shift 3 become [5, 8]. Unlike
     * shiftBenchInBenchMap, the equal position also moves.
     */
    private void shiftRequestInQueue(int benchPosition, int shiftSize) {
        Queue<RequestRecord> queue = new LinkedList<>();
        while (requestQueue.size() != 0) {
            RequestRecord poll = requestQueue.poll();
            if (poll.benchPosition >= benchPosition) {
                poll.benchPosition += shiftSize;
            }

            queue.add(poll);
        }

        requestQueue = queue;
    }

    /**
     * 把benchMap从benchPos开始的数据后移size
     *
     * @param benchPos
     * @param size
     */
    private void shiftBenchInBenchMap(int benchPos, int size) {
        // A new map is needed because keys change. Keys strictly greater than benchPos move by
        // size and their Bench.posInFilteredData follows, while an equal key stays. For example,
        // keys {0, 4, 9} with benchPos 4 and size 2 become {0, 4, 11}. Callers delete the current
        // bench's key before shifting.
        HashMap<Integer, Bench> newBenchMap = new HashMap<>();
        Set<Integer> keySet = benchMap.keySet();
        for (int key : keySet) {
            int oldKey = key;
            if (key > benchPos) {
                key += size;
                Bench oldValue = benchMap.get(oldKey);
                oldValue.posInFilteredData = key;
            }
            Bench value = benchMap.get(oldKey);
            newBenchMap.put(key, value);
        }

        // Refills the existing map instead of reassigning the field.
        benchMap.clear();
        benchMap.putAll(newBenchMap);
    }

    /**
     * 过滤数据
     *
     * @param filterPosition 要过滤的位置
     */
    public void initData(int filterPosition) {
        // The filtering runs on the computation scheduler. Its single result, the target's index
        // in filteredData, is posted from the main thread as a DATA_INIT_FINISHED message.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // A negative position emits nothing, so no init message is posted at all.
                if (filterPosition < 0) {
                    return;
                }
                /**
                 * 获取要加载的目标类型，并赋值
                 */
                String aimType = mMixedData.get(filterPosition).getFileItem().getPicOrVid();
                // Any value other than "1" becomes "0", so the target type is one of two strings.
                if ("1".equals(aimType)) {
                    MixedDataFilterUtil.this.setAimType("1");
                } else {
                    MixedDataFilterUtil.this.setAimType("0");
                }

                // Counts loaded items ending just left of the target; the target itself is not
                // tested for isLoaded. For example, if items 4 to 6 are loaded and filterPosition
                // is 7, then leftSize is 3 and leftLoadedIndex is 4.
                int leftSize = getLoadedDataSize(filterPosition - 1, LEFT);
                int leftLoadedIndex = filterPosition - leftSize;/*左侧已加载区域的起始索引*/

                int rightSize = getLoadedDataSize(filterPosition + 1, RIGHT);
                int rightLoadedAreaIndex = filterPosition + rightSize;/*右侧已加载区域的结束索引*/
                // Matches from the inclusive loaded run, target included, since the target's own
                // type set aimType.
                List<HSFileItemForOperation> filteredPrimaryData = filterMixedData(leftLoadedIndex, rightLoadedAreaIndex);
                int desDataPos = 0;

                // The number of matches left of the target inside the run equals the target's
                // index in the list. For example, with run start 4, target 7 and a match only at
                // 5, the result is 1.
                if (filterPosition != 0) {
                    List<HSFileItemForOperation> desData = filterMixedData(leftLoadedIndex, filterPosition - 1);
                    desDataPos = desData.size();
                }

                // A leading placeholder stands for mixed data 0 to leftLoadedIndex - 1 under key
                // 0, and it pushes the target one place right.
                if (leftLoadedIndex != 0/*左侧存在未加载的数据*/) {
                    insertBenchInCurFilteredData(LEFT, filteredPrimaryData);
                    addBenchRecordInBenchMap(0, new Bench(0, 0, leftLoadedIndex - 1));
                    desDataPos += 1;
                }

                // The left placeholder is inserted first, so size() - 1 already counts it. For
                // example, 3 matches plus a left bench plus a right bench give length 5, and the
                // right bench gets key 4.
                if (rightLoadedAreaIndex != mMixedData.size() - 1) {
                    insertBenchInCurFilteredData(RIGHT, filteredPrimaryData);
                    addBenchRecordInBenchMap(filteredPrimaryData.size() - 1, new Bench(filteredPrimaryData.size() - 1, rightLoadedAreaIndex + 1, mMixedData.size() - 1));
                }
                // Published only once fully built; until then getFilteredData returns the previous
                // list.
                filteredData = filteredPrimaryData;
                emitter.onNext(desDataPos);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        notifyDataInitFinished(integer);
                    }
                });
    }

    /**
     * "1" or "0" once initData has run, and the empty string before.
     */
    public String getAimType() {
        return aimType;
    }

    public void setAimType(String aimType) {
        this.aimType = aimType;
    }

    /**
     * Returns the live list, which the loaders later change in place; null entries are
     * placeholders.
     */
    public List<HSFileItemForOperation> getFilteredData() {
        return filteredData;
    }

    /**
     * 是否为目标类型数据
     *
     * @param fileItemForOperation
     * @return
     */
    private boolean isAimTypeData(HSFileItemForOperation fileItemForOperation) {
        // Null items and items without a file item never match, so filterMixedData drops them.
        if (fileItemForOperation != null && fileItemForOperation.getFileItem() != null) {
            return fileItemForOperation.getFileItem().getPicOrVid().equals(getAimType());
        }
        return false;
    }

    /**
     * 获取index位置的混合数据所属bench的已加载数据的长度
     *
     * @param index
     * @param direction 指示0为左侧加载，1为右侧加载
     * @return
     */
    private int getLoadedDataSize(int index, int direction) {
        // Out-of-range indexes count as nothing loaded, for example index -1 when initData targets
        // position 0.
        if (index < 0 || index >= mMixedData.size()) {
            return 0;
        }
        // Any direction other than LEFT is handled as RIGHT.
        if (direction == LEFT) {
            return getLeftLoadedDataSize(index);
        } else {
            return getRightLoadedDataSize(index);
        }
    }

    /**
     * 向左查找已加载的个数
     *
     * @param index
     * @return
     */
    private int getLeftLoadedDataSize(int index) {
        // Counts the consecutive loaded items from index downward and stops at the first unloaded
        // one. For example, with 2 to 5 loaded and 1 unloaded, index 5 gives 4.
        int dataSize = 0;
        for (; index >= 0; index--) {
            if (!mMixedData.get(index).isLoaded()) {
                break;
            }
            dataSize++;
        }

        return dataSize;
    }

    /**
     * 向右查找已加载的个数
     *
     * @param index
     * @return
     */
    private int getRightLoadedDataSize(int index) {
        // Mirror of the left count, walking upward to the end of the list.
        int dataSize = 0;
        for (; index <= mMixedData.size() - 1; index++) {
            if (!mMixedData.get(index).isLoaded()) {
                break;
            }
            dataSize++;
        }

        return dataSize;
    }

    /**
     * @param startIndex 开始索引
     * @param endIndex   结束位置
     * @return
     */
    private List<HSFileItemForOperation> filterMixedData(int startIndex, int endIndex) {
        // Bounds are inclusive. A start greater than end yields an empty list, and both bounds
        // must lie inside mixedData.
        List<HSFileItemForOperation> subList = new ArrayList<>();
        for (int i = startIndex; i <= endIndex; i++) {
            HSFileItemForOperation hsFileItemForOperation = mMixedData.get(i);
            if (isAimTypeData(hsFileItemForOperation)) {
                subList.add(hsFileItemForOperation);
            }
        }

        return subList;
    }

    /**
     * 根据位置使用一整块数据替换该位置上的bench
     *
     * @param benchIndex
     * @param mItems
     */
    private void replaceBenchWithCurrentFilteredData(int benchIndex, List<HSFileItemForOperation> mItems) {
        // Removing one placeholder and inserting mItems at the same spot changes the length by
        // mItems.size() - 1. An empty mItems just drops the placeholder, a change of -1.
        filteredData.remove(benchIndex);/*删除bench*/
        filteredData.addAll(benchIndex, mItems);
    }

    /**
     * 根据索引位置左/右插入Bench
     *
     * @param index
     * @param mItems
     */
    private void insertBenchInCurFilteredData(int index, List<HSFileItemForOperation> mItems) {
        // Mutates the caller's list: LEFT prepends a null placeholder, and anything else appends
        // one.
        if (index == LEFT) {
            mItems.add(0, null);
        } else {
            mItems.add(null);
        }
    }

    /**
     * 在benchMap中记录bench
     *
     * @param index
     * @param data
     */
    private void addBenchRecordInBenchMap(int index, Bench data) {
        // An existing entry under the same key is overwritten.
        if (benchMap == null) {
            benchMap = new HashMap<>();
        }

        benchMap.put(index, data);
    }

    /**
     * 从benchMap中删除bench记录
     *
     * @param index
     */
    private void deleteBenchInBenchMap(int index) {
        // Removing a key that is absent changes nothing.
        benchMap.remove(index);
    }

    /**
     * 加载请求
     *
     * @param index
     */
    public void loadDataInBenchFromRightToLeft(int index) {
        // The same-bench check only applies while busy. If the bench has no record, the method
        // returns and nothing is requested.
        if (isRequesting) {
            if (index == currentRequestingBenchIndex) {
                return;
            }
            // Queued as RIGHT so that onFinish replays it through this method once the running
            // load clears currentRequestingBenchIndex.
            requestQueue.add(new RequestRecord(index, RIGHT));
            return;
        }
        Bench data = benchMap.get(index);
        if (data == null) {
            return;
        }
        // Claims the single request slot and resets the flag the retry logic in onFinish reads.
        isRequesting = true;
        currentRequestingBenchIndex = index;
        hasReturnedData = false;

        /**
         *加载该bench最右侧（靠近基准游标）的数据，保证每次返回的数据都在起始位置。
         */
        this.currentBenchEndIndex = data.endIndex;/*当前该bench最大索引*/
        this.currentBenchStartIndex = data.startIndex;/*当前该bench最小索引*/
        // A fresh loader on each call, kept in fromRtoL so cancel can pause it. Nothing is fetched
        // until start() at the end of this chain.
        fromRtoL = new HSCategoryData(context.getApplicationContext(), reqLocCalculator, mMixedData, mFrameList);
        String name = "";
        fromRtoL
                .setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, albumId)
                .setPosition(this.currentBenchEndIndex)/*设置请求起始位置*/
                .register(new HSCategoryDataListener(name) {
                    @Override
                    public void onProgress(int startIndex, int endIndex) {
                        // Progress and finish tasks are subscribed on Schedulers.single, whose one
                        // thread runs them one after another in submission order. This keeps the
                        // shared cursors and maps from being changed by two tasks at once.
                        onProgressDisposable = Observable.create(new ObservableOnSubscribe<Pair<Integer, Integer>>() {
                            @Override
                            public void subscribe(ObservableEmitter<Pair<Integer, Integer>> emitter) throws Exception {
                                // Accepts only a range ending at the end cursor, that is,
                                // contiguous with what has loaded from the right. For example,
                                // bench 10 to 30 with progress 25 to 30 moves the end cursor to 24
                                // and filters 25 to 30.
                                if (endIndex == currentBenchEndIndex) {
                                    int tempIndex = currentBenchEndIndex;
                                    currentBenchEndIndex = startIndex - 1;
                                    currentRequestingBenchIndex = index;
                                    List<HSFileItemForOperation> subList = filterMixedData(currentBenchEndIndex + 1, tempIndex);
                                    // When matches exist and the bench still has unloaded data, a
                                    // new placeholder is prepended to them so it stays at the same
                                    // index. For example, 3 matches become [null, a, b, c],
                                    // replacing one entry with four, so later benches and queued
                                    // requests shift by 3.
                                    if (subList.size() != 0) {
                                        /**
                                         * 处理bench在benchMap中、In过滤数据中、请求队列中、之后请求记录的问题
                                         */
                                        deleteBenchInBenchMap(index);
                                        // The end cursor has passed the start, so the bench record
                                        // is not re-added.
                                        if (currentBenchEndIndex == currentBenchStartIndex - 1) {/*整块数据已加载完*/
                                            shiftRequestInQueue(index, -1);
                                            shiftBenchInBenchMap(index, -1);
                                        } else {/*该块数据未加载完*/
                                            insertBenchInCurFilteredData(LEFT, subList);
                                            shiftBenchInBenchMap(index, subList.size() - 1);
                                            shiftRequestInQueue(index, subList.size() - 1);
                                            // The shrunken bench keeps its old key with the
                                            // updated inclusive range.
                                            Bench newBench = new Bench(index, currentBenchStartIndex, currentBenchEndIndex);
                                            addBenchRecordInBenchMap(index, newBench);
                                        }
                                        replaceBenchWithCurrentFilteredData(index, subList);
                                        // changedSize is the net length change at the bench
                                        // position, posted right here from the progress task.
                                        notifyDataChangedPostionAndSize(index, subList.size() - 1);
                                        hasReturnedData = true;
                                    } else {
                                        // With no matches, only an exhausted bench changes the
                                        // list, by removing its placeholder and posting -1.
                                        // Otherwise only the cursor has moved.
                                        if (currentBenchEndIndex == currentBenchStartIndex - 1) {/*整块数据已加载完*/
                                            deleteBenchInBenchMap(index);
                                            replaceBenchWithCurrentFilteredData(index, subList);
                                            shiftRequestInQueue(index, -1);
                                            shiftBenchInBenchMap(index, -1);
                                            notifyDataChangedPostionAndSize(index, subList.size() - 1);
                                            hasReturnedData = true;
                                            // Clearing the index sends the coming onFinish into
                                            // its queue-draining branch.
                                            currentRequestingBenchIndex = -1;
                                        }
                                    }
                                } else {
                                    // A mismatched range is ignored and leaves the cursor as it
                                    // was.
                                    KLog.e(logTag, "收到的数据位置与当前游标位置不一致!!!");
                                }
                            }
                        }).subscribeOn(Schedulers.single())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                                    @Override
                                    public void accept(Pair<Integer, Integer> integerIntegerPair) throws Exception {
                                        notifyDataChangedPostionAndSize(integerIntegerPair.first, integerIntegerPair.second);
                                    }
                                });
                    }

                    @Override
                    public void onFailed() {
                        /*加载失败，通知并重置请求状态*/
                        notifyDataLoadFailed(index);
                        // Frees the request slot so the next call can start. The queue is not
                        // drained in this branch.
                        isRequesting = false;
                        currentRequestingBenchIndex = -1;
                    }

                    @Override
                    public void onFinish() {
                        onFinishDisaposable = Observable.create(new ObservableOnSubscribe<Pair<Integer, Integer>>() {
                            @Override
                            public void subscribe(ObservableEmitter<Pair<Integer, Integer>> emitter) throws Exception {
                                // An index of -1 means the bench was finished during progress, so
                                // one queued request is replayed. That request drains the next one
                                // from its own onFinish.
                                if (currentRequestingBenchIndex == -1) {
                                    isRequesting = false;
                                    if (requestQueue.size() == 0) {
                                        return;
                                    }
                                    RequestRecord poll = requestQueue.poll();
                                    if (poll.direction == LEFT) {
                                        loadDataInBenchFromLeftToRight(poll.benchPosition);
                                    } else {
                                        loadDataInBenchFromRightToLeft(poll.benchPosition);
                                    }
                                    return;
                                }
                                // Picks up items loaded since the last accepted progress by
                                // counting down from the end cursor. For example, with start 10,
                                // end 24 and items 20 to 24 loaded, loadedSize is 5; since 10 + 5
                                // - 1 <= 24, the end cursor becomes 19 and 20 to 24 are filtered.
                                int loadedSize = getLoadedDataSize(currentBenchEndIndex, LEFT);
                                if (loadedSize > 0) {
                                    int oldBenchEndIndex = currentBenchEndIndex;/*标志原始加载位置，注意和当前请求的bench已加载数据的终止位置相对应*/
                                    // The cursor moves only when the counted run fits inside the
                                    // bench's remaining range. Otherwise subList covers an empty
                                    // range.
                                    if (currentBenchStartIndex + loadedSize - 1 <= currentBenchEndIndex) {
                                        currentBenchEndIndex = currentBenchEndIndex - loadedSize;
                                    }
                                    List<HSFileItemForOperation> subList = filterMixedData(currentBenchEndIndex + 1, oldBenchEndIndex);
                                    if (subList.size() > 0) {
                                        deleteBenchInBenchMap(currentRequestingBenchIndex);
                                        if (currentBenchEndIndex == currentBenchStartIndex - 1) {/*整块数据已加载完*/
                                            shiftRequestInQueue(currentRequestingBenchIndex, -1);
                                            shiftBenchInBenchMap(currentRequestingBenchIndex, -1);
                                        } else {
                                            insertBenchInCurFilteredData(LEFT, subList);/*请求到了中间的数据（不算请求的终止端）*/
                                            Bench newBench = new Bench(currentRequestingBenchIndex, currentBenchStartIndex, currentBenchEndIndex);
                                            shiftBenchInBenchMap(currentRequestingBenchIndex, subList.size() - 1);
                                            addBenchRecordInBenchMap(currentRequestingBenchIndex, newBench);
                                            shiftRequestInQueue(currentRequestingBenchIndex, subList.size() - 1);
                                        }
                                        replaceBenchWithCurrentFilteredData(currentRequestingBenchIndex, subList);
                                        hasReturnedData = true;
                                        // The pair is handed to the main thread, where it is
                                        // posted as a DataChangedMessage.
                                        emitter.onNext(new Pair<>(currentRequestingBenchIndex, subList.size() - 1));
                                        currentRequestingBenchIndex = -1;
                                        isRequesting = false;
                                    } else {
                                        // Nothing matched. If no progress returned matches either,
                                        // the bench is re-recorded with the current cursors and
                                        // loading restarts for it. The slot and index are cleared
                                        // first so the restart is neither queued nor rejected as a
                                        // duplicate.
                                        isRequesting = false;
                                        if (!hasReturnedData) {
                                            deleteBenchInBenchMap(currentRequestingBenchIndex);
                                            Bench newBench = new Bench(currentRequestingBenchIndex, currentBenchStartIndex, currentBenchEndIndex);
                                            addBenchRecordInBenchMap(currentRequestingBenchIndex, newBench);
                                            int index1 = currentRequestingBenchIndex;
                                            currentRequestingBenchIndex = -1;
                                            loadDataInBenchFromRightToLeft(index1);
                                        } else {
                                            // Some matches were already delivered, so the load
                                            // ends here and queued requests stay queued.
                                            currentRequestingBenchIndex = -1;
                                        }
                                    }
                                } else {
                                    // Nothing loaded at the end cursor: same retry rule as above.
                                    isRequesting = false;
                                    if (!hasReturnedData) {
                                        deleteBenchInBenchMap(currentRequestingBenchIndex);
                                        Bench newBench = new Bench(currentRequestingBenchIndex, currentBenchStartIndex, currentBenchEndIndex);
                                        addBenchRecordInBenchMap(currentRequestingBenchIndex, newBench);
                                        int index1 = currentRequestingBenchIndex;
                                        currentRequestingBenchIndex = -1;
                                        loadDataInBenchFromRightToLeft(index1);
                                    } else {
                                        currentRequestingBenchIndex = -1;
                                    }
                                }
                            }
                        }).subscribeOn(Schedulers.single())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                                    @Override
                                    public void accept(Pair<Integer, Integer> integerIntegerPair) throws Exception {
                                        notifyDataChangedPostionAndSize(integerIntegerPair.first, integerIntegerPair.second);
                                    }
                                });
                    }
                }).start();
    }

    /**
     * filteredData position of the bench in flight, or -1 when none. Left-to-right splices move it
     * along with the bench.
     */
    private int currentRequestingBenchIndex = -1;
    /**
     * Latest loader for each direction, kept so cancel can pause them.
     */
    private HSCategoryData fromLtOR = null;
    private HSCategoryData fromRtoL = null;

    /**
     * Mirror of the right-to-left load. It starts at the bench's start index and raises
     * currentBenchStartIndex. Matches go before the remaining placeholder, so the bench itself
     * moves right by the net growth after each splice.
     */
    public void loadDataInBenchFromLeftToRight(int index) {
        //如果当前的index正在请求
        if (index == currentRequestingBenchIndex) {
            // Unlike the right-to-left variant, a repeat for the bench in flight is dropped even
            // when no request is running.
            return;
        }
        if (isRequesting) {
            requestQueue.add(new RequestRecord(index, LEFT));/*添加到请求记录的最末尾*/
            return;
        }
        Bench data = benchMap.get(index);
        if (data == null) {
            return;
        }
        isRequesting = true;
        currentRequestingBenchIndex = index;
        hasReturnedData = false;
        currentBenchEndIndex = data.endIndex;/*当前该bench最大索引*/
        currentBenchStartIndex = data.startIndex;/*当前该bench最小索引*/

        fromLtOR = new HSCategoryData(context.getApplicationContext(), reqLocCalculator, mMixedData, mFrameList);

        String name = "";
        fromLtOR
                .setParams(HSDeviceInfo.CURRENT_SN, fileTypeFilter, mode, albumId)
                .setPosition(currentBenchStartIndex)/*设置请求起始位置*/
                .register(new HSCategoryDataListener(name) {
                    @Override
                    public void onProgress(int startIndex, int endIndex) {
                        /**
                         * 当前在请求数据位置过程中，异步进行
                         */
                        onProgressDisposable = Observable.create(new ObservableOnSubscribe<Pair<Integer, Integer>>() {
                            @Override
                            public void subscribe(ObservableEmitter<Pair<Integer, Integer>> emitter) throws Exception {
                                // Accepts only a range starting at the start cursor. For example,
                                // bench 10 to 30 with progress 10 to 14 moves the start cursor to
                                // 15 and filters 10 to 14.
                                if (startIndex == currentBenchStartIndex) {
                                    int originStartIndex = currentBenchStartIndex;
                                    currentBenchStartIndex = endIndex + 1;
                                    List<HSFileItemForOperation> subList = filterMixedData(originStartIndex, currentBenchStartIndex - 1);
                                    if (subList.size() != 0) {
                                        int tempIndex = currentRequestingBenchIndex;
                                        deleteBenchInBenchMap(currentRequestingBenchIndex);
                                        if (currentBenchStartIndex == currentBenchEndIndex + 1) {
                                            shiftRequestInQueue(tempIndex, -1);
                                            shiftBenchInBenchMap(tempIndex, -1);
                                            currentRequestingBenchIndex = -1;
                                        } else {
                                            // Appending the placeholder makes subList.size() - 1
                                            // the net growth. For example, bench at 4 with 3
                                            // matches gives [a, b, c, null] at 4 to 7, so the
                                            // bench moves to 4 + 4 - 1 = 7.
                                            insertBenchInCurFilteredData(RIGHT, subList);/*请求到了中间的数据（不算请求的终止端）*/
                                            shiftBenchInBenchMap(tempIndex/*此时的currentRequestingBenchIndex指向request之前的位置*/, subList.size() - 1);/*将右边沿的数据增加，bench需要右移*/
                                            shiftRequestInQueue(tempIndex, subList.size() - 1);
                                            currentRequestingBenchIndex = currentRequestingBenchIndex + subList.size() - 1;
                                            Bench newBench = new Bench(currentRequestingBenchIndex, currentBenchStartIndex, currentBenchEndIndex);
                                            addBenchRecordInBenchMap(currentRequestingBenchIndex, newBench);
                                        }
                                        replaceBenchWithCurrentFilteredData(tempIndex, subList);
                                        hasReturnedData = true;
                                        // Reports the bench's old position, where the splice
                                        // began, with the net length change.
                                        emitter.onNext(new Pair<>(tempIndex, subList.size() - 1));
                                    } else {
                                        // No matches and the bench is exhausted: the placeholder
                                        // is removed and -1 is emitted.
                                        if (currentBenchStartIndex == currentBenchEndIndex + 1) {
                                            deleteBenchInBenchMap(currentRequestingBenchIndex);
                                            replaceBenchWithCurrentFilteredData(currentRequestingBenchIndex, subList);
                                            shiftRequestInQueue(currentRequestingBenchIndex, -1);
                                            shiftBenchInBenchMap(currentRequestingBenchIndex, -1);
                                            emitter.onNext(new Pair<>(currentRequestingBenchIndex, subList.size() - 1));
                                            currentRequestingBenchIndex = -1;
                                        }
                                    }
                                } else {
                                    // A mismatched range is ignored and leaves the cursor as it
                                    // was.
                                    KLog.e(logTag, "收到的数据位置与当前游标位置不一致!!!");
                                }
                            }
                        }).subscribeOn(Schedulers.single())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                                    @Override
                                    public void accept(Pair<Integer, Integer> integerIntegerPair) throws Exception {
                                        notifyDataChangedPostionAndSize(integerIntegerPair.first, integerIntegerPair.second);
                                    }
                                });
                    }

                    @Override
                    public void onFailed() {
                        /*加载失败，通知并重置请求状态*/
                        notifyDataLoadFailed(index);
                        isRequesting = false;
                        currentRequestingBenchIndex = -1;
                    }

                    @Override
                    public void onFinish() {
                        onFinishDisaposable = Observable.create(new ObservableOnSubscribe<Pair<Integer, Integer>>() {
                            @Override
                            public void subscribe(ObservableEmitter<Pair<Integer, Integer>> emitter) throws Exception {
                                // Same queue-draining step as the right-to-left onFinish.
                                if (currentRequestingBenchIndex == -1) {
                                    isRequesting = false;
                                    if (requestQueue.size() == 0) {
                                        return;
                                    }
                                    RequestRecord poll = requestQueue.poll();
                                    if (poll.direction == LEFT) {
                                        loadDataInBenchFromLeftToRight(poll.benchPosition);
                                    } else {
                                        loadDataInBenchFromRightToLeft(poll.benchPosition);
                                    }
                                    return;
                                }

                                Bench data1 = benchMap.get(currentRequestingBenchIndex);
                                // Counts items loaded since the last accepted progress, upward
                                // from the start cursor. For example, with start 15, end 30 and 15
                                // to 19 loaded, the start cursor becomes 20 and 15 to 19 are
                                // filtered.
                                int loadedSize = getLoadedDataSize(currentBenchStartIndex, RIGHT);/*从currentBenchStartIndex向右统计已加载的数据*/
                                if (loadedSize > 0) {
                                    int oldBenchStartIndex = currentBenchStartIndex;/*标志原始加载位置*/
                                    // Advances only when the counted run fits inside the bench's
                                    // remaining range.
                                    if (currentBenchStartIndex + loadedSize - 1 <= currentBenchEndIndex) {
                                        currentBenchStartIndex = currentBenchStartIndex + loadedSize;
                                    }
                                    List<HSFileItemForOperation> subList = filterMixedData(oldBenchStartIndex, currentBenchStartIndex - 1);
                                    if (subList.size() > 0) {
                                        deleteBenchInBenchMap(currentRequestingBenchIndex);
                                        // Holds the pre-splice position, since the index may move
                                        // before replaceBenchWithCurrentFilteredData runs.
                                        int tempIndex = currentRequestingBenchIndex;
                                        if (currentBenchStartIndex == currentBenchEndIndex + 1) {/*整块数据已加载完*/
                                            shiftRequestInQueue(currentRequestingBenchIndex, -1);
                                            shiftBenchInBenchMap(currentRequestingBenchIndex, -1);
                                        } else {
                                            insertBenchInCurFilteredData(RIGHT, subList);/*请求到了中间的数据（不算请求的终止端）*/
                                            shiftBenchInBenchMap(currentRequestingBenchIndex, subList.size() - 1);
                                            shiftRequestInQueue(currentRequestingBenchIndex, subList.size() - 1);
                                            currentRequestingBenchIndex = currentRequestingBenchIndex + subList.size() - 1;
                                            Bench newBench = new Bench(currentRequestingBenchIndex, currentBenchStartIndex, currentBenchEndIndex);
                                            addBenchRecordInBenchMap(currentRequestingBenchIndex, newBench);
                                        }
                                        replaceBenchWithCurrentFilteredData(tempIndex, subList);
                                        hasReturnedData = true;
                                        // Emitted with the old position, which is where the list
                                        // changed.
                                        emitter.onNext(new Pair<>(tempIndex, subList.size() - 1));
                                        currentRequestingBenchIndex = -1;
                                        isRequesting = false;
                                    } else {
                                        isRequesting = false;
                                        // Nothing matched in this load: re-record the bench with
                                        // the current cursors and restart it. The slot and index
                                        // are cleared first so the restart is not rejected.
                                        if (!hasReturnedData) {
                                            deleteBenchInBenchMap(currentRequestingBenchIndex);
                                            Bench newBench = new Bench(currentRequestingBenchIndex, currentBenchStartIndex, currentBenchEndIndex);
                                            addBenchRecordInBenchMap(currentRequestingBenchIndex, newBench);
                                            int index1 = currentRequestingBenchIndex;
                                            currentRequestingBenchIndex = -1;
                                            loadDataInBenchFromLeftToRight(index1);
                                        } else {
                                            currentRequestingBenchIndex = -1;
                                        }
                                    }
                                } else {
                                    // Nothing loaded at the start cursor: same retry rule.
                                    isRequesting = false;
                                    if (!hasReturnedData) {
                                        deleteBenchInBenchMap(currentRequestingBenchIndex);
                                        Bench newBench = new Bench(currentRequestingBenchIndex, currentBenchStartIndex, currentBenchEndIndex);
                                        addBenchRecordInBenchMap(currentRequestingBenchIndex, newBench);
                                        int index1 = currentRequestingBenchIndex;
                                        currentRequestingBenchIndex = -1;
                                        loadDataInBenchFromLeftToRight(index1);
                                    } else {
                                        currentRequestingBenchIndex = -1;
                                    }
                                }
                            }
                        }).subscribeOn(Schedulers.single())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Pair<Integer, Integer>>() {
                                    @Override
                                    public void accept(Pair<Integer, Integer> integerIntegerPair) throws Exception {
                                        notifyDataChangedPostionAndSize(integerIntegerPair.first, integerIntegerPair.second);
                                    }
                                });
                    }
                }).start();
    }

    /**
     * Empties the queue, pauses both loaders and disposes the latest progress and finish tasks.
     * isRequesting and the cursors keep their values.
     */
    public void cancel() {
        requestQueue.clear();
        if (fromLtOR != null) {
            fromLtOR.pause();
        }
        if (fromRtoL != null) {
            fromRtoL.pause();
        }
        if(onProgressDisposable != null && !onProgressDisposable.isDisposed()){
            onProgressDisposable.dispose();
        }
        if(onFinishDisaposable!= null && !onFinishDisaposable.isDisposed()){
            onFinishDisaposable.dispose();
        }

    }


    /**
     * position is the target's index in filteredData.
     */
    private void notifyDataInitFinished(int position) {
        notifyDataChangedPostionAndSize(position, DATA_INIT_FINISHED);
    }

    /**
     * changedPostion is the bench position the request was made for.
     */
    private void notifyDataLoadFailed(int changedPostion) {
        DataChangedMessage dataChangedMessage = new DataChangedMessage(changedPostion, DATA_LOAD_FAILED);
        EventBus.getDefault().post(dataChangedMessage);
    }

    /**
     * 通知指定位置的Bench的数据量改变量
     *
     * @param changedPostion 改变的数据的位置
     * @param changedSize    该位置的Bench的后续改变量，正-增加，负-缩小
     */
    private void notifyDataChangedPostionAndSize(int changedPostion, int changedSize) {
        DataChangedMessage dataChangedMessage = new DataChangedMessage(changedPostion, changedSize);
        EventBus.getDefault().post(dataChangedMessage);
    }

    /**
     * 获取benchList
     *
     * @return
     */
    public List<Integer> getBenchList() {
        // A snapshot of the current placeholder positions, in HashMap iteration order rather than
        // sorted.
        return new ArrayList<>(benchMap.keySet());
    }

    /**
     * Receivers tell the kinds apart by changedSize alone, using the static helpers below.
     */
    public static class DataChangedMessage {
        int changedPostion;
        int changedSize;

        public DataChangedMessage(int changedPostion, int changedSize) {
            this.changedPostion = changedPostion;
            this.changedSize = changedSize;
        }

        public int getChangedPostion() {
            return changedPostion;
        }

        public int getChangedSize() {
            return changedSize;
        }
    }

    /**
     * True only for the -2 init code.
     */
    public static boolean isDataInitFinished(DataChangedMessage dataChangedMessage) {
        return dataChangedMessage.getChangedSize() == DATA_INIT_FINISHED;
    }

    /**
     * True only for the -3 failure code.
     */
    public static boolean isDataLoadFailed(DataChangedMessage dataChangedMessage) {
        return dataChangedMessage.getChangedSize() == DATA_LOAD_FAILED;
    }

    public static boolean isDataLoadSucceed(DataChangedMessage dataChangedMessage) {
        // A size of -1 means one placeholder was removed with no items added, and 0 that one item
        // took its place; both still count as success.
        return dataChangedMessage.getChangedSize() > DATA_INIT_FINISHED;
    }

    /**
     * startIndex and endIndex bound, inclusively, the mixed-data range still unloaded.
     * posInFilteredData equals the bench's key in benchMap, and shiftBenchInBenchMap keeps the two
     * equal.
     */
    static class Bench {
        /*列表（filteredData）中Bench的起始位置*/
        public int posInFilteredData;
        /*原始混合数据的开始Position*/
        public int startIndex;
        /*原始混合数据的结束Position*/
        public int endIndex;

        public Bench(int posInFilteredData, int startIndex, int endIndex) {
            this.posInFilteredData = posInFilteredData;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

    /**
     * LEFT records are replayed through loadDataInBenchFromLeftToRight and RIGHT records through
     * loadDataInBenchFromRightToLeft.
     */
    static class RequestRecord {
        /*列表（filteredData）中Bench的起始位置*/
        int benchPosition;
        /*请求方向*/
        int direction;

        public RequestRecord(int benchPosition, int direction) {
            this.benchPosition = benchPosition;
            this.direction = direction;
        }
    }
}
