/*
 * Shows a list of users two per row and lets at most one of them be selected by tapping.
 * convert2List groups the users into BanBeanList pairs, one pair per ListView row, and clears
 * every user's check flag. A tap goes through updataCheckData, which moves the single selection
 * held in checkBean and redraws the list. getView then paints each cell from its user's isCheck
 * flag. updataDatas replaces the rows and drops the selection, and getCheckBean returns the
 * selected user or null.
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
import com.mireto.feiyunlu.tv.presentation.model.dto.BanBeanList;
import com.mireto.feiyunlu.tv.presentation.model.dto.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉黑列表适配器
 */
public class BanListAdapter extends BaseAdapter {

	/**
	 * Rows of the list, each holding one or two users in input order.
	 */
	private List<BanBeanList> mDatas;
	private Context mContext;
	/**
	 * The selected user. updataCheckData unchecks the previous one before checking the new one, so
	 * this is the only user it leaves flagged.
	 */
	private UserInfo checkBean;

	public BanListAdapter(Context context, List<UserInfo> beans) {
		mDatas = convert2List(beans);
		mContext = context;
	}
	
	public void updataDatas(List<UserInfo> beans){
		mDatas = convert2List(beans);
		checkBean = null;
		notifyDataSetChanged();
	}

	/**
	 * Starts a new row when there are no rows yet or the last row is full, so 5 users give rows of
	 * 2, 2 and 1. Null or empty input yields no rows. The caller's users are modified, since their
	 * isCheck flags are reset.
	 */
	private List<BanBeanList> convert2List(List<UserInfo> beans) {
		List<BanBeanList> datas = new ArrayList<BanBeanList>();
		if (beans != null && beans.size() > 0) {
			for (int i = 0; i < beans.size(); i++) {
				beans.get(i).setIsCheck(false);
				if (datas.size() == 0 ||
						 datas.get(datas.size() - 1).getDatas().size() == 2 ) {
					BanBeanList b = new BanBeanList();
					b.setDatas(new ArrayList<UserInfo>());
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
		final BanBeanList beanList = mDatas.get(i);
		int rightPosition = 0;
		// For a one-user row rightPosition stays 0, so the right cell is bound to the same user as
		// the left and then set INVISIBLE, which still takes layout space.
		if (beanList.getDatas().size() == 2) {
			rightPosition = 1;
		}
		
		String leftNike = beanList.getDatas().get(0).getNick();
		String rithNike = beanList.getDatas().get(rightPosition).getNick();
		// A user with no nickname is shown by id instead.
		if(TextUtils.isEmpty(leftNike)){
			leftNike = beanList.getDatas().get(0).getId();
		}
		if(TextUtils.isEmpty(rithNike)){
			rithNike = beanList.getDatas().get(rightPosition).getId();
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
	 * Tapping the already selected user does nothing. A new choice unchecks the old user and
	 * redraws the whole list.
	 */
	private void updataCheckData(UserInfo bean) {
		if (bean != checkBean) {
			if (checkBean != null) {
				checkBean.setIsCheck(false);
			}
			bean.setIsCheck(true);
			checkBean = bean;
			notifyDataSetChanged();
		}
	}
	
	public UserInfo getCheckBean(){
		return checkBean;
	}
}
