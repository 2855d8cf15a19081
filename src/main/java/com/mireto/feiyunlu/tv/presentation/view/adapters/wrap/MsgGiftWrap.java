/*
 * Binds gift-message rows from MessDto. createView inflates item_msg_gift_wrap and stores its
 * views in a ViewHolder tag that updateView reads back. updateView loads the sender's avatar and
 * the gift image, shows the repeat count, and formats the received-gift text with the prop name.
 * It also colours the nick and sets the identity badge by comparing the sender with the logged-in
 * account and HouseManager's two manager checks. Rows from other senders forward container clicks
 * to onItemElementClick with the message, while the account's own row has its click listener
 * cleared.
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

public class MsgGiftWrap extends BaseViewObtion<MessDto> {

    @Override
    public View createView(final MessDto data, int position, View convertView, ViewGroup parent) {
        View view = getView(R.layout.item_msg_gift_wrap);
        ViewHolder holder = new ViewHolder();
        holder.msgcontainer = view.findViewById(R.id.item_gift_all_container);
        holder.userIconIv = (ImageView) view.findViewById(R.id.msg_user_icon);
        holder.identifyIv = (ImageView) view.findViewById(R.id.msg_identify_img);
        holder.usernikeTv = (TextView) view.findViewById(R.id.msg_user_nike);
        holder.msgcontentTv = (TextView) view.findViewById(R.id.msg_use_content);
        holder.giftIcon = (ImageView) view.findViewById(R.id.item_gift_icon);
        holder.giftRepeat = (TextView) view.findViewById(R.id.item_gift_repeat);
        holder.userPrefixicos = (HorizontalDynamicImageView) view.findViewById(R.id.msg_user_prefixicos);
        view.setTag(holder);
        return view;
    }


    @Override
    public void updateView(final MessDto data, int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (data != null) {
            // The avatar goes through ImageLoaderUtils.realLoadImage together with a mipmap
            // resource, while the gift image goes straight through the shared ImageLoader
            // instance.
            ImageLoaderUtils.realLoadImage(holder.userIconIv, R.mipmap.tele_cache_title, data.getUser_avatar());
            ImageLoader.getInstance().displayImage(data.getProp_src(), holder.giftIcon);
            //隐藏和显示
            int repeat = data.getRepeat();
            // Only a repeat of exactly 1 hides the count. Any other value, including 0, leaves it
            // visible, for example as "x3".
            if (repeat == 1) {
                holder.giftRepeat.setVisibility(View.GONE);
            } else {
                holder.giftRepeat.setVisibility(View.VISIBLE);
            }
            // The count text is set even when hidden, so the view always holds the current
            // message's value.
            holder.giftRepeat.setText("x" + data.getRepeat());

            // string_receive_gift is formatted with the prop name, using resources from mActivity
            // rather than getContext().
            holder.msgcontentTv.setText(mActivity.getResources().getString(R.string.string_receive_gift, data.getProp_name()));
            //用户身份判断
            User user = AccountManager.getInstance(mActivity).getUser();
            // The logged-in account's own message gets the zhubo nick colour and badge ahead of
            // any manager check; user may be null, in which case every sender is treated as
            // another user.
            if (user != null && user.getUser_id().equals(data.getUser_id())) {
                holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_zhubo_nick));
                holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_zhubo);
                holder.identifyIv.setVisibility(View.VISIBLE);
                // Clearing the listener matters for recycled views, which would otherwise keep a
                // click handler bound to an earlier message.
                holder.msgcontainer.setOnClickListener(null);
            } else {
                // The house-manager check runs before the super-manager check, so a sender passing
                // both gets the fangzhu badge and colour.
                if (HouseManager.getInstance().checkIsHouseManager(data.getUser_id())) {
                    holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_flow_nike_other_common_f));
                    holder.identifyIv.setVisibility(View.VISIBLE);
                    holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_fangzhu);
                } else if (HouseManager.getInstance().checkIsSuperHouseManager(data.getUser_id())) {
                    holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_flow_nike_other_common_c));
                    holder.identifyIv.setVisibility(View.VISIBLE);
                    holder.identifyIv.setImageResource(R.mipmap.tanchuang_icon_chaoguan);
                } else {
                    holder.usernikeTv.setTextColor(mActivity.getResources().getColor(R.color.color_zhibo_msg_normal_nick));
                    // A common sender's badge is hidden with GONE, so a recycled badge from a
                    // manager row does not linger.
                    holder.identifyIv.setVisibility(View.GONE);
                }
                // A new listener is created on each bind so the click passes the message this row
                // currently shows.
                holder.msgcontainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemElementClick(v, data);
                    }
                });
            }
            holder.usernikeTv.setText(data.getUser_nick());
            // The prefix icons are replaced on every bind with the current message's prefixicos.
            holder.userPrefixicos.setImgs(data.getPrefixicos());
        }
    }

    class ViewHolder {
        View msgcontainer;
        ImageView userIconIv;
        HorizontalDynamicImageView userPrefixicos;
        ImageView giftIcon;
        ImageView identifyIv;
        TextView usernikeTv;
        TextView msgcontentTv;
        TextView giftRepeat;
    }
}
