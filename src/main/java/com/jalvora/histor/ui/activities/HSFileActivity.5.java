package com.jalvora.histor.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.bean.HSFileItemForOperation;
import com.jalvora.histor.constants.Constants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.filesmodel.HSDeleteManager;
import com.jalvora.histor.filesmodel.HSTypeResource;
import com.jalvora.histor.filesmodel.h100.DiskManager;
import com.jalvora.histor.filesmodel.h100i.HSUnloadDataManager;
import com.jalvora.histor.h100.smartlife.data.source.HSPluginsRepository;
import com.jalvora.histor.interfaces.AllIView;
import com.jalvora.histor.interfaces.DiskBean;
import com.jalvora.histor.interfaces.IDiskMoreOnClick;
import com.jalvora.histor.interfaces.IDiskStatusChange;
import com.jalvora.histor.interfaces.IFileMoreOnClick;
import com.jalvora.histor.interfaces.IViewChange;
import com.jalvora.histor.interfaces.OnFileErrorItemClickListener;
import com.jalvora.histor.ui.filebrowser.HSFileBrowser;
import com.jalvora.histor.ui.filebrowser.common.HSH100AllBaseBrowser;
import com.jalvora.histor.ui.filebrowser.h100.HSH100FileBrowser;
import com.jalvora.histor.ui.view.HSViewPager;
import com.jalvora.histor.utils.DialogUtil;
import java.util.ArrayList;
import java.util.List;

