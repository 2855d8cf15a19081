/*
 * Binds chat-flow rows from MessDto messages. createView inflates item_flow_common_wrap and caches
 * its child views in a ViewHolder stored as the row's tag. updateView reads that tag back, so
 * createView must have run for a row before updateView binds it. updateView picks a branch by
 * data.getType(): type 1 shows the single info line, and the other handled types show the news
 * line with a nick, content and an optional icon. Nick colours come from comparing the sender with
 * the logged-in account and with HouseManager's two manager checks. For type 1, setSpecialText
 * sets decoded text at once and may replace it later through an asynchronous MessageCoreParse
 * callback.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.Device;
import com.mireto.feiyunlu.tv.library.utils.GiftDecodeUtil;
import com.mireto.feiyunlu.tv.presentation.model.dto.MessDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.log.PushLogUtils;
import com.mireto.feiyunlu.tv.presentation.presenter.message.MessageCoreParse;
import com.mireto.feiyunlu.tv.presentation.presenter.room.HouseManager;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.BaseViewObtion;

public class FlowItemWrap extends BaseViewObtion<MessDto> {

    @Override
    public View createView(final MessDto data, int position, View convertView, ViewGroup parent) {
        View view = getView(R.layout.item_flow_common_wrap);
        // Child views are looked up once here, so rebinding a recycled row needs no further
        // findViewById calls.
        ViewHolder holder = new ViewHolder();
        holder.newsContainer = view.findViewById(R.id.flow_news_container);
        holder.newsIcon = (ImageView) view.findViewById(R.id.flow_news_icon);
        holder.newsNike = (TextView) view.findViewById(R.id.flow_news_user_nike);
        holder.newsContent = (TextView) view.findViewById(R.id.flow_news_content);
        holder.infoContainer = view.findViewById(R.id.flow_common_info_container);
        holder.infoContent = (TextView) view.findViewById(R.id.flow_common_info_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void updateView(final MessDto data, int position, View convertView) {
        // The cast depends on the ViewHolder tag set in createView, so a view built without it
        // would throw ClassCastException here.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A null message leaves every view of the row as it was last bound.
        if (data != null) {
            // mine can be null when no account is available, so both ownership checks below test
            // mine != null before calling getUser_id().
            User mine = AccountManager.getInstance(getContext()).getUser();
            String nike = data.getUser_nick();
            // An empty or null nick stays unchanged. Otherwise it is cut to five characters plus
            // "...: ", so "abcdefg" becomes "abcde...: " and "abc" becomes "abc: ". Only case 8
            // uses this value.
            if (!TextUtils.isEmpty(nike)) {
                if (nike.length() > 5) {
                    nike = nike.substring(0, 5) + "...: ";
                } else {
                    nike = nike + ": ";
                }
            }
            String targetNike = data.getTarget_nick();
            // The target nick gets the same five-character cut but no colon suffix, so "abcdefg"
            // becomes "abcde...". Cases 10, 11, 9 and 6 display it.
            if (!TextUtils.isEmpty(targetNike)) {
                if (targetNike.length() > 5) {
                    targetNike = targetNike.substring(0, 5) + "...";
                }
            }
            // There is no default branch, so a type not listed here touches no view and the row
            // keeps the visibility and text from its previous binding.
            switch (data.getType()) {
                case 1:
                    holder.infoContainer.setVisibility(View.VISIBLE);
                    holder.newsContainer.setVisibility(View.GONE);
                    holder.infoContent.setTextColor(getContext().getResources().getColor(R.color.color_white));
                    // This is built from the full, untruncated nick, and setSpecialText uses it
                    // both as the coloured prefix and as the start of the displayed text.
                    String myNike = data.getUser_nick() + ": ";
                    // Precedence is own account first, then house manager, then super house
                    // manager, then common, so a sender passing both manager checks gets the
                    // house-manager colour.
                    if (mine != null && mine.getUser_id().equals(data.getUser_id())) {
                        setSpecialText(holder.infoContent, data, R.color.color_flow_nike_my, myNike);
                    } else {
                        if (HouseManager.getInstance().checkIsHouseManager(data.getUser_id())) {
                            MLog("_房管_");
                            setSpecialText(holder.infoContent, data, R.color.color_flow_nike_other_common_f, myNike);
                        } else if (HouseManager.getInstance().checkIsSuperHouseManager(data.getUser_id())) {
                            MLog("_超管_");
                            setSpecialText(holder.infoContent, data, R.color.color_flow_nike_other_common_c, myNike);
                        } else {
                            MLog("_普通_");
                            setSpecialText(holder.infoContent, data, R.color.color_flow_nike_other_common, myNike);
                        }
                    }
                    break;
                case 2:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.VISIBLE);
                    // The news icon shows a fixed mipmap resource here rather than an image loaded
                    // from the message.
                    holder.newsIcon.setImageResource(R.mipmap.qztz_1);
                    holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    holder.newsNike.setText(data.getUser_nick() + ": ");
                    holder.newsContent.setText(data.getContent());
                    break;
                case 13:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.GONE);
                    holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_s));
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    // The nick is shown untruncated and without a colon, followed by the
                    // string_common_user_come resource text.
                    holder.newsNike.setText(data.getUser_nick());
                    holder.newsContent.setText(getContext().getResources().getString(R.string.string_common_user_come));
                    break;
                case 3:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.GONE);
                    holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_s));
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    holder.newsNike.setText(data.getUser_nick());
                    String room_nike = data.getRoom_nick();
                    String gift_name = data.getProp_name();
                    // string_qz_news_gift is formatted with the room nick and the prop name as its
                    // two arguments, in that order.
                    String content = getContext().getResources().getString(R.string.string_qz_news_gift, room_nike, gift_name);
                    holder.newsContent.setText(content);
                    break;
                case 10:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.GONE);
                    holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_s));
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    // For this type and types 11, 9 and 6 the line names the target user rather
                    // than the sender.
                    holder.newsNike.setText(targetNike);
                    holder.newsContent.setText(getContext().getResources().getString(R.string.string_set_housemanager));
                    break;
                case 11:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.GONE);
                    holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_s));
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    holder.newsNike.setText(targetNike);
                    holder.newsContent.setText(getContext().getResources().getString(R.string.string_cancel_housemanager));
                    break;
                case 8:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.VISIBLE);
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    // Uses the same colour precedence as type 1, but applies it only to the nick
                    // TextView.
                    if (mine != null && mine.getUser_id().equals(data.getUser_id())) {
                        holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_my));
                    } else {
                        if (HouseManager.getInstance().checkIsHouseManager(data.getUser_id())) {
                            holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_f));
                        } else if (HouseManager.getInstance().checkIsSuperHouseManager(data.getUser_id())) {
                            holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_c));
                        } else {
                            holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common));
                        }
                    }
                    // Loads the message's content_icon into the reused icon view, so each rebind
                    // replaces the previous row's image.
                    ImageLoader.getInstance().displayImage(data.getContent_icon(), holder.newsIcon);
                    // Shows the truncated nick built above, for example "abcde...: ".
                    holder.newsNike.setText(nike);
                    holder.newsContent.setText(data.getContent());
                    break;
                case 9:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.GONE);
                    holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_s));
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    holder.newsNike.setText(targetNike);
                    holder.newsContent.setText(getContext().getResources().getString(R.string.ban_chat));
                    break;
                case 6:
                    holder.infoContainer.setVisibility(View.GONE);
                    holder.newsContainer.setVisibility(View.VISIBLE);
                    holder.newsIcon.setVisibility(View.GONE);
                    holder.newsNike.setTextColor(getContext().getResources().getColor(R.color.color_flow_nike_other_common_s));
                    holder.newsContent.setTextColor(getContext().getResources().getColor(R.color.color_msg_red_bg));
                    holder.newsNike.setText(targetNike);
                    // Any positive expire value shows ban_chat, and zero or a negative value shows
                    // unban_chat; for example, expire 0 selects unban_chat.
                    if (data.getExpire() > 0) {
                        holder.newsContent.setText(getContext().getResources().getString(R.string.ban_chat));
                    } else {
                        holder.newsContent.setText(getContext().getResources().getString(R.string.unban_chat));
                    }
                    break;
            }

        }
    }

    /**
     * Sets a synchronously decoded text on the TextView, then, only when the message carries
     * prefix data, starts an asynchronous decode whose result replaces that text if the view still
     * shows the same message.
     */
    private void setSpecialText(final TextView textView, final MessDto data, int color, String myNike) {
        // The synchronous decode runs first so the row has text even when no asynchronous decode
        // starts or its result is discarded.
        textView.setText(GiftDecodeUtil.decodeContanisGiftMsg(getContext(), myNike, color, myNike + data.getContent()));
        // The message this TextView shows now, so a decode that finishes after a rebind is dropped.
        textView.setTag(R.id.flow_common_info_content, data);
        MessageCoreParse core;
        // The message is stored under a keyed tag and the parser under the plain tag, so the two
        // never overwrite each other and a recycled TextView reuses its parser.
        if (textView.getTag() != null && textView.getTag() instanceof MessageCoreParse) {
            core = (MessageCoreParse) textView.getTag();
            MLog("复用MessageCoreParse了");
        } else {
            core = new MessageCoreParse();
            textView.setTag(core);
        }
        // A null or empty prefix array skips the asynchronous decode, leaving the synchronous text
        // in place. The size argument is 14 dp converted to pixels for the current device.
        if (data.getPrefixuser_bz() != null && data.getPrefixuser_bz().length > 0) {
            core.decodeContainsGiftMsg(getContext(), myNike, color, myNike + data.getContent(), -1, Device.dip2px(getContext(), 14)
                    , data.getPrefixuser_bz(), new MessageCoreParse.OnContainsImgLoadListener() {
                        @Override
                        public void onLoadFinish(SpannableString value, String id) {
                            MLog("onLoadFinish=" + GiftDecodeUtil.getUniqueId(data.getPrefixuser_bz()));
                            // The result is applied only while the TextView still shows this
                            // message and the id it reports equals the unique id of its prefix data.
                            if (textView.getTag(R.id.flow_common_info_content) == data
                                    && GiftDecodeUtil.getUniqueId(data.getPrefixuser_bz()).equals(id)) {
                                MLog("setTextView:" + value);
                                textView.setText(value);
                            }
                        }
                    });
        }
    }

    /**
     * Holds the child views found once in createView. newsContainer and infoContainer are toggled
     * so exactly one of them is visible for each handled type.
     */
    class ViewHolder {
        View newsContainer;
        ImageView newsIcon;
        TextView newsNike;
        TextView newsContent;
        View infoContainer;
        TextView infoContent;
    }

    /**
     * Routes all of this class's log output through PushLogUtils under the tag "item".
     */
    private void MLog(String meg) {
        PushLogUtils.i("item", meg);
    }
}
