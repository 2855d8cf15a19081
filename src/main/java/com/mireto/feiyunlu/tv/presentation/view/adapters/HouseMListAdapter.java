/*
 * Shows house-manager entries two per row and lets at most one be selected by tapping.
 * convert2List groups the entries into HouseMBeanList pairs, one pair per row, and clears every
 * entry's check flag. A tap goes through updataCheckData, which moves the single selection held in
 * checkBean and redraws. getView then paints each cell from its entry's isCheck flag. updataDatas
 * replaces the rows and drops the selection.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBean;
import com.mireto.feiyunlu.tv.presentation.model.dto.HouseMBeanList;

import java.util.ArrayList;
import java.util.List;

public class HouseMListAdapter extends BaseAdapter {

	/**
	 * Rows of the list, each holding one or two entries in input order.
	 */
	private List<HouseMBeanList> mDatas;
	private Context mContext;
	/**
	 * The selected entry; updataCheckData unchecks the previous one before checking the next.
	 */
	private HouseMBean checkBean;

	public HouseMListAdapter(Context context, List<HouseMBean> beans) {
		mDatas = convert2List(beans);
		mContext = context;
	}
	
	public void updataDatas(List<HouseMBean> beans){
		mDatas = convert2List(beans);
		checkBean = null;
		notifyDataSetChanged();
	}

	/**
	 * Starts a new row when there are no rows yet or the last row is full, so 4 entries give two
	 * rows of 2. Null or empty input yields no rows, and every given entry has its isCheck reset.
	 */
	private List<HouseMBeanList> convert2List(List<HouseMBean> beans) {
		List<HouseMBeanList> datas = new ArrayList<HouseMBeanList>();
		if (beans != null && beans.size() > 0) {
			for (int i = 0; i < beans.size(); i++) {
				beans.get(i).setIsCheck(false);
				if (datas.size() == 0 ||
						 datas.get(datas.size() - 1).getDatas().size() == 2 ) {
					HouseMBeanList b = new HouseMBeanList();
					b.setDatas(new ArrayList<HouseMBean>());
					b.getDatas().add(beans.get(i));
					datas.add(b);
				} else {
					datas.get(datas.size() - 1).getDatas().add(beans.get(i));
				}
					
			}
		}
		return datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return mDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class ViewHolder {
		public TextView leftItem;
		public TextView rightItem;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_house_l, null);
			mViewHolder = new ViewHolder();
			mViewHolder.leftItem = (TextView) view
					.findViewById(R.id.tv_left_item);
			mViewHolder.rightItem = (TextView) view
					.findViewById(R.id.tv_right_item);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		final HouseMBeanList beanList = mDatas.get(i);
		int rightPosition = 0;
		// For a one-entry row rightPosition stays 0, so the right cell repeats the left entry and
		// is then set INVISIBLE, which still takes layout space.
		if (beanList.getDatas().size() == 2) {
			rightPosition = 1;
		}
		
		String leftNike = beanList.getDatas().get(0).getUser_nick();
		String rithNike = beanList.getDatas().get(rightPosition).getUser_nick();
		// An entry with no user nickname is shown by its manager id.
		if(TextUtils.isEmpty(leftNike)){
			leftNike = beanList.getDatas().get(0).getManager_id();
		}
		if(TextUtils.isEmpty(rithNike)){
			rithNike = beanList.getDatas().get(rightPosition).getManager_id();
		}
		
		mViewHolder.leftItem.setText(leftNike);
		mViewHolder.rightItem.setText(rithNike);

		mViewHolder.rightItem
				.setVisibility(rightPosition == 0 ? View.INVISIBLE : View.VISIBLE);

		updataCheckView(mViewHolder.leftItem, beanList.getDatas().get(0)
				.isCheck());
		updataCheckView(mViewHolder.rightItem, beanList.getDatas()
				.get(rightPosition).isCheck());
		// Listeners are set again on every bind because a recycled view still carries the previous
		// row's listeners.
		mViewHolder.leftItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updataCheckData(beanList.getDatas().get(0));
			}
		});
		final int rightIndex = rightPosition;
		mViewHolder.rightItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updataCheckData(beanList.getDatas().get(rightIndex));
			}
		});
		return view;
	}

	private void updataCheckView(TextView tv, boolean isCheck) {
		if (isCheck) {
			tv.setBackground(mContext.getResources().getDrawable(
					R.drawable.shape_corner_item_check));
			tv.setTextColor(mContext.getResources().getColor(R.color.color_white));
		} else {
			tv.setBackground(mContext.getResources().getDrawable(
					R.drawable.shape_corner_item_normal));
			tv.setTextColor(mContext.getResources().getColor(R.color.color_item_normal));
		}
	}

	/**
	 * Tapping the already selected entry does nothing. A new choice unchecks the old entry, checks
	 * the new one and redraws the whole list.
	 */
	private void updataCheckData(HouseMBean bean) {
		if (bean != checkBean) {
			if (checkBean != null) {
				checkBean.setIsCheck(false);
			}
			bean.setIsCheck(true);
			checkBean = bean;
			notifyDataSetChanged();
		}
	}
}