public class HSFileActivity extends Activity implements IViewChange, AllIView, IDiskStatusChange
		, View.OnClickListener, IDiskMoreOnClick, IFileMoreOnClick
		, OnFileErrorItemClickListener, HSUnloadDataManager.OnDataUpdate, HSDeleteManager.IDeleteListener {

	private HSViewPager mViewPager;
	private ArrayList<HSFileBrowser> mFileBrowsers = new ArrayList<>();
	@BindView(R.id.img_move_3)
	ImageView imgMove3;
	@BindView(R.id.tv_move_3)
	TextView tvMove3;
	@BindView(R.id.ll_move_3)
	LinearLayout llMove3;

	private TextView cancel;

	HSFileItem fileItem;

	/**
	 * Static, so shared by all instances; it is compared against R.string ids.
	 */
	public static int currentItem;
	private int inx = 0;
	private List<HSFileItemForOperation> fileItemsList;
	private DiskBean diskListBean;
	private boolean h100IsNewVersion;

	private boolean isAddedBabyPlu = false;//是否添加宝宝插件

	@Override
	public void sendDiskList(List<? extends DiskBean> diskList, final DiskBean diskBean) {
		String[] mContent;
			mContent = new String[]{getString(R.string.safe_withdrawing) ,getString(R.string.cancel)};
		DialogUtil.showOperateDialog(HSFileActivity.this, mContent, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.dialog.dismiss();
				// The option is recognised by its label text, so the clicked view must be a
				// TextView and its label must match getString exactly.
				String content = ((TextView) v).getText().toString();
				if (getString(R.string.safe_withdrawing).equals(content)) {
					DialogUtil.confirmMessage(HSFileActivity.this, 0, R.string.confirm_the_eject, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							String type = diskBean.getDisk_type();
							List<DiskBean> eject_categories = new ArrayList<>();
							// Every disk sharing the chosen disk's type is ejected, not only the
							// chosen one.
							for (int i = 0; i < diskList.size(); i++) {
								if (type.equals(diskList.get(i).getDisk_type())) {
									eject_categories.add((DiskBean) diskList.get(i));
								}
							}
							if (eject_categories.size() > 0) {
								for (int i = 0; i < eject_categories.size(); i++) {
									DiskManager.getInstance().ejectDevice(HSFileActivity.this, eject_categories.get(i));
									// The current page's browser reloads after each eject, and its
									// cast depends on h100IsNewVersion.
									if (h100IsNewVersion) {
										HSH100AllBaseBrowser fileBrowser = (HSH100AllBaseBrowser) mFileBrowsers.get(mViewPager.getCurrentItem());
										fileBrowser.loadDiskData();
									} else {
										HSH100FileBrowser fileBrowser = (HSH100FileBrowser) mFileBrowsers.get(mViewPager.getCurrentItem());
										fileBrowser.loadDiskData();
									}
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * The three move views are always given the same enabled state.
	 */
	private void manageSpeacilFile(boolean canMove) {
		if (fileItemsList.size() > 0) {
			// On h100 only the first item is inspected. For a device other than h100, w100 or
			// udisk, a non-empty selection leaves the move views as they were.
			if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
				HSFileItem fileItem = fileItemsList.get(0).getFileItem();
				if (inx == 0) {
					if (!(fileItem.getFilePath().contains("Users"))) {
						imgMove3.setEnabled(canMove);
						tvMove3.setEnabled(canMove);
						llMove3.setEnabled(canMove);
					} else {
						if (fileItem.getFile_attr() == 9 || fileItem.getFile_attr() == 10 || fileItem.getFile_attr() == 7) {
							imgMove3.setEnabled(false);
							tvMove3.setEnabled(false);
							llMove3.setEnabled(false);
						} else {
							imgMove3.setEnabled(canMove);
							tvMove3.setEnabled(canMove);
							llMove3.setEnabled(canMove);
						}
					}
				} else {
					imgMove3.setEnabled(false);
					tvMove3.setEnabled(false);
					llMove3.setEnabled(false);
				}
			} else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.w100) {
				if (inx == 0) {
					imgMove3.setEnabled(canMove);
					tvMove3.setEnabled(canMove);
					llMove3.setEnabled(canMove);
				} else {
					imgMove3.setEnabled(false);
					tvMove3.setEnabled(false);
					llMove3.setEnabled(false);
				}
			} else if (HSApplication.CURRENT_MAIN_DEVICE == R.string.udisk) {
				imgMove3.setEnabled(false);
				tvMove3.setEnabled(false);
				llMove3.setEnabled(false);
			}
		} else {
			// An empty selection enables the move option from canMove alone.
			imgMove3.setEnabled(canMove);
			tvMove3.setEnabled(canMove);
			llMove3.setEnabled(canMove);
		}
	}

	/**
	 * h100 用户目录下的特殊文件夹，操作选项比较特别
	 *
	 * @param files
	 * @param content
	 */
	private String[] manageMoreFileSpeacial(List<HSFileItemForOperation> files,String[] content) {
		String[] contentTemp;
		contentTemp = null;
		if (HSApplication.CURRENT_MAIN_DEVICE == R.string.h100) {
			// Only the first selected item decides the result, and files must not be empty or
			// get(0) throws.
			HSFileItem fileItem = files.get(0).getFileItem();
			if (inx == 0) {
				if (files.size() > 1) {
					if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users")) {
						if (fileItem.getFile_attr() == 9) {
							contentTemp = new String[]{getString(R.string.cancel)};
						} else if (fileItem.getFile_attr() == 10) {
							contentTemp = new String[]{getString(R.string.cancel)};
						}
					}
					if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users") && fileItem.getFile_attr() == 7) {
						contentTemp = new String[]{getString(R.string.cancel)};
					}
				} else {
					if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users")) {
						if (fileItem.getFile_attr() == 9) {
							contentTemp = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
						} else if (fileItem.getFile_attr() == 10) {
							contentTemp = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
						}
					}
					if (fileItem.isDirectory() && fileItem.getFilePath().contains("Users") && fileItem.getFile_attr() == 7) {
						contentTemp = new String[]{getString(R.string.view_details), getString(R.string.cancel)};
					}
				}
			}

		}
		// Content passes through unchanged, null included, unless on h100 with inx 0 the first
		// item is a directory whose path contains "Users" with attribute 7, 9 or 10. Then only
		// cancel is offered, plus view details for a single selection.
		if (contentTemp != null) {
			content = contentTemp;
		}
		return content;
	}


	/**
	 * 当列表多选的情况
	 */
	public void moreFileMultiOperateOnclik(List<HSFileItemForOperation> files) {
		String[] content;
		int type = judgeMoreFileType(files);
		// Branches on the static currentItem, while the other helpers read
		// HSApplication.CURRENT_MAIN_DEVICE.
		if (currentItem == R.string.h100) {
			if (inx == 0) {// 文件类型
				// A read-only disk offers only cancel, and this is checked before the file type.
				if (diskListBean != null && Constants.DISK_STATUS_ONLY_READ.equals(diskListBean.getStatus())) {
					content = new String[]{getString(R.string.cancel)};
				} else if (type == 1) {
					content = new String[]{getString(R.string.shared), getString(R.string.add_to_album), getString(R.string.delete), getString(R.string.cancel)};// 共享分享，添加到相册,删除

				} else if (type == 2 || type == 3) {
					content = new String[]{getString(R.string.add_to_baby_album), getString(R.string.delete), getString(R.string.cancel)};// 添加到宝宝相册,删除
				} else if (type == 6) {
					content = new String[]{getString(R.string.cancel)};
				} else {
					content = new String[]{getString(R.string.delete), getString(R.string.cancel)};//删除
				}

			} else if (inx == 2) {
				content = new String[]{getString(R.string.add_to_baby_album), getString(R.string.delete), getString(R.string.cancel)};// 添加到宝宝相册,删除
			} else if (inx == 3 || inx == 4) {
				content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
			} else {
				// Other inx values give null content, which manageMoreFileSpeacial returns
				// unchanged.
				content = null;
			}
		} else if (currentItem == R.string.w100) {
			if (inx == 0) {
				boolean contentImageFile = judgeFileType(files);
				if (contentImageFile) {
					// 全部是图片的回调选项
					content = new String[]{getString(R.string.shared), getString(R.string.delete), getString(R.string.cancel)};
				} else {
					content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
				}

			} else if (inx == 2 || inx == 3 || inx == 4) {
				content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
			} else {
				content = null;
			}
		} else {
			if (inx == 0) {
				boolean contentImageFile = judgeFileType(files);
				if (contentImageFile) {
					// 全部是图片的回调选项
					content = new String[]{getString(R.string.shared), getString(R.string.delete), getString(R.string.cancel)};
				} else {
					content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
				}
			} else if (inx == 2 || inx == 3 || inx == 4) {
				content = new String[]{getString(R.string.delete), getString(R.string.cancel)};// 删除
			} else {
				content = null;
			}
		}

		String[] manageMoreFileSpeacial = manageMoreFileSpeacial(files, content);
		moreFileOperateDialog(manageMoreFileSpeacial);
	}

	/**
	 * 判断选择的是否是全部为图片文件
	 *
	 * @param files
	 * @return
	 */
	private boolean judgeFileType(List<HSFileItemForOperation> files) {
		// An empty list returns false, and the loop stops at the first non-image.
		boolean contentImageFile = false;
		for (int i = 0; i < files.size(); i++) {
			HSFileItem fileItem = files.get(i).getFileItem();
			boolean imageFile = HSTypeResource.get().isImageFile(fileItem.getExtraName());
			if (imageFile) {
				contentImageFile = true;
			} else {
				contentImageFile = false;
				break;
			}
		}
		return contentImageFile;
	}

	/**
	 * 判断选择全部是图片/视频，含属性为6的文件时返回6
	 *
	 * @param files
	 * @return
	 */
	private int judgeMoreFileType(List<HSFileItemForOperation> files) {
		// Refreshes the field as a side effect, so it holds the current plugin state after each
		// call.
		isAddedBabyPlu = HSPluginsRepository.ismBabyAlbumInstalled;
		int image_max = 0;
		int video_max = 0;
		for (int i = 0; i < files.size(); i++) {
			HSFileItemForOperation hsFileItemForOperation = files.get(i);
			// Null entries are skipped but still count in files.size(), so a list holding one can
			// never reach type 1, 2 or 3.
			if (hsFileItemForOperation == null) {
				continue;
			}
			HSFileItem fileItem = hsFileItemForOperation.getFileItem();
			if (fileItem == null) {
				continue;
			}
			if (HSTypeResource.get().isImageFile(fileItem.getExtraName())) {
				image_max++;
			}
			if (HSTypeResource.get().isVideoFile(fileItem.getExtraName())) {
				video_max++;
			}
			// The first item with attribute 6 ends the scan and returns 6 at once, so image and
			// video counts play no part then.
			if (fileItem.getFile_attr() == 6) {
				return 6;
			}
		}
		// Type 1 needs every file to be an image and ignores the baby plugin, while 2 and 3 need
		// it installed. With the plugin, 2 images plus 1 video gives 3; without it, 0. An empty
		// list gives 1, since 0 equals the size.
		int type = 0;
		if (image_max == files.size()) {
			type = 1;
		} else if ((video_max == files.size()) && isAddedBabyPlu) {
			type = 2;
		} else if ((video_max + image_max) == files.size() && isAddedBabyPlu) {
			type = 3;
		}
		return type;
	}

	/**
	 * 列表选中文件的更多操作，多选时转到多选处理
	 */
	public void moreFileOperateOnClick(List<HSFileItemForOperation> files) {
		if (files.size() > 1) {
			moreFileMultiOperateOnclik(files);
		} else if (files.size() <= 0) {
			return;
		} else {
			String[] moreFileLimit = getOneFileLimit(files);
			moreFileOperateDialog(moreFileLimit);
		}
	}


}
