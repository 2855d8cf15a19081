/*
 * Builds and shows one dialog at a time, for a fixed set of styles, and sends every button press
 * back to the caller through one callback. showDialog records the style, gets a fresh SimpleDialog
 * from getDialog (which dismisses the previous one and sets cancel, size and animation by style),
 * and hides the dialog's top and bottom bars. A per-style builder then inflates a layout, fills it
 * from the varargs values by position, wires its buttons to setListener and hands the view to
 * createOrUpdate. Some views and flags are kept in fields after the builder returns, so
 * updateCallFansStatus and parseDialogView can change a dialog that is already open; both rely on
 * the matching style having been shown first. The context is cast to Activity throughout, so it
 * must be one.
 */
package com.mireto.feiyunlu.tv.library.widgets.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.CommonUtil;
import com.mireto.feiyunlu.tv.library.utils.DeviceUtils;
import com.mireto.feiyunlu.tv.library.utils.GiftDecodeUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.UserInfo;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.WeenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.ween.Ween_Material;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.Inter.OnUploadListener;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.UploadManager;
import com.mireto.feiyunlu.tv.presentation.view.adapters.BanListAdapter;
import com.mireto.feiyunlu.tv.presentation.view.adapters.GameTagAdapter;
import com.mireto.feiyunlu.tv.presentation.view.adapters.HouseMListAdapter2;

import java.util.List;

public class DialogManager {
	/**
	 * These tags are set on buttons so a listener can tell them apart with v.getTag():
	 * operateRestart tags its two buttons and opereteBanList tags its confirm button.
	 * START_LIVE_SHARE is compared with objects[0] in operateShare to pick the live layout.
	 */
	public final static String RESTART_yes_TAG = "restart_yes";
	public final static String RESTART_CANCEL_TAG = "restart_cancel";
	public final static String CANCEL_BAN_TAG = "cancelban";
	public final static String START_LIVE_SHARE = "start_live";
	/**
	 * Callback for every button in every style: it gets the clicked view plus extra values whose
	 * count and types depend on the style and the button. Examples are the checked bean from a
	 * list adapter, an Integer 0 or 1 from a checkbox, or nothing at all.
	 */
	public interface OnClickListenerContent {
		void onClick(View v, Object... objects);
	}

	/**
	 * Set true when a call-fans dialog opens with status 1 and false with status 5; other statuses
	 * leave it as it was. updateCallFansStatus does nothing while it is false.
	 */
	private boolean isOpenUpdate = false;/* 倒计时在运行 */
	/**
	 * Gates the call button's click. operateCallFans resets it to false on each build, and it
	 * becomes true only through status 2 or through updateCallFansStatus reaching zero.
	 */
	private boolean isCanCall = false;/* 可以召唤 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The dialog currently owned by this manager; each showDialog replaces it, and dismissDialog
	 * and updateCallFansStatus act on whichever one it holds.
	 */
	private SimpleDialog mSimpleDialog;
	/**
	 * getDialog reads this to choose the window setup, so showDialog must assign it before calling
	 * getDialog.
	 */
	private DialogStyle mStyle;
    
    /*召唤老铁部分*/
	private TextView call;
	/**
	 * The call-fans views are held in fields, not locals, so updateCallFansStatus can change them
	 * on later countdown ticks; that method nulls them once the dialog is no longer showing.
	 */
	private EditText callContent;
	private TextView callTips;
	
