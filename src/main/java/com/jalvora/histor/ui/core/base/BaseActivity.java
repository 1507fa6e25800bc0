/*
 * Base for activities that share a top bar with left, right, second-right and center controls.
 * onCreate records the screen size, and its scale against a 720x1280 layout, in AppConfig.
 * Subclasses must call initBaseActivity after setting a layout with the base_act_* view ids,
 * because it looks those views up and every top-bar setter uses them. Each bar control forwards
 * its clicks to an onTopBarClick* hook, which is empty by default. Setters take resource ids and
 * show a control only when an id is above zero.
 */
package com.jalvora.histor.ui.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSImageCategoryActivity;
import com.jalvora.histor.ui.activities.h100.babyalbum.HSImageSelectActivity;
import com.jalvora.histor.ui.core.common.AppConfig;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.Logger;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Static logger shared by all subclasses, used for the debug traces of the top-bar setters.
	 */
	private static Logger logger = Logger.getLogger(BaseActivity.class);

	private View mLeftBtn;
	private View mRightBtn;
	private View mRightSecondBtn;
	private View mCenterBtn;
	private TextView mRightTxt;
	private TextView mRightSecondTxt;
	private TextView mLeftTxt;
	private TextView mCenterTitle;
	private View mBgView;

	private ImageView mLeftImg;
	private ImageView mRightImg;
	private ImageView mRightSecondImg;
	private ImageView mCenterTagsImg;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		AppConfig.phoneWidth = metrics.widthPixels;
		AppConfig.phoneHeight = metrics.heightPixels;
		// Scale factors against a 720x1280 design: for example, a 1080x1920 screen gives 1080/720
		// = 1.5 and 1920/1280 = 1.5. Every activity created overwrites these shared static values.
		AppConfig.phoneScalingX = metrics.widthPixels / 720f;
		AppConfig.phoneScalingY = metrics.heightPixels / 1280f;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Call only after setContentView with a layout that holds the base_act_* ids. Otherwise
	 * findViewById returns null and the setOnClickListener calls throw. All four buttons start
	 * hidden and unclickable until a setter gives them content.
	 */
	protected void initBaseActivity() {
		logger.d("#initBaseActivity");

		mLeftBtn = findViewById(R.id.base_act_left_btn);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopBarClickLeft();
			}
		});
		// setOnClickListener makes a view clickable, so clickability is switched off again here,
		// after the listener is attached.
		mLeftBtn.setClickable(false);
		mLeftBtn.setVisibility(View.GONE);

		mRightBtn = findViewById(R.id.base_act_right_btn);
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopBarClickRight();
			}
		});
		mRightBtn.setClickable(false);
		mRightBtn.setVisibility(View.GONE);

		mRightSecondBtn = findViewById(R.id.base_act_right_second_btn);
		mRightSecondBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopBarClickRightSecond();
			}
		});
		mRightSecondBtn.setClickable(false);
		mRightSecondBtn.setVisibility(View.GONE);

		mCenterBtn = findViewById(R.id.base_act_center_btn);
		mCenterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTopBarClickCenter();
			}
		});
		mCenterBtn.setClickable(false);
		mCenterBtn.setVisibility(View.GONE);

		mCenterTitle = (TextView) findViewById(R.id.base_act_center_title);

		mRightTxt = (TextView) findViewById(R.id.base_act_right_txt);
		mRightSecondTxt = (TextView) findViewById(R.id.base_act_right_second_txt);
		mLeftTxt = (TextView) findViewById(R.id.base_act_left_txt);

		mLeftImg = (ImageView) findViewById(R.id.base_act_left_img);
		mRightImg = (ImageView) findViewById(R.id.base_act_right_img);
		mRightSecondImg = (ImageView) findViewById(R.id.base_act_right_second_img);
		mCenterTagsImg = (ImageView) findViewById(R.id.base_act_center_tags_img);
		// The center tag image stays hidden until setCenterBtn receives a positive image id.
		mCenterTagsImg.setVisibility(View.GONE);

		// The llTitle view is optional. Both this method and setBgColor check it for null.
		mBgView = findViewById(R.id.llTitle);

		if (mBgView != null) {
			// Pads the top by the status bar height, so the bar's contents sit below the status
			// bar.
			mBgView.setPadding(0, ToolUtils.getStatusBarHeight(this), 0, 0);
		}

		// Default left button is the back icon with no text. Subclasses can replace it by calling
		// setLeftBtn again.
		setLeftBtn(R.mipmap.back, 0);
	}

	/**
	 * The generic return type saves callers a cast. A wrong type argument fails with
	 * ClassCastException where the result is assigned, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) this.findViewById(id);
	}

	// ///////////////////////////////////////////////////////
	// Public Methods
	// ///////////////////////////////////////////////////////

	public void setLeftBtn(int imgId, int txtId) {
		// An id of zero or below means absent. The button is shown and clickable if either id is
		// positive. Image and text are then toggled on their own: (back, 0) shows only the icon,
		// and (0, 0) hides the whole button.
		logger.d("#setLeftBtn --> imgId %d  txtId %d", imgId, txtId);
		if (imgId > 0 || txtId > 0) {
			mLeftBtn.setClickable(true);
			mLeftBtn.setVisibility(View.VISIBLE);
		} else {
			mLeftBtn.setClickable(false);
			mLeftBtn.setVisibility(View.GONE);
		}
		if (imgId > 0) {
			mLeftImg.setVisibility(View.VISIBLE);
			mLeftImg.setImageResource(imgId);
		} else {
			mLeftImg.setVisibility(View.GONE);
		}
		if (txtId > 0) {
			mLeftTxt.setText(txtId);
			mLeftTxt.setVisibility(View.VISIBLE);
		} else {
			mLeftTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it through
	 * getResources().getColor. Does nothing when the layout has no llTitle view.
	 */
	public void setBgColor(int color) {
		if (mBgView != null) {
			mBgView.setBackgroundColor(getResources().getColor(color));
		}
	}

	/**
	 * Returns null when the layout has no llTitle view.
	 */
	public View getmBgView() {
		return mBgView;
	}

	/**
	 * Applied only for resource ids above zero; 0 keeps the current text color.
	 */
	public void setLeftBtnColor(int color) {
		if (color > 0) {
			mLeftTxt.setTextColor(getResources().getColor(color));
		}
	}

	/**
	 * Same visibility and clickability rules as setLeftBtn, applied to the right slot.
	 */
	public void setRightBtn(int imgId, int txtId) {
		logger.d("#setRightBtn --> imgId %d  txtId %d", imgId, txtId);
		if (imgId > 0 || txtId > 0) {
			mRightBtn.setClickable(true);
			mRightBtn.setVisibility(View.VISIBLE);
		} else {
			mRightBtn.setClickable(false);
			mRightBtn.setVisibility(View.GONE);
		}
		if (imgId > 0) {
			mRightImg.setVisibility(View.VISIBLE);
			mRightImg.setImageResource(imgId);
		} else {
			mRightImg.setVisibility(View.GONE);
		}
		if (txtId > 0) {
			mRightTxt.setText(txtId);
			mRightTxt.setVisibility(View.VISIBLE);
		} else {
			mRightTxt.setVisibility(View.GONE);
		}

	}

	/**
	 * Same visibility and clickability rules as setLeftBtn, applied to the second right slot.
	 */
	public void setRightSecondBtn(int imgId, int txtId) {
		logger.d("#setRightBtn --> imgId %d  txtId %d", imgId, txtId);
		if (imgId > 0 || txtId > 0) {
			mRightSecondBtn.setClickable(true);
			mRightSecondBtn.setVisibility(View.VISIBLE);
		} else {
			mRightSecondBtn.setClickable(false);
			mRightSecondBtn.setVisibility(View.GONE);
		}
		if (imgId > 0) {
			mRightSecondImg.setVisibility(View.VISIBLE);
			mRightSecondImg.setImageResource(imgId);
		} else {
			mRightSecondImg.setVisibility(View.GONE);
		}
		if (txtId > 0) {
			mRightSecondTxt.setText(txtId);
			mRightSecondTxt.setVisibility(View.VISIBLE);
		} else {
			mRightSecondTxt.setVisibility(View.GONE);
		}

	}

	public void setRightBtnColor(int color) {
		if (color > 0) {
			mRightTxt.setTextColor(getResources().getColor(color));
		}
	}

	/**
	 * Enables or disables the text and its container together. Visibility and the right image are
	 * not touched.
	 */
	public void setRightEnabled(boolean isEnabled) {
		mRightTxt.setEnabled(isEnabled);
		mRightBtn.setEnabled(isEnabled);
	}

	/**
	 * Expects a View visibility constant such as View.GONE. The left image is not set directly, so
	 * it follows its container.
	 */
	public void setLeftVisible(int visible) {
		mLeftTxt.setVisibility(visible);
		mLeftBtn.setVisibility(visible);
	}

	/**
	 * Changes only clickability and the tag image; the center container's visibility is left
	 * alone. That visibility comes from setCenterTitle, so a tag image set while the title is
	 * hidden stays unseen.
	 */
	public void setCenterBtn(int imgId) {
		logger.d("#setCenterBtn --> imgId %d", imgId);
		if (imgId > 0) {
			mCenterBtn.setClickable(true);
			mCenterTagsImg.setImageResource(imgId);
			mCenterTagsImg.setVisibility(View.VISIBLE);
		} else {
			mCenterBtn.setClickable(false);
			mCenterTagsImg.setVisibility(View.GONE);
		}
	}

	/**
	 * A positive id shows both the container and the title; anything else hides both.
	 */
	public void setCenterTitle(int txtId) {
		logger.d("#setCenterTitle --> txtId %d", txtId);
		if (txtId > 0) {
			mCenterBtn.setVisibility(View.VISIBLE);
			mCenterTitle.setText(txtId);
			mCenterTitle.setVisibility(View.VISIBLE);
		} else {
			mCenterBtn.setVisibility(View.GONE);
			mCenterTitle.setVisibility(View.GONE);
		}
	}

	public void setCenterTitleColor(int color) {
		if (color > 0) {
			mCenterTitle.setTextColor(getResources().getColor(color));
		}
	}

	/**
	 * A null or empty title hides the title and its container, the same as passing id 0 to the
	 * overload.
	 */
	public void setCenterTitle(String title) {
		logger.d("#setCenterTitle --> String %s", title);
		if (null != title && title.length() > 0) {
			mCenterBtn.setVisibility(View.VISIBLE);
			mCenterTitle.setText(title);
			mCenterTitle.setVisibility(View.VISIBLE);
		} else {
			mCenterBtn.setVisibility(View.GONE);
			mCenterTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a four-item dialog. The chosen item is identified by comparing its text with the same
	 * label strings, so the labels must stay distinct. The first item and cancel only close the
	 * dialog. Both picker routes use request code 10002, so results arrive in onActivityResult
	 * under that code.
	 */
	protected void showUploadAlbumIcon(final Context context) {
		String[] mItems = {
				getString(R.string.set_album_icon),
				getString(R.string.phone_photo),
				StringDeviceUitl.getStringByDevice(R.string.h100_album, -1),
				getString(R.string.cancel) };
		if (mItems == null) {
			return;
		}
		DialogUtil.showOperateDialog(BaseActivity.this, mItems,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every click closes the shared static DialogUtil.dialog before any
						// routing, including clicks on the non-routing items.
						DialogUtil.dialog.dismiss();
						// Assumes each dialog item view is a TextView. Any other view type throws
						// ClassCastException here.
						String str = ((TextView) v).getText().toString();
						if (str.equals(getString(R.string.phone_photo))) {
							Intent intent = new Intent(context,
									HSImageSelectActivity.class);
							startActivityForResult(intent, 10002);
						} else if ((str
								.equals(StringDeviceUitl.getStringByDevice(
										R.string.h100_album, -1)))) {
							Intent intent = new Intent(context,
									HSImageCategoryActivity.class);
							// Only the category route sends a "from" extra, with value 1.
							intent.putExtra("from", 1);
							startActivityForResult(intent, 10002);
						}
					}
				});
	}

	/**
	 * All four hooks are called from the listeners set in initBaseActivity. Subclasses override
	 * only the slots they show.
	 */
	public void onTopBarClickLeft() {
		// To be implemented by sub class
	}

	public void onTopBarClickRight() {
		// To be implemented by sub class
	}

	public void onTopBarClickRightSecond() {
		// To be implemented by sub class
	}

	public void onTopBarClickCenter() {
		// To be implemented by sub class
	}

	/**
	 * Does nothing when no view has focus. HIDE_NOT_ALWAYS leaves open a keyboard that the user
	 * opened explicitly.
	 */
	public void closeInput() {
		if (getCurrentFocus() != null) {
			InputMethodManager manager = ((InputMethodManager) this
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
