/*
 * Turns JSON text from the device into list models. parseFrame builds frame headers plus a flat
 * list of placeholder entries, each linked to its header by frame index and to its place in the
 * flat list. parseList builds file items from short-keyed JSON objects. parseAlbumList reads the
 * album list with Gson. JSON errors are printed, and whatever was built so far is returned.
 */
package com.jalvora.histor.filesmodel.h100i.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.bean.h100.HSFrameListBean;
import com.jalvora.histor.bean.h100.ImageBtoBean;
import com.jalvora.histor.h100.babyAlbum.data.beans.AllBabyAlbumBean;
import com.jalvora.histor.h100.babyAlbum.data.beans.BabyAlbumBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSParseUtil {
    /**
     * typeInt 0 groups entries by date under "list_time", and any other value groups them by name
     * under "list_name". The map holds "frameList" and "defaultList", and both are null when the
     * key is absent or info is not valid JSON.
     */
    public static Map<String, ArrayList> parseFrame(String info, int typeInt) {
        Map<String, ArrayList> map = new HashMap<>();
        ArrayList<HSFrameListBean> frameList = null;
        ArrayList<HSFileItemForOperation> defaultList = null;
        String des = "list_time";
        if (typeInt != 0) {
            des = "list_name";
        }
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has(des)) {
                //创建两组数据集合,用于显示图片数据
                defaultList = new ArrayList<>();//用于显示视图,全部日期的集合
                frameList = new ArrayList<>();
                try {
                    JSONArray jsonArray = (JSONArray) jsonObject.get(des);
                    // An empty array leaves both lists empty rather than null.
                    if (jsonArray.length() > 0) {//有数据
                        int startIndex = 0;
                        int itemIndex = 0;
                        int skippedCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            // count must be a JSON integer, because the cast throws
                            // ClassCastException for other types and only JSONException is caught.
                            int count = (int) item.get("count");

                            //每一项frame item,最终放到展示的集合中
                            HSFrameListBean hsFrameListBean = new HSFrameListBean();
                            hsFrameListBean.setCount(count);//当前头有多少张图片
                            hsFrameListBean.setStartIndex(startIndex);//在整个集合中的起始位置
                            if (typeInt == 0) {
                                String day = item.get("date").toString();
                                // Skipping here happens before startIndex moves on and before the
                                // frame is added, so later start indices stay correct. The skipped
                                // entry is counted, so later frame list indices and header ids
                                // leave it out.
                                if (TextUtils.isEmpty(day)) {
                                    skippedCount++;
                                    continue;
                                }
                                // A non-numeric date throws NumberFormatException, which is not
                                // caught here.
                                int dayInt = Integer.valueOf(day);//得到该头的时间
                                hsFrameListBean.setDate(dayInt);//该头所代表的时间
                                for (int k = 0; k < count; k++) {
                                    HSFileItemForOperation hsFileItemForOperation = new HSFileItemForOperation();
                                    hsFileItemForOperation.setDate(dayInt);//该item的日期
                                    // Header ids are 1-based while frame indices are 0-based. If
                                    // entry 0 has an empty date and entry 1 has a date,
                                    // skippedCount is 1, so entry 1 gets frame index 0 and header
                                    // id 1.
                                    hsFileItemForOperation.setHeaderId(i - skippedCount + 1);//头标识
                                    hsFileItemForOperation.setIndex(k);//第几张
                                    hsFileItemForOperation.setSelected(false);
                                    hsFileItemForOperation.setFrameListIndex(i - skippedCount);//该张图所属头的序号
                                    hsFileItemForOperation.setCount(count);//该头总共有多少张
                                    // The running position across all frames equals the frame's
                                    // startIndex plus k, because skipped entries advance neither
                                    // counter.
                                    hsFileItemForOperation.setPosition(itemIndex);
                                    defaultList.add(hsFileItemForOperation);
                                    itemIndex++;
                                }
                            } else {
                                // Name grouping skips nothing, so the frame index equals i, and no
                                // header id is set.
                                String name = item.get("name").toString();
                                hsFrameListBean.setName(name);
                                for (int k = 0; k < count; k++) {
                                    HSFileItemForOperation fileItemForOperation = new HSFileItemForOperation();
                                    fileItemForOperation.setName(name);
                                    fileItemForOperation.setIndex(k);//第几张
                                    fileItemForOperation.setSelected(false);
                                    fileItemForOperation.setFrameListIndex(i);//该张图所属头的序号
                                    fileItemForOperation.setCount(count);//该头总共有多少张
                                    fileItemForOperation.setPosition(itemIndex);
                                    defaultList.add(fileItemForOperation);
                                    itemIndex++;
                                }

                            }
                            // startIndex advances only after the items are built. With counts 3
                            // and 2, the frames start at 0 and 3, and the positions run from 0 to
                            // 4.
                            startIndex = startIndex + count;
                            frameList.add(hsFrameListBean);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("frameList", frameList);
        map.put("defaultList", defaultList);

        return map;

    }

    /**
     * The keys "p", "s", "d" and "q" are required, and the others fall back to defaults. A JSON
     * error on any item ends the loop and returns the items parsed before it.
     */
    public static ArrayList<HSFileItem> parseList(String info) {
        ArrayList<HSFileItem> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.has("l")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("l");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);

                    HSFileItem mData = new HSFileItem();
                    String fileName = (String) item.get("p");
                    // For example, a "p" of "a/b/c.jpg" gives a path of "/drives/a/b/c.jpg", a
                    // file name of "c.jpg" and an extension of "jpg". A name with no dot becomes
                    // its own extension, because lastIndexOf returns -1.
                    String filePath = "/drives/" + fileName;
                    long modifyDate = Long.valueOf(item.get("s").toString());
                    int jsonDate = Integer.valueOf(item.get("d").toString());
                    String nameAZ = null;
                    if (item.has("t")) {
                        nameAZ = item.get("t").toString();
                    }
                    int isCollect = 0;
                    if (item.has("c")) {
                        isCollect = item.getInt("c");
                    }
                    ImageBtoBean imageBtoBean = null;
                    if (item.has("b")) {
                        Type type = new TypeToken<ImageBtoBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        // When "b" is present, the whole item object, not just the "b" value, is
                        // deserialized into ImageBtoBean.
                        imageBtoBean = gson.fromJson(item.toString(), type);
                    }
                    long fileLength = Long.valueOf(item.get("q").toString());
                    String truFileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    String extraFileName = truFileName.substring(truFileName.lastIndexOf(".") + 1);
                    // A missing "th" counts as having a thumbnail, while a present "th" means true
                    // only when it is 1.
                    boolean nhasTh = true;
                    if (item.has("th")) {
                        int nhasThInt = item.getInt("th");
                        nhasTh = nhasThInt == 1;
                    }
                    String picOrVid = "";
                    if (item.has("f")) {
                        picOrVid = item.getString("f");
                    }
                    String albumId = null;
                    if (item.has("id")) {
                        albumId = item.getString("id");
                    }
                    int addTime = 0;
                    if (item.has("at")) {
                        addTime = item.getInt("at");
                    }
                    String picUploader = "";
                    if (item.has("o")) {
                        picUploader = item.getString("o");
                    }
                    // The video length stays at -1 when "len" is absent.
                    long videoLength = -1;
                    if (item.has("len")) {
                        videoLength = item.getLong("len");
                    }
                    mData.setVideoLength(videoLength);
                    mData.setAlbumId(albumId);
                    mData.setPicUploader(picUploader);
                    mData.setAddTime(addTime);
                    mData.setPicOrVid(picOrVid);
                    mData.setDate(jsonDate);
                    mData.setNameAZ(nameAZ);
                    mData.setFilePath(filePath);
                    // The "s" value is multiplied by 1000, which turns seconds into milliseconds.
                    mData.setModifyDate(modifyDate * 1000);
                    mData.setFileName(truFileName);
                    mData.setExtraName(extraFileName);
                    mData.setSelected(false);
                    mData.setDirectory(false);
                    mData.setFileSize(fileLength);
                    mData.setIsCollect(isCollect);
                    mData.setBelongTo(imageBtoBean);
                    mData.setIsHaveTh(nhasTh);
                    list.add(mData);

                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Any exception, including a malformed response, is caught and yields null instead of a list.
     */
    public static List<BabyAlbumBean> parseAlbumList(String resp,int type){
        List<BabyAlbumBean> beanList = null;
        try {
            Gson gson = new Gson();
            AllBabyAlbumBean allBabyAlbumBean = gson.fromJson(resp,AllBabyAlbumBean.class);
            beanList = allBabyAlbumBean.getBabyAlbumBeanList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beanList;
    }
}
