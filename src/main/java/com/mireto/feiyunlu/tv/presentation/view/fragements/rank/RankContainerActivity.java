/*
 * Hosts a two-page ranking panel, with a week page and a total page, inside a ViewPager. Each page
 * is a WeekAndMonthRankFragment keyed by the logged-in user's id. initView builds the fragments
 * and pager only when a user id is present; otherwise it shows a toast and finishes. onResume runs
 * once after initData has set isFirstIn: it waits 600 ms, slides the inner panel in and marks the
 * data as initialised. Tab clicks, page swipes and changeTabState keep mCurrentTabIndex, the pager
 * position and the tab colours in step. Outside clicks and the back key run close, and the static
 * instance lets closeRankActivity finish the panel from elsewhere.
 */
package com.mireto.feiyunlu.tv.presentation.view.fragements.rank;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.indicator.IndexFragementAdapter2;
import com.mireto.feiyunlu.tv.presentation.model.dto.AnchorUser;
import com.mireto.feiyunlu.tv.presentation.model.dto.LiveScreenDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.room.TagCache;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;

import java.util.ArrayList;

public class RankContainerActivity extends AppCompatBaseActivity implements View.OnClickListener {
    private IndexFragementAdapter2 mFragementAdapter;
    private Fragment[] mFragments;
    private ViewPager mViewPager = null;
    private TextView mWeekRankTab;
    private TextView mMonthRankTab;
    /**
     * These page positions are also passed as the fragment's type argument, so 0 selects the week
     * ranking and 1 the total one.
     */
    private final int WEEK_TAB_INDEX = 0;
    private final int MONTH_TAB_INDEX = 1;
    private int mCurrentTabIndex = 0;

    private WeekAndMonthRankFragment mWeekFragment;
    private ArrayList<AnchorUser> mTotalUserList;
    private ArrayList<AnchorUser> mWeekUserList;
    private WeekAndMonthRankFragment mTotalFragment;

    /**
     * These flags gate the delayed start in onResume, so fragment data setup runs only after the
     * pager exists and only once.
     */
    private boolean isViewInited = false;
    private boolean isDataInited  = false;

    /**
     * It is set only once a user id is found in initView and cleared in onDestroy;
     * closeRankActivity finishes the activity through it.
     */
    public static RankContainerActivity instance;
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    private String room_id;

    @Override
    public int getLayoutId() {
        return R.layout.popup_rank_container;
    }
    @Override
    public void initView() {
        // The user id doubles as the room id handed to both pages. With no user or an empty id,
        // the activity shows a short not-logged-in toast and finishes without building the pager.
        User user = AccountManager.getInstance(this).getUser();
        if (user != null) {
            room_id = user.getUser_id();
        }
        if(room_id != null && !"".equals(room_id)){
            instance = this;
            mViewPager = (ViewPager) findViewById(R.id.play_rank_container_viewpager);

            mWeekRankTab = (TextView) findViewById(R.id.tv_week_rank);
            mMonthRankTab = (TextView) findViewById(R.id.tv_month_rank);
            // The fragments are created once; a repeated initView reuses them and only rebuilds
            // the adapter and the pager binding.
            if(mWeekFragment == null){
                Bundle bundle = new Bundle();
                bundle.putInt("type",WEEK_TAB_INDEX);
                bundle.putString("room_id",room_id);
                mWeekFragment = new WeekAndMonthRankFragment();
                mWeekFragment.setArguments(bundle);

                Bundle totalBundle = new Bundle();
                totalBundle.putInt("type",MONTH_TAB_INDEX);
                totalBundle.putString("room_id",room_id);
                mTotalFragment = new WeekAndMonthRankFragment();
                mTotalFragment.setArguments(totalBundle);
            }
            mFragments = new Fragment[]{mWeekFragment,mTotalFragment};
            mFragementAdapter = new IndexFragementAdapter2(getSupportFragmentManager(),mFragments);
            mViewPager = (ViewPager) findViewById(R.id.play_rank_container_viewpager);
            mViewPager.setAdapter(mFragementAdapter);
            isViewInited = true;

            // outsideView takes the clicks that close the panel, and insideView is the part that
            // slides in and out.
            outsideView = findViewById(R.id.rank_container_outside);
            insideView = findViewById(R.id.rank_container_inside);
        }else{
            Toast.makeText(getApplicationContext(),"尚未登陆，无法查看",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * It is true from initData until the first onResume consumes it, so the slide-in runs once per
     * initData call.
     */
    private boolean isFirstIn;
     public void onResume() {
        super.onResume();
         if(isFirstIn){
             isFirstIn = false;
             // The 600 ms delay postpones the slide-in, and fillAfter keeps the panel at the
             // animation's end position.
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     Animation anim= AnimationUtils.loadAnimation(RankContainerActivity.this, R.anim.slide_right_in);
                     anim.setFillAfter(true);
                     insideView.startAnimation(anim);

                     // This is skipped when initView finished early for a missing user, because
                     // isViewInited stays false then.
                     if(!isDataInited && isViewInited){
                         initFragmentData();
                     }
                 }
             }, 600);

         }

     }
    @Override
    public void initData() {
        changeTabState(mCurrentTabIndex);
        // Resetting the close guard lets a later close() run again.
        isCloseing = false;
        isFirstIn = true;
    }

