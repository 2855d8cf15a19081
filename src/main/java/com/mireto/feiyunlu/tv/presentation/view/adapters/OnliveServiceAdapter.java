/*
 * Binds OnliveServiceDto.QQun entries to rows that show a name, a code and a join button, by
 * overriding BaseViewObtion's createView and updateView. createView builds the row and makes the
 * adapter itself the join button's click listener. updateView stores the item's key as that
 * button's tag. A join click passes the tag to the registered OnGoToJoinListener, if one is set.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnliveServiceDto;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.BaseViewObtion;

public class OnliveServiceAdapter extends BaseViewObtion<OnliveServiceDto.QQun> implements View.OnClickListener {

    private OnGoToJoinListener onGoToJoinListener;

    public OnGoToJoinListener getOnGoToJoinListener() {
        return onGoToJoinListener;
    }

    public void setOnGoToJoinListener(OnGoToJoinListener onGoToJoinListener) {
        this.onGoToJoinListener = onGoToJoinListener;
    }

    @Override
    public View createView(OnliveServiceDto.QQun qQun, int position, View convertView, ViewGroup parent) {
        View view = getView(R.layout.item_onlive_service);
        ViewHolder holder = new ViewHolder();
        holder.titleTv = (TextView) view.findViewById(R.id.item_onlive_service_name);
        holder.numTv = (TextView) view.findViewById(R.id.item_onlive_service_num);
        holder.goJoin = view.findViewById(R.id.item_onlive_service_join);
        // One listener instance, the adapter, serves every row's button; the row is told apart
        // only by the tag.
        holder.goJoin.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    public void updateView(OnliveServiceDto.QQun dto, int position, View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A null item leaves the previous texts and key on the view.
        if (dto != null) {
            viewHolder.titleTv.setText(dto.getName());
            viewHolder.numTv.setText(dto.getCode());
            viewHolder.goJoin.setTag(dto.getKey());
        }
    }

    class ViewHolder {
        TextView titleTv;
        TextView numTv;
        View goJoin;
    }

    @Override
    public void onClick(View v) {
        // The key is handed on, not the item; it is whatever updateView last stored on this
        // button.
        switch (v.getId()) {
            case R.id.item_onlive_service_join:
                if (onGoToJoinListener != null) {
                    onGoToJoinListener.onGoToJoin(v.getTag());
                }
                break;
        }
    }

    public interface OnGoToJoinListener {
        void onGoToJoin(Object o);
    }

}
