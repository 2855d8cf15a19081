/*
 * Binds rows of a two-cell tag list from GameTagBeanList items. createView inflates item_game_tag
 * and stores its three TextViews in a ViewHolder tag. updateView shows an optional header and the
 * names of the first one or two entries, and wires each cell's click to onItemElementClick with
 * that cell's entry.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTagBeanList;
import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.BaseViewObtion;

public class GameTagWrap extends BaseViewObtion<BaseItemDto> {
    @Override
    public View createView(BaseItemDto data, int position, View convertView, ViewGroup parent) {
        View view = getView(R.layout.item_game_tag);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.headerTv = (TextView) view.findViewById(R.id.item_game_tag_header);
        viewHolder.leftItem = (TextView) view.findViewById(R.id.tv_left_item);
        viewHolder.rightItem = (TextView) view.findViewById(R.id.tv_right_item);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void updateView(BaseItemDto data, int position, View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A BaseItemDto of any other type leaves the row untouched.
        if (data instanceof GameTagBeanList) {
            final GameTagBeanList gameTagBeanList = (GameTagBeanList) data;
            //头部的Tag
            String headerTag = gameTagBeanList.getHeaderTitle();
            // An empty or null header hides the header view with GONE, so it takes no space in the
            // row.
            if (TextUtils.isEmpty(headerTag)) {
                viewHolder.headerTv.setVisibility(View.GONE);
            } else {
                viewHolder.headerTv.setVisibility(View.VISIBLE);
                viewHolder.headerTv.setText(headerTag);
            }
            // 第二个TextView的visibility变化
            int rightViewIndex = (gameTagBeanList.getDatas().size() == 2) ? 1 : 0;
            //设置数值
            String leftItem = gameTagBeanList.getDatas().get(0).getName();
            // rightViewIndex is 1 only when the list has exactly two entries and is 0 otherwise.
            // With one entry both cells get entry 0's name and the right cell is hidden below.
            // With three or more, only entry 0 is shown. An empty list throws
            // IndexOutOfBoundsException at get(0).
            String rightItem = gameTagBeanList.getDatas().get(rightViewIndex).getName();
            viewHolder.leftItem.setText(leftItem);
            viewHolder.rightItem.setText(rightItem);
            // INVISIBLE rather than GONE keeps the hidden right cell's space in the layout.
            if (rightViewIndex == 0) {
                //右边的invisible
                viewHolder.rightItem.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rightItem.setVisibility(View.VISIBLE);
            }
            //点击事件
            viewHolder.leftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemElementClick(v, gameTagBeanList.getDatas().get(0));
                }
            });
            // Both listeners are replaced on each bind, so a recycled row reports entries of the
            // list it now shows. The right cell passes the same index that chose its text.
            viewHolder.rightItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemElementClick(v, gameTagBeanList.getDatas().get(rightViewIndex));
                }
            });
        }
    }

    class ViewHolder {
        public TextView headerTv;
        public TextView leftItem;
        public TextView rightItem;
    }
}
