/*
 * Builds one scrolling list from two ShouYiDto lists, each preceded by a title row. Positions run
 * as a title, the mList1 items, a second title, then the mList2 items. A list that is empty drops
 * out together with its title. getCount, getItemViewType and getView each work out this same
 * layout from the two list sizes, so they must change together. TYPE_1 rows bind from mList1,
 * TYPE_2 rows from mList2, and TYPE_4 rows are titles.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.ShouYiDto;

import java.util.List;

public class MyShouYiAdapter extends BaseAdapter {

        private List<ShouYiDto> mList1;
        private List<ShouYiDto> mList2;
        private Context mContext;
        /**
         * Three view types, matching TYPE_1, TYPE_2 and TYPE_4.
         */
        final int VIEW_TYPE = 2+1;
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;
        final int TYPE_4 = 2;

        public MyShouYiAdapter(Context context,List<ShouYiDto> list1,List<ShouYiDto> list2){
            this.mContext = context;
            this.mList1 = list1;
            this.mList2 = list2;
        }

        @Override
        public int getCount() {
            // If either list is null, the list is empty. With one list empty there is only one
            // title, so 3 items and 0 items give 4 rows.
            if (mList1 != null && mList2 != null){
                if (mList1.size() == 0 || mList2.size() == 0){
                    if (mList1.size() == 0 && mList2.size() == 0){
                        return 0;
                    }
                    return mList1.size() + mList2.size() + 1;
                }
            }else{
                return 0;
            }
            // With both lists non-empty there are two titles, so 3 and 2 items give 7 rows.
            return mList1.size() + mList2.size()+2;
        }

        @Override
        public int getItemViewType(int position) {
            // With sizes 3 and 2, position 0 is a title, positions 1–3 map to mList1, position 4
            // is the second title and positions 5–6 map to mList2.
            if (mList1.size() != 0 && mList2.size() != 0){
                if ( position == 0 ){
                    return TYPE_4;
                }else if(position > 0 && position <= mList1.size()){
                    return TYPE_1;
                }else if(position == mList1.size() + 1){
                    return TYPE_4;
                }else{
                    return TYPE_2;
                }
            }else if(mList1.size() != 0 && mList2.size() == 0) {
                if (position == 0) {
                    return TYPE_4;
                } else {
                    return TYPE_1;
                }
            }else if(mList1.size() == 0 && mList2.size() != 0){
                if (position == 0) {
                    return TYPE_4;
                }else{
                    return TYPE_2;
                }
            }
            // Reached only when both lists are empty, where getCount returns 0.
            return TYPE_4;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A shared field, reassigned on each bind, so it holds only the item bound last.
         */
        ShouYiDto dto;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyShouYiAdapter.ViewHolder holder = null;
            MyShouYiAdapter.TitleHolder titleHolder = null;
            int  type = getItemViewType(position);
            // lastType is the previous position's type; for position 0 it stays 0, which equals
            // TYPE_1.
            int lastType = 0;
            if(position > 0){
                lastType = getItemViewType(position-1);
            }
            // A fresh view is inflated when there is no convertView or when this position's type
            // differs from the previous position's type. Otherwise the recycled view's tag is cast
            // to the holder for this type.
            if (convertView == null || type != lastType) {
                switch (type){
                    case TYPE_1:
                        convertView = View.inflate(mContext, R.layout.item_my_shouyi, null);
                        holder = new MyShouYiAdapter.ViewHolder();
                        holder.mName = (TextView)convertView.findViewById(R.id.name);
                        holder.mCount = (TextView)convertView.findViewById(R.id.count);
                        holder.mData = (TextView)convertView.findViewById(R.id.data);
                        convertView.setTag(holder);
                        break;
                    case TYPE_2:
                        holder = new MyShouYiAdapter.ViewHolder();
                        convertView = View.inflate(mContext, R.layout.item_my_shouyi, null);
                        holder.mName = (TextView)convertView.findViewById(R.id.name);
                        holder.mCount = (TextView)convertView.findViewById(R.id.count);
                        holder.mData = (TextView)convertView.findViewById(R.id.data);
                        convertView.setTag(holder);
                        break;
                    case TYPE_4:
                        titleHolder = new MyShouYiAdapter.TitleHolder();
                        convertView = View.inflate(mContext, R.layout.item_my_shouyi2, null);
                        titleHolder.mTitle = (TextView)convertView.findViewById(R.id.title);
                        convertView.setTag(titleHolder);

                        break;
                }
            } else {
                switch (type){
                    case TYPE_1:
                        holder = (MyShouYiAdapter.ViewHolder) convertView.getTag();
                        break;
                    case TYPE_2:
                        holder = (MyShouYiAdapter.ViewHolder) convertView.getTag();
                        break;
                    case TYPE_4:
                        titleHolder = (MyShouYiAdapter.TitleHolder) convertView.getTag();
                        break;
                }
            }


            switch (type){
                case TYPE_1:
                    dto = mList1.get(position-1);
                    holder.mName.setText(dto.getCate_desc());
                    // The amount text joins the type description, the money and the currency
                    // suffix with no separator.
                    holder.mCount.setText(dto.getType_desc()+dto.getMoney()+"人民币");
                    holder.mData.setText(dto.getDate());
                    break;
                case TYPE_2:
                    if(mList1.size() != 0){
                        // Skips both titles and all of mList1: with 3 mList1 items, position 5
                        // gives mList2 index 0.
                        dto = mList2.get(position-2-mList1.size());
                    }else{
                        // Only one title comes before mList2 when mList1 is empty.
                        dto = mList2.get(position-1);
                    }
                    holder.mName.setText(dto.getCate_desc());
                    holder.mCount.setText(dto.getType_desc()+dto.getMoney()+"人民币");
                    holder.mData.setText(dto.getDate());
                    break;
                case TYPE_4:
                    // Only the title at position 0 with mList1 non-empty reads 昨日; the second
                    // title, and the only title when mList1 is empty, read 历史记录.
                    if(position == 0 && mList1.size() != 0){
                        titleHolder.mTitle.setText("昨日");
                    }else{
                        titleHolder.mTitle.setText("历史记录");
                    }
                    break;
            }
            return convertView;
        }
        class TitleHolder{
            TextView mTitle;
        }
        class ViewHolder{
            TextView mName;
            TextView mCount;
            TextView mData;
        }
}
