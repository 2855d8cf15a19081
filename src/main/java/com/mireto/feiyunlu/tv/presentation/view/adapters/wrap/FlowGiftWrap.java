/*
 * Renders a gift message as a row with the sender's shortened name, the gift's image, a receive
 * text naming the gift and a repeat count. createView inflates the row and keeps its views in a
 * ViewHolder tag, and updateView reads that tag to fill them. The name's colour depends on who
 * sent the gift, as judged by AccountManager and HouseManager.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.BaseViewObtion;

public class FlowGiftWrap extends BaseViewObtion<MessDto> {

    @Override
    public View createView(MessDto msgMessage, int position, View view, ViewGroup parent) {
        View item = getView(R.layout.item_flow_gift_wrap);
        ViewHolder holder = new ViewHolder();
        holder.userNike = (TextView) item.findViewById(R.id.flow_user_nike);
        holder.giftContent = (TextView) item.findViewById(R.id.flow_gift_content);
        holder.giftIcon = (ImageView) item.findViewById(R.id.flow_gift_icon);
        holder.giftRepeat = (TextView) item.findViewById(R.id.flow_gift_repeat);
        item.setTag(holder);
        return item;
    }

    @Override
    public void updateView( MessDto msgMessage, int position, View viewNeedToUpdate) {
        ViewHolder holder = (ViewHolder) viewNeedToUpdate.getTag();
        // A null message leaves the row unchanged, so a recycled view keeps whatever it showed
        // before.
        if (msgMessage != null) {
            String nike = msgMessage.getUser_nick();
            if (!TextUtils.isEmpty(nike)) {
                // Names longer than 5 characters are cut to their first 5 and marked with "...",
                // so "abcdefg" becomes "abcde...: ". Names of up to 5 just get ": ".
                if (nike.length() > 5) {
                    nike = nike.substring(0, 5) + "...: ";
                } else {
                    nike += ": ";
                }
            }
            // Colours are checked in order: the signed-in user first, then a house manager, then a
            // super house manager, then everyone else. A sender who passes both manager checks
            // gets the house manager colour.
            User user = AccountManager.getInstance(getContext()).getUser();
            if (user != null && user.getUser_id().equals(msgMessage.getUser_id())) {
                holder.userNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_my));
            } else if (HouseManager.getInstance().checkIsHouseManager(msgMessage.getUser_id())) {
                holder.userNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_f));
            } else if (HouseManager.getInstance().checkIsSuperHouseManager(msgMessage.getUser_id())) {
                holder.userNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_c));
            } else {
                holder.userNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common));
            }
            // The count and gift text use the same colour whoever the sender is.
            holder.giftRepeat.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
            holder.giftContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
            holder.userNike.setText(nike);
            ImageLoader.getInstance().displayImage(msgMessage.getProp_src(),holder.giftIcon);
            int count = msgMessage.getRepeat();
            // A count of exactly 1 hides the label, and any other value shows it; for example 3
            // shows "x3". The text is set even when the label is hidden.
            if (count == 1) {
                holder.giftRepeat.setVisibility(View.GONE);
            } else {
                holder.giftRepeat.setVisibility(View.VISIBLE);
            }
            holder.giftRepeat.setText("x" + msgMessage.getRepeat());
            // The gift name is inserted into the string_receive_gift format resource.
            holder.giftContent.setText(getContext().getResources().getString(R.string.string_receive_gift, msgMessage.getProp_name()));
        }
    }

    class ViewHolder {
        TextView userNike;
        TextView giftRepeat;
        TextView giftContent;
        ImageView giftIcon;
    }
}
