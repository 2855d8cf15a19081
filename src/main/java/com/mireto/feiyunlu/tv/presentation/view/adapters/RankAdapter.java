/*
 * Shows a ranking of NewRankDto entries; each row has a rank badge, an avatar, a nickname, a
 * gender icon, a total, a user id and level icons. setData replaces the backing list, addData
 * appends to it and clearData empties it in place. None of them redraws, so the caller must notify
 * the list. getView fills each row from the bean's user info and count info and skips any part
 * whose source is null.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.CommenUtils;
import com.mireto.feiyunlu.tv.library.widgets.CircleImageView;
import com.mireto.feiyunlu.tv.library.widgets.HorizontalDynamicImageView;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.CountUserInfo;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.NewRankDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.UserInfo;
import com.mireto.feiyunlu.tv.presentation.model.dto.userinfo.UserLevel;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {
    private ArrayList<NewRankDto> mDatas;

    private Context mContext;

    public RankAdapter(Context ctx) {
        mContext = ctx;
        // Starts with an empty list so addData works before any setData.
        mDatas = new ArrayList<>();
    }

    public void setData(ArrayList<NewRankDto> list) {
        // Holds the given list itself, not a copy; addData later appends into it, so it must be
        // mutable.
        mDatas = list;
    }

    public void addData(ArrayList<NewRankDto> list) {
        if (list != null && list.size() > 0) {
            for (NewRankDto bean : list) {
                mDatas.add(bean);
            }
        }

    }

    public void clearData() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }
    /**
     * Returns the live backing list, including any entries beyond the 99 shown.
     */
    public ArrayList<NewRankDto> getDatas(){
        return mDatas;
    }
    @Override
    public int getCount() {
        if (mDatas == null) {
            return 0;
        } else if (mDatas.size() > 99) {
            return 99;
        } else {
            return mDatas.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rank_list2, null);

            holder.circle_gray = (TextView) convertView.findViewById(R.id.circle_gray);
            holder.iv_rank = (CircleImageView) convertView.findViewById(R.id.item_rank_list_iv_rank);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_rank_list_tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.item_rank_list_tv_num);
            holder.tv_id = (TextView) convertView.findViewById(R.id.item_rank_list_tv_id);
            holder.iv_gold = (ImageView) convertView.findViewById(R.id.item_rank_list_iv_gold);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.div_prefixicos = (HorizontalDynamicImageView) convertView.findViewById(R.id.rank_prefixicos);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewRankDto bean = mDatas.get(position);
        // Level icons left from a recycled row are removed before any new ones are set.
        holder.div_prefixicos.clearView();
        // The top three positions show a medal icon and no number; their text is cleared because a
        // recycled view may still carry a rank. From index 3 on, the one-based rank shows on a
        // transparent background, so index 3 reads "4".
        if (position == 0) {
            holder.circle_gray.setText("");
            holder.circle_gray.setBackgroundResource(R.mipmap.studio_icon_guan);
        } else if (position == 1) {
            holder.circle_gray.setText("");
            holder.circle_gray.setBackgroundResource(R.mipmap.studio_icon_ya);
        } else if (position == 2) {
            holder.circle_gray.setText("");
            holder.circle_gray.setBackgroundResource(R.mipmap.studio_icon_ji);
        }else{
            holder.circle_gray.setText(String.valueOf(position+1));
            holder.circle_gray.setBackgroundResource(R.color.transparent);
        }

        if (bean != null) {
            UserInfo userInfo = bean.getUser_info();
            CountUserInfo countUserInfo = bean.getCount_user_info();
            UserLevel lv = null;
            // The level stays null when count info is missing, and the level icons then stay
            // cleared.
            if (countUserInfo!=null){
                lv = countUserInfo.getLv();
            }
            if (userInfo != null) {
                holder.tv_name.setText(userInfo.getNick());
                // Any gender other than "man", null included, shows the female icon.
                if ("man".equals(userInfo.getGender())) {
                    holder.iv_sex.setImageResource(R.mipmap.live_icon_nan);
                } else {
                    holder.iv_sex.setImageResource(R.mipmap.live_icon_nv);
                }
                // The avatar loads through Universal Image Loader's shared instance into the
                // circular view.
                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.iv_rank);
            }

            holder.tv_num.setText(CommenUtils.transWithOne(bean.getTotal()));
            holder.tv_id.setText(bean.getUser_id());
            if (lv != null) {
                holder.div_prefixicos.setImgs(lv.getIcon());
            }

        }
        return convertView;
    }

    class ViewHolder {
        TextView circle_gray;
        CircleImageView iv_rank;
        TextView tv_name;
        TextView tv_num;
        TextView tv_id;
        ImageView iv_gold;
        HorizontalDynamicImageView div_prefixicos;
        ImageView iv_sex;
    }
}
