/*
 * Displays recharge records, one row per list element. Each row shows the record's creation date
 * and its cash fee, converted from hundredths into an amount with two decimals. The list can be
 * replaced with setData or extended with addData; neither method calls notifyDataSetChanged, so
 * the caller has to trigger the refresh.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.RechargeRecordDto;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

    private Context                  mContext;
    private List<RechargeRecordDto> mList;

    public RechargeRecordAdapter(Context context, List<RechargeRecordDto> list) {
        mContext = context;
        mList = list;
    }

    public void setData(List<RechargeRecordDto> list) {
        mList = list;
    }

    /**
     * Appends into the current list object itself, so a list handed in through the constructor or
     * setData is changed in place. A null argument is ignored, and a null current list is first
     * replaced with a new one.
     */
    public void addData(List<RechargeRecordDto> list) {
        if (list == null) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList<RechargeRecordDto>();
        }

        for (RechargeRecordDto mo : list) {
            mList.add(mo);
        }
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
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
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_exchage_record, null);
            holder.mCount = (TextView) view.findViewById(R.id.exchage_count);
            holder.mDate = (TextView) view.findViewById(R.id.exchage_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The fee is divided by 100 and shown with two decimals: "1250" becomes 12.5 and is shown
        // as "12.50", and "5" is shown as "0.05".
        RechargeRecordDto dto = mList.get(pos);
        double money = 0;
        try {
            money = Double.parseDouble(dto.getCash_fee())/100;
        } catch (Exception e) {
            // an unparsable fee is shown as 0
        }
        // Concatenating with "" turns a null date into the text "null" instead of failing.
        holder.mDate.setText(""+dto.getCreate_date());
        DecimalFormat fnum  = new DecimalFormat("#0.00"); 
        String rest = fnum.format(money); 
        holder.mCount.setText("兑换"+rest+"元");
        return view;
    }

    class ViewHolder {
        TextView mCount;
        TextView mDate;
    }

}
