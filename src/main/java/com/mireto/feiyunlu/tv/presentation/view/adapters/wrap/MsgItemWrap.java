/*
 * Binds one chat-room message row. createView inflates the row layout and stores its child views
 * in a ViewHolder set as the row's tag, and updateView reads that tag back and fills the row
 * according to the message's numeric type. updateView needs createView to have tagged the same
 * view first, or the first holder access fails. Each handled type resets the text, colors, badge,
 * prefix icons and click listener, so a row bound earlier as another type keeps nothing stale.
 * Only type 1 messages from senders other than the account user forward taps, through
 * onItemElementClick.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.ImageLoaderUtils;
import com.mireto.feiyunlu.tv.library.widgets.HorizontalDynamicImageView;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.BaseViewObtion;

/**
 * 房间普通信息提示框 item
 */
public class MsgItemWrap extends BaseViewObtion<MessDto> {

	/**
	 * Caches the row's child views so updateView can reach them through the tag without calling
	 * findViewById again on each bind.
	 */
	class ViewHolder {
		/** 信息容器  */
		View msgcontainer;
		/** 用户图标 */
		ImageView userIconIv;
		/** 用户昵称 */
		TextView usernikeTv;
		/** 内容文本  */
		TextView msgcontentTv;
		/** 用户标志 */ 
		ImageView identifyIv;
		/** 前缀图 */
		com.mireto.feiyunlu.tv.library.widgets.HorizontalDynamicImageView userPrefixicos;
		
	}
	@Override
	public View createView(final MessDto date, int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call; the position, convertView and parent arguments are
		// not used here.
		View tempView = getView(R.layout.item_msg_common_wrap);
		ViewHolder mholder = new ViewHolder();
		mholder.msgcontainer = tempView.findViewById(R.id.item_common_msg_container);
		mholder.userIconIv = (ImageView) tempView.findViewById(R.id.msg_user_icon);
		mholder.usernikeTv = (TextView) tempView.findViewById(R.id.msg_user_nike);
		mholder.msgcontentTv = (TextView) tempView.findViewById(R.id.msg_use_content);
		mholder.identifyIv = (ImageView) tempView.findViewById(R.id.msg_identify_img);
		mholder.userPrefixicos = (com.mireto.feiyunlu.tv.library.widgets.HorizontalDynamicImageView) tempView.findViewById(R.id.msg_user_prefixicos);
		// The tag is the only link between the row and its holder; updateView casts
		// convertView.getTag() back to ViewHolder.
		tempView.setTag(mholder);
		return tempView;
	}