	/*开宝箱部分*/
	private ImageView mWeenIcon;
	/**
	 * The ween views are filled by operateWeen and then read by parseDialogView, which may run
	 * again later to refresh the open dialog.
	 */
	private TextView mWeenTitle;
	private TextView mEveryCountTv;
	private TextView mRecengcountTv;
	private TextView mUsedCountTv;
	private TextView mHasCountTv;
	private TextView mStartHappyTv;
	private TextView mCloseTv;
	/**
	 * Kept in a field because the click handlers set in parseDialogView read it when clicked, so
	 * they reach the listener of the most recent WEEN_NG show.
	 */
	OnClickListenerContent mWeenlistener;
	/**
	 * The context must be an Activity, because getDialog and showDialog cast it for the screen
	 * size and the isFinishing check.
	 */
	public DialogManager(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Values in objects are positional and their meaning depends on style; each builder reads its
	 * own slots. A style with no case here, such as UP, skips content building but still reaches
	 * the show step below.
	 */
	public void showDialog(DialogStyle style,
			OnClickListenerContent listener, Object... objects) {
		mStyle = style;
		mSimpleDialog = getDialog();
		mSimpleDialog.setBottomViewVisibility(false);
		mSimpleDialog.setTopViewVisibility(false);
		switch (style) {
		case BAN:
			/* 禁止 */
			operateBan(listener, objects);
			break;
		case SETHOUSEMANAGER:
			/* 设置或者取消房管 */
			operateHouseManager(listener, objects);
			break;
		case HOUSE_M_LIST:
			/* 显示房管列表==>ListView */
			operateHouseList(listener, objects);
			break;
		case UPDATAINFO_BEFORE:
			/* 自定义标题和游戏==>EditView 和选择游戏 */
			operateUpdataInfo1(listener, objects);
			break;
		case UPDATAINFO_LIST:
			/* 游戏列表选择 */
			operateTagList(listener, objects);
			break;
		case UPLOAD:
			/* 有新升级 */
			operateUpload(listener, objects);
			break;
		case SHARE:
			/* 分享 */
			operateShare(listener, objects);
			break;
		case LOADING:
			/* 加载 */
			operateLoading(listener, objects);
			break;
		case COMMON_INTOR:
			/*内容，确定取消按钮*/
			operateCommonIntro(listener, objects);
			break;
		case RESTART:
			/*内容，确定取消按钮*/
			operateRestart(listener, objects);
			break;
		case BANLIST://禁言名单
			opereteBanList(listener, objects);
			break;
		case COMMON_INTOR_CHECK_BOX:
			/*内容，确定取消按钮*/
			operateCommonIntroWidthCheckBox(listener, objects);
			break;
		case CALLFANS:
			operateCallFans(listener, objects);
			break;
		case WEEN_NG:
			/*开宝箱*/
			operateWeen(listener, objects);
			break;
		}
		mSimpleDialog.dismiss();
		// Showing a dialog on a finishing activity is skipped. The cast means a non-Activity
		// context would fail here.
		if (mContext != null && !((Activity) mContext).isFinishing())
			mSimpleDialog.show();
	}

	/**
	 * Every ween view is looked up before parseDialogView runs, because that method needs these
	 * fields. If objects[0] is not a WeenDto, the views keep their layout defaults and the start
	 * and close buttons get no click handlers, since those are attached only in parseDialogView.
	 */
	private void operateWeen(OnClickListenerContent listener,
			Object[] objects) {
		View mView = mInflater.inflate(R.layout.dialog_ween_layout, null);
		/*每个南瓜*/
		mEveryCountTv = (TextView) mView
				.findViewById(R.id.ween_content_1);
		
		/*收到的南瓜*/
		mRecengcountTv = (TextView) mView
				.findViewById(R.id.ween_content_ng_count);
		/*被开过的红包*/
		mUsedCountTv = (TextView) mView
				.findViewById(R.id.ween_content_bx_used_count);
		/*剩余的红包*/
		mHasCountTv = (TextView) mView
				.findViewById(R.id.ween_content_bx_use_count);
		/*开始开心*/
		mStartHappyTv = (TextView) mView
				.findViewById(R.id.dialog_ween_start_happy);
		/*关闭弹出框*/
		mCloseTv = (TextView) mView
				.findViewById(R.id.dialog_ween_btn_close);
		/*宝箱图标*/
		mWeenIcon = (ImageView) mView
				.findViewById(R.id.dialog_ween_icon);
		/*宝箱标题*/
		mWeenTitle = (TextView) mView
				.findViewById(R.id.ween_title);
		// Assigned before parseDialogView so its handlers see this listener and not one from an
		// earlier show.
		mWeenlistener= listener;
		if (objects != null && objects.length > 0 && objects[0] instanceof WeenDto) {
			parseDialogView((WeenDto )objects[0]);
		}
		mSimpleDialog.createOrUpdate(mView, 1);
	
	}
	
	

	/**
	 * Public so a caller can push a fresh WeenDto into a dialog already on screen. It returns
	 * silently when dto or its material is null, or when operateWeen has not yet set the views.
	 */
	public void parseDialogView(WeenDto dto) {
		if (dto != null && mRecengcountTv != null && mUsedCountTv != null && mHasCountTv != null && mStartHappyTv != null && mCloseTv != null) {
			Ween_Material material = dto.getMaterial();
			if (material != null) {
				mWeenTitle.setText(material.getTitle());
				mEveryCountTv.setText(material.getIntro());
				mStartHappyTv.setText(material.getBtn());
				ImageLoader.getInstance().displayImage(material.getPic_cover(), mWeenIcon);
				// The pumpkin count is turned into a string, formatted by
				// CommonUtil.getPercentPoint, and put into the string resource. The same formatted
				// text is passed to GiftDecodeUtil as the part to colour with color_ff3300; the
				// two hongbao counts below follow the same pattern with their plain numbers.
				String receNa = CommonUtil.getPercentPoint(""+dto.getPumpkin_count());
				String receCount = mContext.getResources().getString(R.string.string_ween_has_rece_count,receNa);
				mRecengcountTv.setText(GiftDecodeUtil.decodeContanisGiftMsg(mContext, receNa, R.color.color_ff3300, receCount));
				
				String used_hb_count = mContext.getResources().getString(R.string.string_ween_has_kq_count,""+dto.getUsed_hongbao());
				mUsedCountTv.setText(GiftDecodeUtil.decodeContanisGiftMsg(mContext, ""+dto.getUsed_hongbao(), R.color.color_ff3300, used_hb_count));
				String usable_hb_count = mContext.getResources().getString(R.string.string_ween_has_sy_count,""+dto.getUsable_hongbao());
				mHasCountTv.setText(GiftDecodeUtil.decodeContanisGiftMsg(mContext, ""+dto.getUsable_hongbao(), R.color.color_ff3300, usable_hb_count));
				// The start button stays clickable either way; only its background and text colour
				// change. For example, a usable count of 0 or -1 picks the enable background and
				// normal text colour, while 3 picks the check background.
				boolean isHasHb = true;
				if (dto.getUsable_hongbao() <= 0)
					isHasHb = false;
				mStartHappyTv.setBackground(mContext.getResources().getDrawable(isHasHb?R.drawable.shape_check_ween_bg:R.drawable.shape_enable_ween_bg));
				mStartHappyTv.setTextColor(mContext.getResources().getColor(isHasHb?R.color.color_ween_text_check:R.color.color_ween_text_normal));
				// A final copy is needed for the anonymous handler. The flag is handed to the
				// listener so the caller can decide what a press means when nothing is left to
				// open.
				final boolean hasHb = isHasHb;
				mStartHappyTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setListener(mWeenlistener, v,hasHb);
					}
				});
				// The close press carries no extra values; the listener tells it from the start
				// press by the view.
				mCloseTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setListener(mWeenlistener, v);
					}
				});
			}
		}
	}

	/**
	 * Reuses the house-list layout with its own title; objects[0] must be a List<UserInfo>. Cancel
	 * reports no values, and confirm reports the adapter's checked bean.
	 */
	private void opereteBanList(final OnClickListenerContent listener,
			Object[] objects) {
		View mView = mInflater.inflate(R.layout.dialog_house_list, null);
		((TextView) mView.findViewById(R.id.tv_house_title)).setText("禁言管理");
		ListView mListView = (ListView) mView.findViewById(R.id.house_listview);
		List<UserInfo> data = (List<UserInfo>) objects[0];
		final BanListAdapter adapter = new BanListAdapter(mContext, data);
		mListView.setAdapter(adapter);
		TextView mCacncel = (TextView) mView.findViewById(R.id.tv_ban_cancel);
		TextView mCacncelHouse = (TextView) mView
				.findViewById(R.id.tv_h_cancel_l);
		mCacncelHouse.setText("取消禁言");
		mCacncel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(listener, v);
			}
		});
		// The same view id, tv_h_cancel_l, is the confirm button in operateHouseList and
		// operateTagList as well, so this tag lets a listener recognise the ban-list confirm.
		mCacncelHouse.setTag(CANCEL_BAN_TAG);
		mCacncelHouse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(listener, v, adapter.getCheckBean());
			}
		});
		mSimpleDialog.createOrUpdate(mView, 2);
	}

	/*重启后台*/
	private void operateRestart(final OnClickListenerContent listener, Object[] objects) {
		// Uses the common intro layout, but with tagged buttons, a default text when no content is
		// given, and a dialog that getDialog makes impossible to cancel with back or an outside
		// touch.
		View mView = mInflater.inflate(R.layout.dialog_common_intro, null);
		TextView contentTv = (TextView) mView
				.findViewById(R.id.dialog_content);
		TextView mCancelTv = (TextView) mView
				.findViewById(R.id.tv_cancel_common);
		TextView mYesTv = (TextView) mView
				.findViewById(R.id.tv_yes_common);
		mCancelTv.setTag(RESTART_CANCEL_TAG);
		mYesTv.setTag(RESTART_yes_TAG);
		if (objects != null && objects.length > 0) {// 内容
			String content = ((String) objects[0]);
			contentTv.setText(content);
		}else
			contentTv.setText("后台正在重启....");
		// Passing a bare null as the varargs makes setListener receive a null array, not an array
		// holding null, so the listener's objects is null here and must be checked.
		mCancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, null);
			}
		});
		mYesTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, null);
			}
		});
		mSimpleDialog.createOrUpdate(-1, mView);
	
	}
	/**
	 * 普通的确定取消对话框
	 * 
	 * @param listener
	 * @param objects
	 */
	private void operateCommonIntro(final OnClickListenerContent listener,
			Object[] objects) {
		// All values are optional, by position: [0] content, [1] left button text, [2] right
		// button text. Missing entries leave the layout's text; for example, two strings set the
		// content and the left button only. Both buttons hand the listener a null array.
		View mView = mInflater.inflate(R.layout.dialog_common_intro, null);
		TextView contentTv = (TextView) mView
				.findViewById(R.id.dialog_content);
		TextView mCancelTv = (TextView) mView
				.findViewById(R.id.tv_cancel_common);
		TextView mYesTv = (TextView) mView
				.findViewById(R.id.tv_yes_common);
		if (objects != null && objects.length > 0) {// 内容
			String content = ((String) objects[0]);
			contentTv.setText(content);
		}
		if (objects != null && objects.length > 1) {// 左边按钮
			String left = ((String) objects[1]);
			mCancelTv.setText(left);
		}
		if (objects != null && objects.length > 2) {// 右边按钮
			String right = ((String) objects[2]);
			mYesTv.setText(right);
		}
		mCancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, null);
			}
		});
		mYesTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, null);
			}
		});
		mSimpleDialog.createOrUpdate(mView, 2);
	
	}
	/**
	 * 普通的确定取消对话框===带checkbox
	 * 
	 * @param listener
	 * @param objects
	 */
	private void operateCommonIntroWidthCheckBox(final OnClickListenerContent listener, Object[] objects) {
		// Optional positions: [0] content, [1] checkbox tip, [2] left text, [3] right text. The
		// check state lives in the check view's tag as an Integer 0 or 1, starting at 0, and the
		// yes button reports it.
		View mView = mInflater.inflate(R.layout.dialog_common_intro_with_checkbox, null);
		TextView contentTv = (TextView) mView
				.findViewById(R.id.dialog_content);
		TextView mCancelTv = (TextView) mView
				.findViewById(R.id.tv_cancel_common);
		TextView mYesTv = (TextView) mView
				.findViewById(R.id.tv_yes_common);
		final View check = mView
				.findViewById(R.id.check);
		// The tag must be an Integer before the first click, because the toggle handler casts and
		// unboxes it.
		check.setTag(0);
		final ImageView checkBox = (ImageView) mView
				.findViewById(R.id.iv_check);
		TextView mCheckBoxTips = (TextView) mView
				.findViewById(R.id.tv_check_tips);
		if (objects != null && objects.length > 0) {// 内容
			String content = ((String) objects[0]);
			contentTv.setText(content);
		}
		if (objects != null && objects.length > 1) {// 内容
			String content = ((String) objects[1]);
			mCheckBoxTips.setText(content);
		}
		if (objects != null && objects.length > 2) {// 左边按钮
			String left = ((String) objects[2]);
			mCancelTv.setText(left);
		}
		if (objects != null && objects.length > 3) {// 右边按钮
			String right = ((String) objects[3]);
			mYesTv.setText(right);
		}
		mCancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, null);
			}
		});
		mYesTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, check.getTag());
			}
		});
		check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the state: 0 becomes 1 with the selected icon, and 1 becomes 0 with the
				// normal icon.
				if ((Integer)check.getTag() == 0){
					checkBox.setImageResource(R.mipmap.icon_select_pre);
					check.setTag(1);
				}
				else{
					checkBox.setImageResource(R.mipmap.icon_select_n);
					check.setTag(0);
				}
			}
		});
		mSimpleDialog.createOrUpdate(mView, 2);
	
	}
	
	/**
	 * 召唤老铁
	 * 
	 * @param listener
	 * @param objects
	 */
	private void operateCallFans(final OnClickListenerContent listener,
			Object[] objects) {
		// Nothing is built when objects is empty, yet showDialog still shows the dialog. By
		// position: [0] Integer status, [1] Integer auto flag, [2] String input text, [3] Integer
		// seconds for status 1 or String tip for status 5. A missing or wrongly typed slot falls
		// back to 0, 0, an empty string, 0 or null.
		if (objects != null && objects.length > 0) {
			// Reset so the new call button starts inactive whatever the previous call-fans dialog
			// reached.
			isCanCall = false;
		View mView = mInflater.inflate(R.layout.dialog_call_fans, null);
		int status = 0;
		if (objects.length > 0
				&& objects[0] != null
				&& (objects[0] instanceof Integer)) {
			status = (Integer) objects[0];
		}
		int isCheck = 0;
		if (objects.length > 1
				&& objects[1] != null
				&& (objects[1] instanceof Integer)) {
			isCheck = (Integer) objects[1];
		}
		final ImageView ivCheckBox = (ImageView) mView
				.findViewById(R.id.call_fans_dialog_checkbox);
		// Only 1 sets the selected icon, but the tag keeps isCheck as given. With isCheck 2, the
		// default icon shows and the first click takes the else branch, setting the tag to 0 and
		// reporting 0.
		if (isCheck == 1)
			ivCheckBox.setImageResource(R.mipmap.icon_select_pre);
		
		final View v = mView.findViewById(R.id.call_fans_dialog_auto);
		v.setTag(isCheck);
		// Each toggle reports its new value, 1 or 0, to the listener at once, along with the auto
		// view. Exceptions inside the handler are printed and not rethrown.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					if ((Integer)v.getTag() == 0) {
						ivCheckBox.setImageResource(R.mipmap.icon_select_pre);
						v.setTag(1);
						setListener(listener, v, 1);
					}
					else {
						ivCheckBox.setImageResource(R.mipmap.icon_select_n);
						v.setTag(0);
						setListener(listener, v, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		String content = "";
		if (objects.length > 2
				&& objects[2] != null
				&& (objects[2] instanceof String)) {
			content = (String) objects[2];
		}
		/*没在播 提示*/
		callTips = (TextView) mView
				.findViewById(R.id.call_fans_dialog_tips);
		/*召唤老铁输入框*/
		callContent = (EditText) mView
				.findViewById(R.id.call_fans_dialog_content);
		callContent.setText(content);
		/*召唤老铁*/
		call = (TextView) mView
				.findViewById(R.id.call_fans_dialog_calling);
		// Clicks are ignored until isCanCall is true. When active, the listener gets Integer 2 and
		// the typed text, which differ from the auto toggle's single 0 or 1.
		call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/*输出内容，发出去*/
				if (isCanCall) {
					setListener(listener, v, 2, callContent.getText().toString());
				}
			}
		});
		// Status 1 starts the countdown shown by updateCallFansStatus; with needTime 30 the label
		// reads the call text followed by (30s). Status 2 enables the input and button at once.
		// Status 5 stops further countdown updates and shows the given tip, or a string resource
		// when the tip is null or empty. Any other value keeps the layout as inflated.
		switch (status) {
		case 1:
			/*在播*/
			isOpenUpdate = true;
			int needTime = 0;
			if (objects.length > 3
					&& objects[3] != null
					&& (objects[3] instanceof Integer)) {
				needTime = (Integer) objects[3];
			}
			call.setText("开始召唤" + "(" + needTime + "s)");
			break;
		case 2:
			/*召唤老铁，输入框*/
			callTips.setVisibility(View.GONE);
			callContent.setVisibility(View.VISIBLE);
			
			call.setTextColor(Color.parseColor("#773d00"));
			isCanCall = true;
			call.setBackgroundResource(R.drawable.bg_f7e220_60);
			break;
		case 5:
			/*超过时间*/
			isOpenUpdate = false;
			String s = null;
			if (objects.length > 3 && objects[3] != null
					&& (objects[3] instanceof String))
				s = (String) objects[3];
			if (s != null && !"".equals(s))
				callTips.setText(s);
			else
				callTips.setText(mContext.getString(R.string.string_call_fans_not_in_time));
			
			break;

		default:
			break;
		}
		mSimpleDialog.createOrUpdate(mView, 2);
	}
	}
	/**
	 * objects[0], when present, must be a String and replaces the loading text. No buttons are
	 * wired, so this dialog reports nothing to a listener.
	 */
	private void operateLoading(OnClickListenerContent listener,
			Object[] objects) {
		View mView = mInflater.inflate(R.layout.dialog_common_loading, null);
		TextView minfoTv = (TextView) mView
				.findViewById(R.id.loading_info_title);
		if (objects != null && objects.length > 0) {
			String info = (String) objects[0];
			minfoTv.setText(info);
		}
		mSimpleDialog.createOrUpdate(-1, mView);
	
	}

	/**
	 * objects[0], when present, must be a String. Only an exact match with START_LIVE_SHARE picks
	 * the live layout and its start title as the closing view; anything else uses the other layout
	 * and its cancel title.
	 */
	private void operateShare(final OnClickListenerContent mListener,
			Object[] objects) {
		boolean isLiveShare = false;
		if (objects != null && objects.length > 0) {
			String tag = (String) objects[0];
			isLiveShare = START_LIVE_SHARE.equals(tag);
		}
		View mView = mInflater.inflate(isLiveShare ? R.layout.share_dialog_live_layout
				: R.layout.zeze_share_dialog_layout, null);
		// Handlers are set on all of these without null checks, so both layouts must contain every
		// one of these ids. Every target reports a null array, and the listener tells them apart
		// by view id.
		RelativeLayout share2qqContainer = (RelativeLayout) mView
				.findViewById(R.id.share_to_qq_container);
		RelativeLayout share2qqZoneContainer = (RelativeLayout) mView
				.findViewById(R.id.share_to_qqzone_container);
		RelativeLayout share2WxContainer = (RelativeLayout) mView
				.findViewById(R.id.share_to_wx_container);
		RelativeLayout share2WxFContainer = (RelativeLayout) mView
				.findViewById(R.id.share_to_wxfriend_container);
		RelativeLayout share2SinaContainer = (RelativeLayout) mView
				.findViewById(R.id.share_to_sina_container);

		RelativeLayout share2Account = (RelativeLayout) mView
				.findViewById(R.id.share_to_account_container);

		RelativeLayout share2Copy = (RelativeLayout) mView
				.findViewById(R.id.share_to_copy_container);
		View mTitleContainer = mView.findViewById(isLiveShare ? R.id.share_start_title
				: R.id.share_cancel_title);
		mTitleContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		share2qqContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		share2qqZoneContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		share2WxContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		share2WxFContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		share2SinaContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		share2Account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		share2Copy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, null);
			}
		});
		mSimpleDialog.createOrUpdate(-1, mView);


	}

	/**
	 * Needs all four slots: [0] Boolean force flag, [1] String content, [2] String path, [3]
	 * Boolean ignore state. Forced mode hides cancel and update (INVISIBLE keeps their space),
	 * shows the progress area and hides the ignore option; the normal mode does the reverse.
	 */
	private void operateUpload(final OnClickListenerContent listener,
			Object[] objects) {
		View mView = mInflater.inflate(R.layout.dialog_upload_view, null);
		TextView tv_content = (TextView) mView.findViewById(R.id.tv_content);
		TextView tv_update = (TextView) mView.findViewById(R.id.tv_update);
		ImageView iv_cancel = (ImageView) mView.findViewById(R.id.iv_cancel);
		final ProgressBar pb_progress = (ProgressBar) mView.findViewById(R.id.pb_progress);
		final View mProgressContainer = mView.findViewById(R.id.progress_container);
		final TextView mProgressTv = (TextView) mView.findViewById(R.id.tv_progress_load);
		final View mIgnoreContainer = mView.findViewById(R.id.dialog_ignore_update_container);
		final CheckBox mIgnoreCheck = (CheckBox) mView.findViewById(R.id.dialog_ignore_update_check);
		// A null in either Boolean slot throws on unboxing.
		final boolean isForeceUpdate = (Boolean) objects[0];
		String content = (String) objects[1];
		final String path = (String) objects[2];
		final boolean isIgnore = (Boolean) objects[3];
		tv_content.setText(content);
		iv_cancel.setVisibility(isForeceUpdate?View.INVISIBLE:View.VISIBLE);
		tv_update.setVisibility(isForeceUpdate?View.INVISIBLE:View.VISIBLE);
		mProgressContainer.setVisibility(isForeceUpdate?View.VISIBLE:View.GONE);
		mIgnoreContainer.setVisibility(isForeceUpdate?View.GONE:View.VISIBLE);
		if(isForeceUpdate){
			// Progress callbacks drive this dialog's views; for example, percent 42 sets the bar
			// to 42 and appends 42% to the label. Finish and cancel call dismissDialog, which
			// closes whatever dialog mSimpleDialog holds at that moment.
			UploadManager.getInstance().registOnUploadListener("upload_key", new OnUploadListener() {

				@Override
				public void onStartUpload() {
					mProgressTv.setText("正在升级");
					pb_progress.setProgress(0);
				}

				@Override
				public void onUploadProgress(long total, long size, int percent) {
					pb_progress.setProgress(percent);
					mProgressTv.setText("正在升级"+percent+"%");
				}

				@Override
				public void onUploadFinish(String path) {
					dismissDialog();
				}

				@Override
				public void onUploadError(String msg) {
					// After an error the progress label becomes a retry button that sends the path
					// to the listener, which must start the download again.
					mProgressTv.setText("更新错误，点击重试");
					mProgressTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							setListener(listener, view, path);
						}
					});
				}

				@Override
				public void onUploadCancel() {
					dismissDialog();
				}
			});
		}else{
			// Removing the listener under the same key stops an earlier forced dialog's callbacks
			// from touching views that are no longer shown.
			UploadManager.getInstance().unRegistOnUploadListener("upload_key");
		}
		// The update press reports the path and the force flag, in that order.
		tv_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, path, isForeceUpdate);
			}
		});
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v);
			}
		});
		// Set before the change listener is attached, so the initial state is not reported to the
		// caller as a user change.
		mIgnoreCheck.setChecked(isIgnore);
		// Tapping the container flips the checkbox, which fires the change listener below, so taps
		// on the box and on its container report the same way.
		mIgnoreContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mIgnoreCheck.setChecked(!mIgnoreCheck.isChecked());
			}
		});
		mIgnoreCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Reports the CheckBox itself as the view, with the new Boolean value.
				setListener(listener, mIgnoreCheck, b);
			}
		});
		mSimpleDialog.createOrUpdate(-1, mView);
	}

	/**
	 * 房管列表===取消设置房管
	 * 
	 * @param listener
	 * @param objects
	 */
	private void operateHouseList(final OnClickListenerContent listener,
			Object[] objects) {
		// objects[0] must be a List<HouseMBean>. Confirm reports adapter.getCheckBeans(), and this
		// builder leaves the confirm label at the layout's text.
		View mView = mInflater.inflate(R.layout.dialog_house_list, null);
		((TextView) mView.findViewById(R.id.tv_house_title)).setText("管理房管");
		ListView mListView = (ListView) mView.findViewById(R.id.house_listview);
		List<HouseMBean> data = (List<HouseMBean>) objects[0];
		final HouseMListAdapter2 adapter = new HouseMListAdapter2(mContext, data);
		mListView.setAdapter(adapter);
		TextView mCacncel = (TextView) mView.findViewById(R.id.tv_ban_cancel);
		TextView mCacncelHouse = (TextView) mView
				.findViewById(R.id.tv_h_cancel_l);
		mCacncel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v);
			}
		});
		mCacncelHouse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(listener, v, adapter.getCheckBeans());
			}
		});
		mSimpleDialog.createOrUpdate(mView, 2);
	}

	/**
	 * 游戏列表===
	 * 
	 * @param listener
	 * @param objects
	 */
	private void operateTagList(final OnClickListenerContent listener,
			Object[] objects) {
		// Reads objects[1] directly, so at least two slots are required: [0] List<GameTag>, [1]
		// the preselected GameTag or null. The adapter gets that tag, and confirm reports the
		// adapter's checked bean.
		View mView = mInflater.inflate(R.layout.dialog_house_list, null);
		((TextView) mView.findViewById(R.id.tv_house_title)).setText("选择游戏");
		ListView mListView = (ListView) mView.findViewById(R.id.house_listview);
		List<GameTag> data = (List<GameTag>) objects[0];
		GameTag tag = null;
		if (objects[1] != null)
			tag = (GameTag) objects[1];
		final GameTagAdapter adapter = new GameTagAdapter(mContext, data, tag);
		mListView.setAdapter(adapter);
		TextView mCacncel = (TextView) mView.findViewById(R.id.tv_ban_cancel);
		TextView mCacncelHouse = (TextView) mView
				.findViewById(R.id.tv_h_cancel_l);
		mCacncelHouse.setText(mContext.getResources().getString(R.string.string_ban_yes));
		mCacncel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(listener, v);
			}
		});

		mCacncelHouse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(listener, v, adapter.getCheckBean());
			}
		});
		mSimpleDialog.createOrUpdate(-1, mView);

	}

	/**
	 * 禁言
	 * 
	 * @param listener
	 * @param objects
	 */
	private void operateBan(OnClickListenerContent mListener, Object[] objects) {
		// objects[0] is required and turned into text with toString; an empty result falls back to
		// the default title. All four buttons report no values, so the listener must use the view
		// id to pick the action.
		View mView = mInflater.inflate(R.layout.dialog_ban_2, null);

		String title = objects[0].toString();
		if (TextUtils.isEmpty(title))
			title = "提示";
		TextView titleView = (TextView) mView.findViewById(R.id.tv_ban_title);
		TextView banOneHour = (TextView) mView.findViewById(R.id.tv_ban_onehour);
		TextView banOneday = (TextView) mView.findViewById(R.id.tv_ban_oneday);
		TextView banever = (TextView) mView.findViewById(R.id.tv_ban_ever);
		titleView.setText(title);
		banOneHour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v);
			}
		});
		banOneday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v);
			}
		});
		banever.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setListener(mListener, v);
			}
		});
		mView.findViewById(R.id.tv_ban_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setListener(mListener, v);
					}
				});
		mSimpleDialog.createOrUpdate(mView, 2);

	}

	/**
	 * 自定义标题和游戏===》取消和确定
	 * 
	 * @param mListener
	 * @param objects
	 */
	private void operateUpdataInfo1(OnClickListenerContent mListener,
			Object[] objects) {
		// [0] is a String title that may be null, and [1] is a GameTag or null; both slots must
		// exist.
		View mView = mInflater.inflate(R.layout.dialog_updata_info_1, null);

		// 自定义标题
		final EditText titleEt = (EditText) mView
				.findViewById(R.id.updata_info_title);
		// 自定义游戏
		final TextView gameTv = (TextView) mView
				.findViewById(R.id.updata_info_game);
		// 改游戏
		RelativeLayout gameTvContainer = (RelativeLayout) mView
				.findViewById(R.id.updata_info_game_container);

		String title = (String) objects[0];
		titleEt.setText(title);
		// Puts the cursor after the existing text: "abc" gives position 3, while null or "" gives
		// 0.
		titleEt.setSelection((null == title || "".equals(title)) ? 0 : title
				.length());
		GameTag tag = null;
		if (objects[1] != null) {
			tag = (GameTag) objects[1];

			gameTv.setText(tag.getName());
		}

		TextView cancelTv = (TextView) mView.findViewById(R.id.tv_cancel);
		TextView ok = (TextView) mView.findViewById(R.id.tv_yes);
		cancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v);
			}
		});
		final GameTag finalTag = tag;
		// Confirm and the game row both report the current title text and the GameTag given at
		// build time; this dialog never changes that tag, and the listener tells the two presses
		// apart by view.
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, titleEt.getText().toString(),
						finalTag);
			}
		});

		gameTvContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, titleEt.getText().toString(),
						finalTag);
			}
		});
		mSimpleDialog.createOrUpdate(mView, 2);

	}

	/**
	 * 设置房管 and 禁言
	 * 
	 * @param mListener
	 * @param objects
	 */
	private void operateHouseManager(OnClickListenerContent mListener,
			Object[] objects) {
		// [0] is the title (toString, with an empty result replaced) and [1] is a required Boolean
		// that chooses the set or cancel label. The same Boolean is reported on press, so the
		// listener knows which action was offered.
		View mView = mInflater.inflate(R.layout.dialog_house_manager, null);

		String title = objects[0].toString();
		boolean isSetHouse = (Boolean) objects[1];
		if (TextUtils.isEmpty(title))
			title = "提示";
		TextView titleView = (TextView) mView.findViewById(R.id.tv_ban_title);
		TextView setorcancel = (TextView) mView.findViewById(R.id.tv_set_cancel_h);
		TextView ban = (TextView) mView.findViewById(R.id.tv_ban);
		titleView.setText(title);
		setorcancel.setText(mContext.getResources().getString(isSetHouse?R.string.string_set_house:R.string.string_cancel_house));
		setorcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v, isSetHouse);
			}
		});
		ban.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setListener(mListener, v);
			}
		});
		mView.findViewById(R.id.tv_ban_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setListener(mListener, v);
					}
				});
		mSimpleDialog.createOrUpdate(mView, 2);

	}

	/**
	 * A null listener makes every press a no-op. objects is forwarded as received, so callers that
	 * pass a bare null deliver a null array.
	 */
	protected void setListener(final OnClickListenerContent listener, View v,
			Object... objects) {

		if (listener != null)
			listener.onClick(v, objects);
	}

	/**
	 * Dismisses any showing dialog and always builds a new one from mStyle. UP and SHARE get the
	 * top style, full screen width, outside-touch cancel and an animation; UPLOAD and RESTART
	 * cannot be cancelled by back or an outside touch; WEEN_NG is sized to the full screen width
	 * and height; every other style only cancels on an outside touch.
	 */
	public SimpleDialog getDialog() {
		dismissDialog();
		mSimpleDialog = null;
		if (mStyle == DialogStyle.UP || mStyle == DialogStyle.SHARE) {
			mSimpleDialog = new SimpleDialog(mContext, R.style.MyTopciDialog);
			mSimpleDialog.setCanceledOnTouchOutside(true);
			mSimpleDialog.changeSize(
					DeviceUtils.getScreenWidthAndHeight((Activity) mContext)[0],
					-1);
			mSimpleDialog.setDialogAnim(R.style.dialogWindowAnim);
		} else {
			if (mStyle == DialogStyle.UPLOAD || mStyle == DialogStyle.RESTART) {
				mSimpleDialog = new SimpleDialog(mContext);
				mSimpleDialog.setCancelable(false);
				mSimpleDialog.setCanceledOnTouchOutside(false);
			} else if (mStyle == DialogStyle.WEEN_NG) {
				mSimpleDialog = new SimpleDialog(mContext);
				mSimpleDialog.setCanceledOnTouchOutside(true);
				mSimpleDialog.changeSize(
						DeviceUtils.getScreenWidthAndHeight((Activity) mContext)[0],
						DeviceUtils.getScreenWidthAndHeight((Activity) mContext)[1]);
			} else {
				mSimpleDialog = new SimpleDialog(mContext);
				mSimpleDialog.setCanceledOnTouchOutside(true);
			}
		}
		return mSimpleDialog;

	}

	/**
	 * Acts only when the current dialog is showing. Errors from dismiss are printed instead of
	 * thrown, and the reference is kept.
	 */
	public void dismissDialog() {
		if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
			try {
				mSimpleDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows a short toast with the text of the string resource resId, using this manager's
	 * context.
	 */
	protected void Toast(int resId) {
		Toast.makeText(mContext, mContext.getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called by the owner once per countdown tick with the remaining seconds, and acts only after
	 * a status-1 call-fans dialog set isOpenUpdate. A value of 12 shows (12s) on the button; zero
	 * or less enables the input and the button. Reaching zero does not clear isOpenUpdate, so
	 * later ticks at zero repeat the enabling.
	 */
	public void updateCallFansStatus(int needTime) {
		if (callTips != null && callContent != null && call != null && isOpenUpdate) {
			if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
				if(needTime <= 0){
					callTips.setVisibility(View.GONE);
					callContent.setVisibility(View.VISIBLE);
					call.setTextColor(Color.parseColor("#773d00"));
					call.setBackgroundResource(R.drawable.bg_f7e220_60);
					isCanCall = true;
					call.setText("开始召唤");
				}else {
					call.setText("开始召唤" + "(" + needTime + "s)");
				}
			}else{
				// Once the dialog is gone the view fields are cleared, so later ticks fail the
				// first null check and do nothing.
				callTips = null;
				callContent = null;
				call = null;
			}
		}
	}
}
