package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.jalvora.histor.R;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSFileManager;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.HSH100ICustomBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100DocBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100ImageBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100MusicBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100VideoBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IAllBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IDocBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IImageBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IMusicBrowser;
import com.jalvora.histor.ui.filebrowser.h100i.HSH100IVideoBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskDocFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskImageFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskMusicFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUDiskVideoFileBrowser;
import com.jalvora.histor.ui.filebrowser.udisk.HSUdiskFileBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceDocBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceFileBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceImageBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceMusicBrowser;
import com.jalvora.histor.ui.filebrowser.w100.HSWDeviceVideoBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100DocBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100ImageBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100MusicBrowser;
import com.jalvora.histor.ui.filebrowser.w100new.HSW100VideoBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.AudioUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSFileUtil;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.StringUtil;
import com.jalvora.histor.utils.ToastUtil;
import java.util.ArrayList;

/**
 * 文件浏览
 */


public class HSFileActivity extends Activity implements IViewChange, AllIView, View.OnClickListener,
        OnFileErrorItemClickListener, IFileMoreOnClick, IDiskMoreOnClick, HSUnloadDataManager.OnDataUpdate, IDiskStatusChange, HSDeleteManager.IDeleteListener {

    private HSViewPager mViewPager;
    private ImageView mMusic;

    private int inx;

    private boolean fromTaskGlance;

    //w100分类
    private HSWDeviceFileBrowser mWDeviceFileBrowser;
    private HSWDeviceImageBrowser mWDeviceImageBrowser;
    private HSWDeviceMusicBrowser mWDeviceMusicBrowser;
    private HSWDeviceVideoBrowser mWDeviceVideoBrowser;
    private HSWDeviceDocBrowser mWDeviceDocBrowser;
    private HSW100ImageBrowser mW100ImageBrowser;
    private HSW100MusicBrowser mW100MusicBrowser;
    private HSW100DocBrowser mW100DocBrowser;
    private HSW100VideoBrowser mW100VideoBrowser;


    //h100分类
    private HSH100FileBrowser mH100FileBrowser;
    private HSH100ImageBrowser mH100ImageBrowser;
    private HSH100MusicBrowser mH100MusicBrowser;
    private HSH100VideoBrowser mH100VideoBrowser;
    private HSH100DocBrowser mH100DocBrowser;



    //h100i分类
    private HSH100IAllBrowser mH100IAllBrowser;
    private HSH100IImageBrowser mH100IImageBrowser;
    private HSH100IMusicBrowser mH100IMusicBrowser;
    private HSH100IVideoBrowser mH100IVideoBrowser;
    private HSH100IDocBrowser mH100IDocBrowser;
    private HSH100ICustomBrowser mH100ICustomBrowser;

    //外接盘分类
    private HSUdiskFileBrowser mUDiskFileBrowser;
    private HSUDiskImageFileBrowser mUDiskImageBrowser;
    private HSUDiskMusicFileBrowser mUDiskMusicBrowser;
    private HSUDiskDocFileBrowser mUDiskDocBrowser;
    private HSUDiskVideoFileBrowser mUDiskVideoBrowser;


    private ArrayList<View> mViews = new ArrayList<>();
    private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
    private TextView tvTitle;
    private View llShare1;
    private View shareLine;
    private View llDelete2;
    private View llMore2;
    private TextView tvSort;
    private View rlSortView;
    private DiskBean diskListBean;

    private TextView tvFileType;
    private View rlDiskStatus;
    private TextView tvFormat;
    private TextView cancel;
    private boolean h100IsNewVersion;
    private boolean h90Device;
    public static int currentItem;
    private boolean newVersion;

    private String diskStatus = null;

    public static ArrayList<Integer> mDeiviceList;

    /**
     * Builds the browsers for the tab chosen by inx: 0 all files, 1 images, 2 video, 3 music, 4
     * documents, 99 one custom browser. Each browser is added to mFileBrowsers in the same step as
     * its view is added to mViews, and in the order of mDeiviceList. Any other inx adds nothing.
     */
    private void initData() {
        mFileBrowsers.clear();
        Intent intent = getIntent();
        fromTaskGlance = intent.getBooleanExtra("fromTaskGlance", false);
        switch (inx) {
            case 99:
                // The custom tab takes its title from the browser rather than from a fixed string.
                mH100ICustomBrowser = new HSH100ICustomBrowser(this, HSFileManager.FileTypeFilter.H_IQIYI, getString(R.string.iqiyi));
                tvTitle.setText(mH100ICustomBrowser.getTitle());
                mFileBrowsers.add(mH100ICustomBrowser);
                mViews.add(mH100ICustomBrowser.getView());
                break;
            case 0:
                tvTitle.setText(getString(R.string.all));
                llShare1.setVisibility(View.GONE);
                // mDeiviceList holds Integer, and comparing an element with an int resource id
                // unboxes it, so == compares values. The static list must be filled before this
                // runs, or size() throws.
                for (int i = 0; i < mDeiviceList.size(); i++) {  //比如w100和h100都有的
                    if (mDeiviceList.get(i) == R.string.w100) {
                        mWDeviceFileBrowser = new HSWDeviceFileBrowser(this);
                        mWDeviceFileBrowser.setFileNavi(fileNavi);
                        mFileBrowsers.add(mWDeviceFileBrowser);
                        mViews.add(mWDeviceFileBrowser.getView());
                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h100IsNewVersion) {
                            String scs = null;
                            // When fromTaskGlance is set, the browser opens straight at
                            // HSApplication.BT_TEMP_PATH. That path serves as its root, its
                            // current path and a navigation entry.
                            if (fromTaskGlance) {
                                scs = HSApplication.BT_TEMP_PATH;
                                // String.split drops trailing empty strings, so "/x/y/" and "/x/y"
                                // both give "y" as the name. The path must be non-null and hold at
                                // least one non-slash character, or the array is empty and the
                                // index below fails.
                                String[] split = scs.split("/");
                                String name = split[split.length - 1];
                                mH100IAllBrowser = new HSH100IAllBrowser(this, true, name);
                                mH100IAllBrowser.setRootPath(scs);
                                mH100IAllBrowser.setBTStatue(true);
                                mH100IAllBrowser.setCurrentPath(HSApplication.BT_TEMP_PATH);
                                addToNaviList(HSApplication.BT_TEMP_PATH);
                            } else {
                                mH100IAllBrowser = new HSH100IAllBrowser(this);
                            }
                            mH100IAllBrowser.setFileNavi(fileNavi);
                            mFileBrowsers.add(mH100IAllBrowser);
                            mViews.add(mH100IAllBrowser.getView());
                        } else {
                            mH100FileBrowser = new HSH100FileBrowser(this);
                            mH100FileBrowser.setFileNavi(fileNavi);
                            mFileBrowsers.add(mH100FileBrowser);
                            mViews.add(mH100FileBrowser.getView());
                        }
                    }
                    // This check sits outside the w100/h100 chain. A udisk page is added only when
                    // a udisk path is stored; otherwise that device kind gets no page.
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskFileBrowser = new HSUdiskFileBrowser(this);
                            mFileBrowsers.add(mUDiskFileBrowser);
                            mViews.add(mUDiskFileBrowser.getView());
                        }
                    }
                }
                break;
            case 1:
                tvTitle.setText(getString(R.string.img));
                // Among the tabs, only images keeps the share entry visible.
                llShare1.setVisibility(View.VISIBLE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100ImageBrowser = new HSW100ImageBrowser(this);
                            mFileBrowsers.add(mW100ImageBrowser);
                            mViews.add(mW100ImageBrowser.getView());
                        } else {
                            mWDeviceImageBrowser = new HSWDeviceImageBrowser(this);
                            mFileBrowsers.add(mWDeviceImageBrowser);
                            mViews.add(mWDeviceImageBrowser.getView());
                        }
                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h100IsNewVersion) {
                            mH100IImageBrowser = new HSH100IImageBrowser(this, HSFileManager.FileTypeFilter.H_PICTURE, "0000", false);
                            mFileBrowsers.add(mH100IImageBrowser);
                            mViews.add(mH100IImageBrowser.getView());
                        } else {
                            mH100ImageBrowser = new HSH100ImageBrowser(this);
                            mFileBrowsers.add(mH100ImageBrowser);
                            mViews.add(mH100ImageBrowser.getView());
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskImageBrowser = new HSUDiskImageFileBrowser(this);
                            mFileBrowsers.add(mUDiskImageBrowser);
                            mViews.add(mUDiskImageBrowser.getView());
                        }
                    }
                }

                break;
            case 2:
                tvTitle.setText(getString(R.string.video));
                llShare1.setVisibility(View.GONE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100VideoBrowser = new HSW100VideoBrowser(this);
                            mFileBrowsers.add(mW100VideoBrowser);
                            mViews.add(mW100VideoBrowser.getView());
                        } else {
                            mWDeviceVideoBrowser = new HSWDeviceVideoBrowser(this);
                            mFileBrowsers.add(mWDeviceVideoBrowser);
                            mViews.add(mWDeviceVideoBrowser.getView());
                        }
                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        // An h90 device always gets the H100I browser, whatever h100IsNewVersion
                        // says. Only the video, music and doc tabs make this check.
                        if (h90Device) {
                            mH100IVideoBrowser = new HSH100IVideoBrowser(this);
                            mFileBrowsers.add(mH100IVideoBrowser);
                            mViews.add(mH100IVideoBrowser.getView());
                        } else {
                            if (h100IsNewVersion) {
                                mH100IVideoBrowser = new HSH100IVideoBrowser(this);
                                mFileBrowsers.add(mH100IVideoBrowser);
                                mViews.add(mH100IVideoBrowser.getView());
                            } else {
                                mH100VideoBrowser = new HSH100VideoBrowser(this);
                                mFileBrowsers.add(mH100VideoBrowser);
                                mViews.add(mH100VideoBrowser.getView());
                            }
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskVideoBrowser = new HSUDiskVideoFileBrowser(this);
                            mFileBrowsers.add(mUDiskVideoBrowser);
                            mViews.add(mUDiskVideoBrowser.getView());
                        }
                    }
                }
                break;
            case 3:
                tvTitle.setText(getString(R.string.music));
                llShare1.setVisibility(View.GONE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100MusicBrowser = new HSW100MusicBrowser(this);
                            mFileBrowsers.add(mW100MusicBrowser);
                            mViews.add(mW100MusicBrowser.getView());
                        } else {
                            mWDeviceMusicBrowser = new HSWDeviceMusicBrowser(this);
                            mFileBrowsers.add(mWDeviceMusicBrowser);
                            mViews.add(mWDeviceMusicBrowser.getView());
                        }

                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h90Device) {
                            mH100IMusicBrowser = new HSH100IMusicBrowser(this);
                            mFileBrowsers.add(mH100IMusicBrowser);
                            mViews.add(mH100IMusicBrowser.getView());
                        } else {
                            if (h100IsNewVersion) {
                                mH100IMusicBrowser = new HSH100IMusicBrowser(this);
                                mFileBrowsers.add(mH100IMusicBrowser);
                                mViews.add(mH100IMusicBrowser.getView());
                            } else {
                                mH100MusicBrowser = new HSH100MusicBrowser(this);
                                mFileBrowsers.add(mH100MusicBrowser);
                                mViews.add(mH100MusicBrowser.getView());
                            }
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskMusicBrowser = new HSUDiskMusicFileBrowser(this);
                            mFileBrowsers.add(mUDiskMusicBrowser);
                            mViews.add(mUDiskMusicBrowser.getView());
                        }
                    }
                }
                break;
            case 4:
                tvTitle.setText(getString(R.string.doc));
                llShare1.setVisibility(View.GONE);
                for (int i = 0; i < mDeiviceList.size(); i++) {
                    if (mDeiviceList.get(i) == R.string.w100) {
                        if (newVersion) {
                            mW100DocBrowser = new HSW100DocBrowser(this);
                            mFileBrowsers.add(mW100DocBrowser);
                            mViews.add(mW100DocBrowser.getView());
                        } else {
                            mWDeviceDocBrowser = new HSWDeviceDocBrowser(this);
                            mFileBrowsers.add(mWDeviceDocBrowser);
                            mViews.add(mWDeviceDocBrowser.getView());
                        }

                    } else if (mDeiviceList.get(i) == R.string.h100) {
                        if (h90Device) {
                            mH100IDocBrowser = new HSH100IDocBrowser(this);
                            mFileBrowsers.add(mH100IDocBrowser);
                            mViews.add(mH100IDocBrowser.getView());
                        } else {
                            if (h100IsNewVersion) {
                                mH100IDocBrowser = new HSH100IDocBrowser(this);
                                mFileBrowsers.add(mH100IDocBrowser);
                                mViews.add(mH100IDocBrowser.getView());
                            } else {
                                mH100DocBrowser = new HSH100DocBrowser(this);
                                mFileBrowsers.add(mH100DocBrowser);
                                mViews.add(mH100DocBrowser.getView());
                            }
                        }
                    }
                    if (mDeiviceList.get(i) == R.string.udisk) {
                        if (JalvoraSharedPreference.getInstance().getUpath() != null) {
                            mUDiskDocBrowser = new HSUDiskDocFileBrowser(this);
                            mFileBrowsers.add(mUDiskDocBrowser);
                            mViews.add(mUDiskDocBrowser.getView());
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    // 屏蔽无意义控件
    private void setGrayView() {
        // Only the image tab offers share and delete and hides sorting and move. The other tabs
        // hide share but leave rlSortView to sendDiskBean.
        if (inx == 1) {
            llShare1.setVisibility(View.VISIBLE);  //分享
            shareLine.setVisibility(View.VISIBLE);
            rlSortView.setVisibility(View.GONE); //排序
            llMore2.setVisibility(View.GONE);  //移动
            llDelete2.setVisibility(View.VISIBLE); //删除
        } else {
            llShare1.setVisibility(View.GONE);
            shareLine.setVisibility(View.GONE);

            tvSort.setVisibility(View.VISIBLE);
        }

    }

    private void isPlayingMusic() {
        AudioUtils.showBackgroundMusicIcon(this, mMusic);
    }

    @Override
    public void sendDiskBean(DiskBean bean) {
        this.diskListBean = bean;

        // Sorting is hidden on share disks, and on the all-files tab while currentItem is the h100
        // entry. currentItem is static, so it holds the value set last by any instance.
        if (!"share".equals(diskListBean.getDisk_type()) && !(inx == 0 && currentItem == R.string.h100)) {
            rlSortView.setVisibility(View.VISIBLE);
        } else {
            rlSortView.setVisibility(View.GONE);
        }
        // Shows used and total space as "used/total", each formatted by HSFileUtil.formatFromSize.
        tvFileType.setText(HSFileUtil.formatFromSize(bean.getUsed()) + "/" + HSFileUtil.formatFromSize(bean.getTotal_space()));

        diskStatus = bean.getStatus();
        // Only a read-only disk shows the status bar, and not while HSApplication.isExport is set.
        if (Constants.DISK_STATUS_ONLY_READ.equals(diskStatus)) {
            rlDiskStatus.setVisibility(HSApplication.isExport ? View.GONE : View.VISIBLE);
            String adminName = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName();
            // Formatting is offered only when the current device's user name is admin or blank.
            if ("admin".equals(adminName) || "".equals(adminName)) { //需要admin权限
                tvFormat.setVisibility(View.VISIBLE);
            } else {
                tvFormat.setVisibility(View.GONE);
            }
        } else {
            rlDiskStatus.setVisibility(View.GONE);
        }

    }

    @Override
    public void diskMoreOnClick(DiskBean bean, View v) {
        diskListBean = bean;
        String status = bean.getStatus();
        String msg;
        boolean wholeDisk = false;
        // With external_disk 0 the whole disk is formatted and named by its disk type. Otherwise
        // the name is built from the whole bean.
        if (bean.getExternal_disk() == 0) {  // 单硬盘
            wholeDisk = true;
            msg = getString(R.string.format_message_for_format_string, StringUtil.getDiskName(HSFileActivity.this, bean.getDisk_type()));
        } else {
            msg = getString(R.string.format_message_for_format_string, StringUtil.getDiskName(HSFileActivity.this, bean));
        }
        // Copied into an effectively final local so the anonymous listener below can capture it.
        boolean isWhole = wholeDisk;
        // The left button reads export for a read-only disk and cancel otherwise. The click
        // handler below branches on that same text.
        DialogUtil.DiskFormatDialog(HSFileActivity.this, R.string.disk_format, msg, Constants.DISK_STATUS_ONLY_READ.equals(status) ? R.string.export : R.string.cancel, R.string.format, new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                DialogUtil.dialog.dismiss();
                // The action depends on the clicked view's text matching the export or format
                // string. The dialog buttons must be TextViews with exactly those labels, and any
                // other text, cancel included, only closes the dialog.
                String status = ((TextView) view1).getText().toString();
                if (getString(R.string.export).equals(status)) {
                    exportData();
                } else {
                    // The row is disabled and relabelled before the request so the format cannot
                    // be started twice. The failure callback restores both.
                    if (getString(R.string.format).equals(status)) {
                        ((TextView) v.findViewById(R.id.tvMoreOperate)).setText(R.string.formatting);
                        v.setEnabled(false);
                        DiskManager.getInstance().formatDisk(HSFileActivity.this, isWhole, bean, new DiskManager.FormatCallback() {
                            @Override
                            public void onFormatSuccess() {
                                ToastUtil.showShortToast(R.string.formatting_success);
                                // The page at the pager's current index is cast to the browser
                                // type for the firmware generation, so starting a format from a
                                // page of another type throws ClassCastException here.
                                if (h100IsNewVersion) {
                                    ((HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
                                } else {
                                    ((HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem())).loadDiskData();
                                }
                            }

                            @Override
                            public void onFormatFail() {
                                v.setEnabled(true);
                                ((TextView) v.findViewById(R.id.tvMoreOperate)).setText(R.string.format);
                                ToastUtil.showShortToast(StringDeviceUitl.getStringByDevice(R.string.formatting_fail_h100, -1));
                            }
                        });

                    }
                }
            }
        });
    }
}