	@Override
	public void updateView(final MessDto obj, int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A null message leaves the row exactly as it was.
		if (obj != null){
			switch (obj.getType()) {
			case 1:	//普通消息
				User user = AccountManager.getInstance(mActivity).getUser();
				// Content color is reset to black here because a type 8 bind of the same row
				// colors it red.
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				// The sender counts as someone else when no account user exists or the ids differ;
				// equals is called on the account user's id, so that id must be non-null.
				if (user == null || !user.getUser_id().equals(obj.getUser_id())){			//用户不是主播
					// The house-manager check runs first, so a sender for whom both checks pass
					// gets the house-manager color and badge.
					if (HouseManager.getInstance().checkIsHouseManager(obj.getUser_id())){	//是房管
						holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_flow_nike_other_common_f));
						holder.identifyIv.setVisibility(View.VISIBLE);
						holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_fangzhu);
					}else if (HouseManager.getInstance().checkIsSuperHouseManager(obj.getUser_id())){	//是超管
						holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_flow_nike_other_common_c));
						holder.identifyIv.setVisibility(View.VISIBLE);
						holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_chaoguan);
					}else{					//普通用户
						holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_normal_nick));
						holder.identifyIv.setVisibility(View.GONE);
					}
					// A new listener is attached on each bind and captures this obj, so a tap
					// reports the message now shown, not one from an earlier bind.
					holder.msgcontainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MsgItemWrap.this.onItemElementClick(v, obj);
						}
					});
				}else{			//主播
					holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_zhubo_nick)); 
					holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_zhubo);
					holder.identifyIv.setVisibility(View.VISIBLE);
					// Own messages get no click handling; clearing the listener also drops one
					// left by an earlier bind of this row.
					holder.msgcontainer.setOnClickListener(null);
				}
				ImageLoaderUtils.realLoadImage(holder.userIconIv, R.mipmap.tele_cache_title, obj.getUser_avatar());
				holder.usernikeTv.setText(obj.getUser_nick());
				holder.msgcontentTv.setText(obj.getContent());
				// Prefix icons come from the message; the system-style types call clearView
				// instead.
				holder.userPrefixicos.setImgs(obj.getPrefixicos()); //设置前缀图标
				break;
			case 2:	//系统消息
				// Type 2 keeps the sender's avatar and nick but forces the system nick color and a
				// fixed badge, and it clears the prefix icons.
				ImageLoaderUtils.realLoadImage(holder.userIconIv, R.mipmap.tele_cache_title, obj.getUser_avatar());
				holder.usernikeTv.setText(obj.getUser_nick());
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				holder.identifyIv.setVisibility(View.VISIBLE);
				holder.identifyIv.setImageResource(R.mipmap.qztz_1);
				holder.msgcontentTv.setText(obj.getContent());
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.clearView();
				break;
			case 13:	//进入房间消息
				// Types 13, 10, 11, 9, 6 and 3 share one pattern: a fixed system icon, the
				// system-message label in the nick slot and the system badge. Only the content
				// text differs between them.
				holder.userIconIv.setImageResource(R.mipmap.system_icon);
				holder.usernikeTv.setText(mActivity.getResources().getString(R.string.system_message));
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				holder.identifyIv.setVisibility(View.VISIBLE);
				holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_xitong);
				// The sender's nick moves into the content: for nick A the content is A followed
				// by the user-come string, while the nick slot shows the system label.
				holder.msgcontentTv.setText(obj.getUser_nick() + mActivity.getResources().getString(R.string.string_common_user_come));
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.clearView();
				break;
			case 10:		//设置房管
				holder.userIconIv.setImageResource(R.mipmap.system_icon);
				holder.usernikeTv.setText(mActivity.getResources().getString(R.string.system_message));
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				holder.identifyIv.setVisibility(View.VISIBLE);
				holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_xitong);
				// Types 10, 11, 9 and 6 build the content from the target's nick rather than the
				// sender's.
				holder.msgcontentTv.setText(obj.getTarget_nick() +mActivity.getResources().getString(R.string.string_set_housemanager));
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.clearView();
				break;
			case 11:	//取消房管
				holder.userIconIv.setImageResource(R.mipmap.system_icon);
				holder.usernikeTv.setText(mActivity.getResources().getString(R.string.system_message));
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				holder.identifyIv.setVisibility(View.VISIBLE);
				holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_xitong);
				holder.msgcontentTv.setText(obj.getTarget_nick() +mActivity.getResources().getString(R.string.string_cancel_housemanager)); 
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.clearView();
				break;
			case 9:		//禁言消息
				holder.userIconIv.setImageResource(R.mipmap.system_icon);
				holder.usernikeTv.setText(mActivity.getResources().getString(R.string.system_message));
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				holder.identifyIv.setVisibility(View.VISIBLE);
				holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_xitong);
				holder.msgcontentTv.setText(obj.getTarget_nick() + mActivity.getResources().getString(R.string.ban_chat)); 
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.clearView();
				break;
			case 6:	//取消禁言
				holder.userIconIv.setImageResource(R.mipmap.system_icon);
				holder.usernikeTv.setText(mActivity.getResources().getString(R.string.system_message));
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				holder.identifyIv.setVisibility(View.VISIBLE);
				holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_xitong);
				// The text is chosen by expire. Zero or below shows the unban text, and any
				// positive value shows the ban text; for example, expire 600 gives the target nick
				// plus the ban string.
				if (obj.getExpire() > 0){
					holder.msgcontentTv.setText(obj.getTarget_nick() + mActivity.getResources().getString(R.string.ban_chat)); 
				}else
					holder.msgcontentTv.setText(obj.getTarget_nick() + mActivity.getResources().getString(R.string.unban_chat)); 
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.clearView();
				break;
			case 3:
				holder.userIconIv.setImageResource(R.mipmap.system_icon);
				holder.usernikeTv.setText(mActivity.getResources().getString(R.string.system_message));
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				holder.identifyIv.setVisibility(View.VISIBLE);
				holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_xitong);
				String room_nike = obj.getRoom_nick();
				String gift_name = obj.getProp_name();
				// Room nick and prop name fill the format arguments of string_qz_news_gift in that
				// order, and the sender's nick is prepended to the result.
				String content = mActivity.getResources().getString(R.string.string_qz_news_gift, room_nike,gift_name );
				holder.msgcontentTv.setText(obj.getUser_nick() +content);
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_black));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.clearView();
				break;
			case 8:		//带图标的消息，内容红色显示
				ImageLoaderUtils.realLoadImage(holder.userIconIv, R.mipmap.tele_cache_title, obj.getUser_avatar());
				holder.identifyIv.setVisibility(View.VISIBLE);
				// The badge image is loaded from the message's content_icon URL through Universal
				// Image Loader instead of a local resource.
				ImageLoader.getInstance().displayImage(obj.getContent_icon(), holder.identifyIv);
				holder.usernikeTv.setText(obj.getUser_nick());
				holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_system_nick));
				// The content repeats the sender's nick before the message content and is shown in
				// red.
				holder.msgcontentTv.setText(obj.getUser_nick() + obj.getContent());
				holder.msgcontentTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_red));
				holder.msgcontainer.setOnClickListener(null);
				holder.userPrefixicos.setImgs(obj.getPrefixicos());
				break;
			// Unknown types skip all binding, so the row keeps whatever an earlier bind set.
			default:
				break; 
			} 
		}
	}
	
}
