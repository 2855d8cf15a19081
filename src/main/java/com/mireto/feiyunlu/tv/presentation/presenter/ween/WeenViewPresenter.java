/*
 * Binds the main screen's ween widget and dialog to WeenManager as the listener under
 * MAIN_STATUS_KEY. init must run first: it finds the views, registers the listener, then asks for
 * a status check so the reply lands here. Successful checks and data changes redraw the widget
 * through parseMainView, and data changes also refresh the dialog through DialogManager. destory
 * unregisters and tears down the shared manager.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.ween;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mediamaster.pushflip.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.CommonUtil;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.Ween_Material;
import com.mireto.feiyunlu.tv.presentation.presenter.ween.inter.IWeenStatusListener;

public class WeenViewPresenter implements IWeenStatusListener {
	private Activity mActivity;
	private TextView mRecenanguaCountTv;
	private TextView mStartHappyTv;

	private View mWeenContainer;
	private ImageView mWeenIcon;
	private TextView mWeenTitle;

	private DialogManager manager;
	private WeenDto mCurrentDto;

	private final String MAIN_STATUS_KEY = "main_chat_key";

	private final String TAG = "WeenViewPresenter";

	/**
	 * Set once the material images have been requested, so beforeLoadImg requests them only once.
	 */
	private boolean isLoadIcon = false;

	/**
	 * Views must be found before the check starts, because its reply calls parseMainView, which
	 * uses them.
	 */
	public void init(DialogManager manager, Activity act) {
		mActivity = act;
		this.manager = manager;
		initMainWeenView();
		setListener();
		initData();
	}

	public void destory() {
		WeenManager.getManager().unRegistWeenStatusListener(MAIN_STATUS_KEY);
		// destoryData nulls the singleton, so a later getManager call builds a fresh manager
		// without this listener.
		WeenManager.getManager().destoryData();
	}

	private void setListener() {
		WeenManager.getManager().registWeenStatusListener(MAIN_STATUS_KEY, this);
	}

	private void initData() {
		WeenManager.getManager().checkStatus();
	}

	private DialogManager.OnClickListenerContent mWeenDialogListener = new DialogManager.OnClickListenerContent() {

		@Override
		public void onClick(View v, Object... content) {
			switch (v.getId()) {
			// The start button calls startHappy before dismissing; HappyComplete dismisses again
			// when the reply arrives.
			case R.id.dialog_ween_start_happy:
				WeenManager.getManager().startHappy();
				manager.dismissDialog();
				break;
			case R.id.dialog_ween_btn_close:
				manager.dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	public void showWeenDialog() {
		// Shows the dialog with the manager's current object, not the one last drawn here.
		manager.showDialog(DialogStyle.WEEN_NG, mWeenDialogListener, WeenManager.getManager().getmCurrentDto());
	}

	private void initMainWeenView() {
		mWeenContainer = mActivity.findViewById(R.id.weenview_container);
		mRecenanguaCountTv = (TextView) mActivity.findViewById(R.id.ween_main_receive_count);
		mStartHappyTv = (TextView) mActivity.findViewById(R.id.main_ween_start_happy);
		// Stays hidden until a check returns enabled == 1.
		mWeenContainer.setVisibility(View.GONE);

		mWeenIcon = (ImageView) mActivity.findViewById(R.id.ween_icon);
		mWeenTitle = (TextView) mActivity.findViewById(R.id.ween_title_main);
	}

	/**
	 * Loads the three material images into throwaway ImageViews so they are requested before the
	 * widget and dialog need them. Skipped while material is null, which leaves later calls free
	 * to try again.
	 */
	private void beforeLoadImg(WeenDto dto) {
		if (!isLoadIcon) {
			// 提前载入图片
			Ween_Material material = dto.getMaterial();
			if (material != null) {
				isLoadIcon = true;
				ImageLoader.getInstance().displayImage(material.getPic_btn(), new ImageView(mActivity));
				ImageLoader.getInstance().displayImage(material.getPic_cover(), new ImageView(mActivity));
				ImageLoader.getInstance().displayImage(material.getPic_icon(), new ImageView(mActivity));
				Log.i("test", "初始化素材成功");
			}
		}

	}

	private void parseMainView(final WeenDto dto) {
		beforeLoadImg(dto);
		// Only enabled == 1 shows the widget; any other value hides it.
		mWeenContainer.setVisibility(dto.getEnabled() == 1 ? View.VISIBLE : View.GONE);
		mRecenanguaCountTv.setText("收到:" + CommonUtil.getPercentPoint("" + dto.getPumpkin_count()));
		// A positive usable_hongbao picks the check background and text colour; zero or less picks
		// the enable background and normal colour.
		final boolean isHasHb = dto.getUsable_hongbao() > 0 ? true : false;

		mStartHappyTv
				.setBackground(mActivity.getResources().getDrawable(isHasHb ? R.drawable.shape_check_ween_bg : R.drawable.shape_enable_ween_bg));

		mStartHappyTv.setTextColor(mActivity.getResources().getColor(isHasHb ? R.color.color_ween_text_check : R.color.color_ween_text_normal));

		Ween_Material material = dto.getMaterial();
		if (material != null) {
			ImageLoader.getInstance().displayImage(material.getPic_icon(), mWeenIcon);
			mWeenTitle.setText(material.getName());
		}
		// The listener is replaced on each redraw and captures this dto, so a click opens the
		// dialog with the data from the latest redraw.
		mWeenContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHasHb) {
					manager.showDialog(DialogStyle.WEEN_NG, mWeenDialogListener, dto);
				} else {
					manager.showDialog(DialogStyle.WEEN_NG, mWeenDialogListener, dto);
				}

			}
		});
	}

	@Override
	public void startCheck() {
		Log.i(TAG, "startCheck");
	}

	@Override
	public void checkComplete(boolean isError, WeenDto dto) {
		Log.i(TAG, "checkComplete" + isError);
		// A failed check leaves the widget as it was, since WeenManager retries it.
		if (!isError && dto != null) {
			parseMainView(dto);
		}
	}

	@Override
	public void startHappy() {

	}

	@Override
	public void HappyComplete(boolean isError, WeenBean bean) {
		// The dialog is dismissed on every outcome, and the toast shows only on success.
		manager.dismissDialog();
		if (!isError) {
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.string_ween_happy_complete_hint), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDataChange(WeenDto dto) {
		// Refreshes the dialog before the main widget, using the same object.
		manager.parseDialogView(dto);
		parseMainView(dto);
	}
}
