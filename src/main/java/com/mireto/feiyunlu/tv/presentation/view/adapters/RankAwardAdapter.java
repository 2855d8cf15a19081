/*
 * Feeds a ranking list whose rows follow position rather than mapping one-to-one to the data.
 * Position 0 is a title row and position 1 shows the separate entry passed in as mine. Each later
 * position p shows the list element at p - 2. getItemViewType splits these rows into two view
 * types, so a recycled row is only reused for its own layout, and getView builds or reuses a
 * holder before filling it. The list entries at positions 2 to 4 get an image background instead
 * of rank text, while later rows show their own rank text.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.ScoreTopDto;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankAwardAdapter extends BaseAdapter {
    private Context                    mContext;
    private List<ScoreTopDto.AnchorDto> mList;
    /**
     * There are two layouts, the title row and the award row; getViewTypeCount reports this count
     * so the ListView keeps a separate recycle pool for each.
     */
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    /**
     * mine is the entry shown at position 1; dto is a scratch reference that getView reassigns for
     * the row currently being filled.
     */
    ScoreTopDto.AnchorDto mine ;
    ScoreTopDto.AnchorDto dto  ;

    public RankAwardAdapter(Context mContext, List<ScoreTopDto.AnchorDto> list,ScoreTopDto.AnchorDto mine) {
        super();
        this.mContext = mContext;
        this.mList = list;
        this.mine = mine;
    }

    /**
     * Only position 0 uses the title layout; every other position, including the mine row, uses
     * the award layout.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_1 ;
        } else {
            return TYPE_2 ;
        }
    }

    public int getViewTypeCount() {
        return VIEW_TYPE;
    }


    @Override
    public int getCount() {
        if(mList == null) {
            return 0 ;
        }
        return mList.size()+2;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        int p = i;
        int type = getItemViewType(p);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        // A fresh view gets a holder that matches its type. A recycled view comes from the pool
        // for the same type, so the tag casts below match.
        if(view == null) {
            switch (type) {
                case TYPE_1 :
                    holder1 = new ViewHolder1() ;
                    // The title row has no data to bind, so its holder stays empty.
                    view = View.inflate(mContext, R.layout.item_rank_title,null);
                    view.setTag(holder1);
                    break;
                case TYPE_2 :
                    holder2 = new ViewHolder2() ;
                    view = View.inflate(mContext, R.layout.item_rank_award,null);
                    holder2.mUserRank = (TextView)view.findViewById(R.id.rank) ;
                    holder2.mUserNick = (TextView)view.findViewById(R.id.tv_nick) ;
                    holder2.mUserScore = (TextView)view.findViewById(R.id.total_count) ;
                    holder2.mUserIcon = (ImageView)view.findViewById(R.id.iv_icon) ;
                    holder2.mLayout = (RelativeLayout)view.findViewById(R.id.layout_content);
                    view.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1 :
                    holder1 = (ViewHolder1)view.getTag() ;
                    break;
                case TYPE_2 :
                    holder2 = (ViewHolder2)view.getTag() ;
                    break;
            }
        }
        switch (type) {
            case TYPE_1 :
                break;
            case TYPE_2 :
                // The background is set on every bind, not only for position 1, so a recycled row
                // that once held the highlighted mine row is reset to white.
                if(p == 1) {
                    holder2.mLayout.setBackgroundResource(R.color.rank_one);
                }else{
                    holder2.mLayout.setBackgroundResource(R.color.white);
                }
                if(p==1){
                    // The mine row takes every field from mine, including its rank text, and
                    // clears any image background left behind by recycling.
                    holder2.mUserRank.setBackgroundResource(R.color.transparent);
                    Picasso.with(mContext).load(mine.getAvatar()).placeholder(R.drawable.icon_default)
                            .into(holder2.mUserIcon);
                    holder2.mUserNick.setText(mine.getNick());
                    holder2.mUserScore.setText(mine.getScore());
                    holder2.mUserRank.setText(mine.getRank()) ;
                }else if(p==2){
                    // Position 2 maps to list index 0; the rank is drawn as a background image and
                    // the rank text is cleared.
                    dto = mList.get(p-2);
                    holder2.mUserRank.setBackgroundResource(R.mipmap.ico_jinpai);
                    Picasso.with(mContext).load(dto.getAvatar()).placeholder(R.drawable.icon_default)
                            .into(holder2.mUserIcon);
                    holder2.mUserNick.setText(dto.getNick());
                    holder2.mUserScore.setText(dto.getScore());
                    holder2.mUserRank.setText("") ;
                }else if(p==3){
                    // Positions 3 and 4 follow the same pattern with list indices 1 and 2, each
                    // with its own image.
                    dto = mList.get(p-2);
                    holder2.mUserRank.setBackgroundResource(R.mipmap.ico_yinpai);
                    Picasso.with(mContext).load(dto.getAvatar()).placeholder(R.drawable.icon_default)
                            .into(holder2.mUserIcon);
                    holder2.mUserNick.setText(dto.getNick());
                    holder2.mUserScore.setText(dto.getScore());
                    holder2.mUserRank.setText("") ;
                }else if(p==4){
                    dto = mList.get(p-2);
                    holder2.mUserRank.setBackgroundResource(R.mipmap.ico_tongpai);
                    Picasso.with(mContext).load(dto.getAvatar()).placeholder(R.drawable.icon_default)
                            .into(holder2.mUserIcon);
                    holder2.mUserNick.setText(dto.getNick());
                    holder2.mUserScore.setText(dto.getScore());
                    holder2.mUserRank.setText("") ;
                }else {
                    // From position 5 on (list index 3 and up), the row shows the entry's own rank
                    // text. The background is reset to transparent so that an image from a
                    // recycled top-three row does not remain.
                    dto = mList.get(p-2);
                    Picasso.with(mContext).load(dto.getAvatar()).placeholder(R.drawable.icon_default)
                            .into(holder2.mUserIcon);
                    holder2.mUserNick.setText(dto.getNick());
                    holder2.mUserScore.setText(dto.getScore());
                    holder2.mUserRank.setText(dto.getRank()) ;
                    holder2.mUserRank.setBackgroundResource(R.color.transparent);
                }
                break;
        }

        return view;
    }

    class ViewHolder1{

    }
    class ViewHolder2{
        RelativeLayout mLayout ;
        TextView mUserRank ;
        TextView mUserNick ;
        TextView mUserScore ;
        ImageView mUserIcon ;
    }
}
