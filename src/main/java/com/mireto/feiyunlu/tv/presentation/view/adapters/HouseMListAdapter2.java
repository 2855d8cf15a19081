/*
 * Shows HouseMBean items two per row and keeps a toggled selection. The constructor and
 * updataDatas send the flat list through convert2List, which clears each bean's check flag and
 * packs the beans into HouseMBeanList pairs. getView binds each pair to a left and a right
 * TextView. A click on either side goes to updataCheckData, which flips the bean's flag, adds or
 * removes the bean in checkBeans and redraws, so the flag and membership in checkBeans change
 * together.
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

/**
 * 关于房管的必须对象
 *
 * 一排显示两个
 */
public class HouseMListAdapter2 extends BaseAdapter {
    /**
     * One entry per displayed row; each holds one or two beans in input order.
     */
    private List<HouseMBeanList> mDatas;
    private Context mContext;
    /**
     * Beans selected so far, in click order; replaced by an empty list whenever the data is
     * replaced.
     */
    private List<HouseMBean> checkBeans;

    public HouseMListAdapter2(Context context, List<HouseMBean> list){
        this.mDatas = convert2List(list);
        this.mContext = context;
        checkBeans = new ArrayList<HouseMBean>();
    }

    /**
     * Regroups the new list, resetting every bean's check flag and the selection list, then
     * redraws.
     */
    public void updataDatas(List<HouseMBean> list){
        this.mDatas = convert2List(list);
        checkBeans = new ArrayList<HouseMBean>();
        this.notifyDataSetChanged();
    }

    /**
     * 把列表分成每组两个的行，同时清除选中状态
     */
    private List<HouseMBeanList> convert2List(List<HouseMBean> beans){
        List<HouseMBeanList> datas = new ArrayList<HouseMBeanList>();
        if(beans != null && beans.size() > 0){
            for(int i = 0 ; i < beans.size(); i++) {
                // This changes the caller's beans, so a selection made before a reload does not
                // show in the new data.
                beans.get(i).setIsCheck(false);
                // A new row starts when there is none yet or the last row already holds two beans.
                // Five beans give rows [0,1], [2,3], [4], so getCount returns 3.
                if (datas.size() == 0 || datas.get(datas.size() - 1).getDatas().size() == 2) {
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
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_house_l, null);
            mViewHolder = new ViewHolder();
            mViewHolder.leftItem = (TextView) view.findViewById(R.id.tv_left_item);
            mViewHolder.rightItem = (TextView) view.findViewById(R.id.tv_right_item);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }


        final HouseMBeanList beanList = mDatas.get(position);
        // A row with one bean, the last row of an odd-length list, maps the right slot back to
        // index 0, so both slots read the same bean; the right TextView is hidden below.
        int rightPosition = beanList.getDatas().size() == 2 ? 1 : 0;
        String leftNike = beanList.getDatas().get(0).getUser_nick();
        String rithNike = beanList.getDatas().get(rightPosition).getUser_nick();
        // When the nickname is null or empty, the manager id is shown instead.
        leftNike = TextUtils.isEmpty(leftNike) ? beanList.getDatas().get(0).getManager_id() : leftNike;
        rithNike = TextUtils.isEmpty(rithNike) ? beanList.getDatas().get(rightPosition).getManager_id() : rithNike;

        mViewHolder.leftItem.setText(leftNike);
        mViewHolder.rightItem.setText(rithNike);
        // As INVISIBLE, the hidden right item still keeps its place in the layout.
        mViewHolder.rightItem.setVisibility(rightPosition == 0 ? View.INVISIBLE : View.VISIBLE);

        updataCheckView(mViewHolder.leftItem, beanList.getDatas().get(0).isCheck());
        updataCheckView(mViewHolder.rightItem, beanList.getDatas().get(rightPosition).isCheck());

        // The listeners are set again on every bind, so a recycled row acts on the beans of its
        // current position.
        mViewHolder.leftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updataCheckData(beanList.getDatas().get(0));
            }
        });
        mViewHolder.rightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updataCheckData(beanList.getDatas().get(rightPosition));
            }
        });
        return view;
    }

    /**
     * Both branches set the background and the text color, so a recycled view never keeps the
     * previous row's style.
     */
    private void updataCheckView(TextView tv, boolean isCheck){
        if(isCheck){
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_item_check));
            tv.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_item_normal));
            tv.setTextColor(mContext.getResources().getColor(R.color.color_item_normal));
        }
    }

    /**
     * 切换选中状态
     */
    private void updataCheckData(HouseMBean bean){
        // Membership in checkBeans decides which way the toggle goes; contains and remove match by
        // the bean's equals.
        if(checkBeans.contains(bean)){
            bean.setIsCheck(false);
            checkBeans.remove(bean);
        } else {
            bean.setIsCheck(true);
            checkBeans.add(bean);
        }
        // Redraws every row so that updataCheckView picks up the new flag.
        this.notifyDataSetChanged();
    }

    /**
     * getCheckBeans  选中的List
     */
    public List<HouseMBean> getCheckBeans(){
       // Returns the adapter's own list, not a copy, so later clicks change what the caller holds
       // until updataDatas replaces it.
       return this.checkBeans;
    }

    class ViewHolder{
        public TextView leftItem;
        public TextView rightItem;
    }
}
