/*
 * Shows game tags two per row, lets at most one be selected by tapping, and can start with a tag
 * preselected. convert2List groups the tags into GameTagBeanList pairs, one pair per row, and
 * clears every tag's check flag. setCheck then marks the tag from the original list whose id
 * matches the given one. A tap goes through updataCheckData, which moves the selection held in
 * checkBean and redraws. getView paints each cell from its tag's isCheck flag, and getCheckBean
 * returns the selected tag or null.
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
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTagBeanList;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类列表adapter
 */
public class GameTagAdapter extends BaseAdapter {

	private List<GameTagBeanList> mDatas;
	private List<GameTag> mBeans;
	private Context mContext;
	private GameTag checkBean;

	/**
	 * Grouping must run before setCheck, because convert2List clears every isCheck flag and would
	 * erase the preselection. mBeans must also be set first, since setCheck searches it.
	 */
	public GameTagAdapter(Context context, List<GameTag> beans, GameTag bean) {
		mDatas = convert2List(beans);
		mBeans = beans;
		setCheck(bean);
		mContext = context;
	}
	
	/**
	 * Replaces the rows and drops the selection without choosing a new one.
	 */
	public void updataDatas(List<GameTag> beans){
		mDatas = convert2List(beans);
		checkBean = null;
		notifyDataSetChanged();
	}

	/**
	 * Starts a new row when there are no rows yet or the last row is full, so 3 tags give rows of
	 * 2 and 1. Null or empty input yields no rows, and every given tag has its isCheck reset.
	 */
	private List<GameTagBeanList> convert2List(List<GameTag> beans) {
		List<GameTagBeanList> datas = new ArrayList<GameTagBeanList>();
		if (beans != null && beans.size() > 0) {
			for (int i = 0; i < beans.size(); i++) {
				beans.get(i).setIsCheck(false);
				if (datas.size() == 0 ||
						 datas.get(datas.size() - 1).getDatas().size() == 2 ) {
					GameTagBeanList b = new GameTagBeanList();
					b.setDatas(new ArrayList<GameTag>());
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
	public View getView(int i, View view, ViewGroup viewGroup) {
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
		final GameTagBeanList beanList = mDatas.get(i);
		int rightPosition = 0;
		// For a one-tag row rightPosition stays 0, so the right cell repeats the left tag and is
		// then set INVISIBLE.
		if (beanList.getDatas().size() == 2) {
			rightPosition = 1;
		}
		
		String leftNike = beanList.getDatas().get(0).getName();
		String rithNike = beanList.getDatas().get(rightPosition).getName();
		
		// A tag with no name is shown by its id.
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
	 * Tapping the already selected tag does nothing. A new choice unchecks the old tag, checks the
	 * new one and redraws the whole list.
	 */
	private void updataCheckData(GameTag bean) {
		if (bean != checkBean) {
			if (checkBean != null) {
				checkBean.setIsCheck(false);
			}
			bean.setIsCheck(true);
			checkBean = bean;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Matches by id rather than by instance, so a tag object from elsewhere selects the equal-id
	 * tag in mBeans. A null argument, a null mBeans or no match leaves nothing newly selected.
	 */
	private void setCheck(GameTag bean){
		if (bean != checkBean && bean != null) {
			GameTag mTag = null;
			if(mBeans != null){
				for(int i = 0;i<mBeans.size();i++){
					GameTag tag = mBeans.get(i);
					if(tag.getId().equals(bean.getId())){
						mTag = tag;
						break;
					}
				}
				if(checkBean != null){
					checkBean.setIsCheck(false);
				}
				if(mTag != null){
					mTag.setIsCheck(true);
					checkBean = mTag;
				}
				
			}
		}
	}
	
	/**
	 * Returns the selected tag, or null if none was preselected or tapped.
	 */
	public GameTag getCheckBean(){
		return checkBean;
	}
}
