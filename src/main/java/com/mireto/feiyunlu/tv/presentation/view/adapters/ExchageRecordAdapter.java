/*
 * Binds exchange records to rows, one record per row, showing its date and description. The list
 * comes from the constructor or setData and grows through addData. Neither method calls
 * notifyDataSetChanged, so the caller must refresh the view after changing the data.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.ExchageRecordDto;

import java.util.List;

public class ExchageRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExchageRecordDto> mList;

	public ExchageRecordAdapter(Context mContext, List<ExchageRecordDto> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setData(List<ExchageRecordDto> list) {
		mList = list;
	}
	
	/**
	 * With no list yet, the given list itself becomes the backing list. Otherwise its records are
	 * appended in order, and null or empty input changes nothing. Appending modifies the list
	 * passed in earlier, which must therefore be mutable.
	 */
	public void addData(List<ExchageRecordDto> list) {
		if(mList==null){
			mList = list;
		}else{
			if(list!=null&&list.size()>0){
				for (ExchageRecordDto dto : list) {
					mList.add(dto);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// A null backing list counts as zero rows.
		return (mList == null || mList.size() == 0) ? 0 : mList.size();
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
		ViewHolder holder;
		// A new row view is inflated only when there is none to recycle; a recycled view brings
		// its holder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_exchage_record,
					null);
			
			holder.mExchageDate = (TextView)convertView.findViewById(R.id.exchage_date);
			holder.mExchageCount = (TextView)convertView.findViewById(R.id.exchage_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ExchageRecordDto dto = mList.get(position);
		holder.mExchageDate.setText(dto.getDate());
		holder.mExchageCount.setText(dto.getDesc());
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView mExchageDate;
		TextView mExchageCount;
		
	}
}
