/*
 * Lists received-gift records, one row per MyReceiveDto.MyReceive, each showing a date and a
 * signed coin count. setData replaces the backing list and addData appends to it. Neither calls
 * notifyDataSetChanged, so the caller must do that to redraw.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.MyReceiveDto;

import java.util.List;

/**
 * 我的收礼记录
 */

public class MyReceivePresentAdapter extends BaseAdapter{

    private List<MyReceiveDto.MyReceive> mList;
    private Context mContext;

    public MyReceivePresentAdapter(Context context,List<MyReceiveDto.MyReceive> list){
        this.mContext = context;
        this.mList = list;
    }
    public void setData(List<MyReceiveDto.MyReceive> list){
        mList = list;
    }
    /**
     * With no list held yet, the given list is taken as it is. Otherwise its items are appended to
     * the held list, which must be mutable. A null or empty argument changes nothing.
     */
    public void addData(List<MyReceiveDto.MyReceive> lists){
        if(mList  == null){
            mList = lists;
        }else if(lists!=null && lists.size()>0){
            for(MyReceiveDto.MyReceive g: lists){
                mList.add(g);
            }
        }
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        if (mList == null || mList.size() == 0){
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_exchage_record, null);
            holder.mDate = (TextView)convertView.findViewById(R.id.exchage_date);
            holder.mCount = (TextView)convertView.findViewById(R.id.exchage_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyReceiveDto.MyReceive dto = mList.get(position);
        holder.mDate.setText(dto.getDate());
        // Only the type "plus" gets a plus sign; any other type, null included, shows as a
        // deduction, so a count of 5 reads "-5币".
        if("plus".equals(dto.getType())){
            holder.mCount.setText("+"+dto.getCount()+"币");
        }else{
            holder.mCount.setText("-"+dto.getCount()+"币");
        }
        return convertView;
    }
    class ViewHolder{
        TextView mDate;
        TextView mCount;
    }
}