    private View outsideView;
    private View insideView;
    @Override
    public void setListener() {

        mWeekRankTab.setOnClickListener(this);
        mMonthRankTab.setOnClickListener(this);
        outsideView.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentTabIndex = position;
                changeTabState(mCurrentTabIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void loadData() {

    }



    /**
     * It rebuilds the views if the week fragment is missing, then re-checks the login state
     * through fillInfoData.
     */
    private void initFragmentData() {
        if(mWeekFragment == null){
            initView();
        }
        fillInfoData();
    }

    /**
     * It re-reads the user id into room_id, keeping the previous value when no user is returned. A
     * non-empty id sets isDataInited; otherwise it repeats the not-logged-in toast and finishes.
     */
    public void fillInfoData() {
        User user = AccountManager.getInstance(this).getUser();
        if(user != null){
            room_id = user.getUser_id();
        }
        if(room_id != null && !"".equals(room_id)){
            isDataInited = true;
        }else{
            Toast.makeText(getApplicationContext(),"尚未登陆，无法查看",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Outside clicks leave the index unchanged, so the tab state and pager position below are
        // simply re-applied while the delayed finish is pending.
        switch(v.getId()){
            case R.id.rank_container_outside:
                close();
                break;
            case R.id.tv_week_rank:
                mCurrentTabIndex = WEEK_TAB_INDEX;
                break;
            case R.id.tv_month_rank:
                mCurrentTabIndex = MONTH_TAB_INDEX;
                break;
        }
        changeTabState(mCurrentTabIndex);
        mViewPager.setCurrentItem(mCurrentTabIndex);
    }

    /**
     * The selected tab gets the accent colour and the other tab grey. Any index other than 0 or 1,
     * or tab views that were never found, leaves the colours as they are.
     */
    private void changeTabState(int uiTab) {
        if(uiTab == WEEK_TAB_INDEX && mWeekRankTab != null && mMonthRankTab != null){
            mWeekRankTab.setTextColor(Color.parseColor("#ff4646"));
            mMonthRankTab.setTextColor(Color.parseColor("#666666"));
        }else if(uiTab == MONTH_TAB_INDEX && mWeekRankTab != null && mMonthRankTab != null){
            mWeekRankTab.setTextColor(Color.parseColor("#666666"));
            mMonthRankTab.setTextColor(Color.parseColor("#ff4646"));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event starts close(), and the event is still passed to the
        // superclass afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean isVoriention() {
        // It returns true only when a current live screen is cached with orientation 1; no cached
        // screen gives false.
        LiveScreenDto liveScreenDto = TagCache.getInstance().getCurrentLiveDto();
        boolean isVoriention = false;
        if(liveScreenDto != null){
            isVoriention = (liveScreenDto.getOrientation()==1);
        }
        return isVoriention;
    }
    private boolean isCloseing;
    private void close() {
        // isCloseing stops repeated taps or back presses from restarting the animation and queuing
        // more finish calls. The 300 ms delay lets slide_right_out play before finish.
        if(!isCloseing){
            isCloseing = true;
            Animation ani = AnimationUtils.loadAnimation(this,R.anim.slide_right_out);
            ani.setFillAfter(true);
            insideView.startAnimation(ani);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },300);
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * It does nothing when no instance is registered, as when the user was not logged in or the
     * activity was already destroyed.
     */
    public static void closeRankActivity(){
        if(instance != null){
           instance.finish();
        }
    }
}
