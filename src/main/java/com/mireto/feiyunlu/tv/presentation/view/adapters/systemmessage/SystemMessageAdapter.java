/*
 * Binds system messages to rows that show an icon, sender name, time and content, plus a more-info
 * marker for messages that carry a link type. createView inflates the row and stores a ViewHolder
 * in its tag. updateView must be given such a view, because it reads that tag to fill the fields.
 * Clicks on the container go to the registered OnGoToMoreInfoListener with the row's position,
 * which updateView stores in the container's tag.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.systemmessage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.DateUtil;
import com.mireto.feiyunlu.tv.library.utils.ImageLoaderUtils;
import com.mireto.feiyunlu.tv.presentation.model.dto.SystemMessageDto;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.BaseViewObtion;

import java.util.Date;

public class SystemMessageAdapter extends BaseViewObtion<SystemMessageDto> implements View.OnClickListener {
    private OnGoToMoreInfoListener onGoToMoreInfoListener;

    public OnGoToMoreInfoListener getOnGoToMoreInfoListener() {
        return onGoToMoreInfoListener;
    }

    public void setOnGoToMoreInfoListener(OnGoToMoreInfoListener onGoToMoreInfoListener) {
        this.onGoToMoreInfoListener = onGoToMoreInfoListener;
    }

    @Override
    public View createView(SystemMessageDto systemMessageDto, int postion, View convertView, ViewGroup parent) {
        View view = getView(R.layout.item_system_msg_warp);
        ViewHolder holder = new ViewHolder();
        holder.sysIconIv = (ImageView) view.findViewById(R.id.system_msg_icon);
        holder.sysTitleTv = (TextView) view.findViewById(R.id.system_msg_title);
        holder.sysTimeTv = (TextView) view.findViewById(R.id.system_msg_time);
        holder.sysContentTv = (TextView) view.findViewById(R.id.system_msg_content);
        holder.sysMoreTv = (TextView) view.findViewById(R.id.system_msg_moreinfo);
        holder.container = view.findViewById(R.id.system_msg_container);
        // updateView replaces or removes this listener on every bind, depending on the message's
        // link type.
        holder.container.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    public void updateView(SystemMessageDto systemMessageDto, int position, View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ImageLoaderUtils.realLoadImage(viewHolder.sysIconIv, R.mipmap.system_icon, systemMessageDto.getAvatar());
        viewHolder.sysTitleTv.setText(systemMessageDto.getNick());
        viewHolder.sysContentTv.setText(systemMessageDto.getContent());
        Date date = systemMessageDto.getCdate();
        // A missing date clears the time text, so a recycled row does not keep an older message's
        // time.
        if (date != null) {
            viewHolder.sysTimeTv.setText(DateUtil.converTime8(date.getTime()));
        } else {
            viewHolder.sysTimeTv.setText("");
        }
        // Only messages with a non-null, non-empty link type stay clickable. INVISIBLE, unlike
        // GONE, keeps the marker's space, so the row's layout does not shift between messages.
        if (systemMessageDto.getLink_type() == null || "".equals(systemMessageDto.getLink_type())) {
            viewHolder.sysMoreTv.setVisibility(View.INVISIBLE);
            viewHolder.container.setOnClickListener(null);
        } else {
            viewHolder.sysMoreTv.setVisibility(View.VISIBLE);
            // The position goes into the tag because the single shared click handler has no other
            // way to tell which row was clicked.
            viewHolder.container.setTag(position);
            viewHolder.container.setOnClickListener(this);
        }
    }

    public interface OnGoToMoreInfoListener {
        void onGoToMorInfo(int postion);
    }

    class ViewHolder {
        ImageView sysIconIv;
        TextView sysTitleTv;
        TextView sysTimeTv;
        TextView sysContentTv;
        TextView sysMoreTv;
        View container;
    }

    @Override
    public void onClick(View view) {
        // updateView sets the tag read here only for linked messages, and those are the only rows
        // whose container keeps this listener. With no listener registered, the click is dropped.
        switch (view.getId()) {
            case R.id.system_msg_container:
                if (onGoToMoreInfoListener != null) {
                    onGoToMoreInfoListener.onGoToMorInfo((Integer) view.getTag());
                }
                break;
        }
    }
}
