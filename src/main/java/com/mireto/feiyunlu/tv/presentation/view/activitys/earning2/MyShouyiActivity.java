/*
 * Shows the signed-in user's earnings as a list built from two data sets. initView binds the views
 * and creates the presenter and the empty lists, and initData depends on those fields. initData
 * reads the account, shows a loading dialog and asks the presenter for the earnings. The callback
 * replaces both lists with the ones in the returned MineShouYiDto and passes them to one
 * MyShouYiAdapter, and it shows the empty-state view when neither list has entries. On error it
 * hides the list and shows the same view, and tapping the back layout closes the screen.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.NetStateView;
import com.mireto.feiyunlu.tv.library.widgets.ResultsListView;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.MineShouYiDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.ShouYiDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.presenter.earning.MineYuECostPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.MyShouYiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益
 */
public class MyShouyiActivity extends AppCompatBaseActivity {

    //标题和返回布局相关
    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private ImageButton mBackImage;

    //数据更新
    private MineYuECostPresenter mineYuECostPresenter;

    private User user;
    private String user_id;
    private String user_verify;

    /**
     * Gets a new adapter each time a result arrives and is hidden on error.
     */
    private ResultsListView mListView;
    /**
     * Holds the last result received; both lists below are taken from it.
     */
    private MineShouYiDto mineShouYiDto;
    /**
     * Starts as an empty list but is replaced by whatever the DTO returns, which may be null.
     */
    private List<ShouYiDto> mList1;
    /**
     * Same as mList1: set to the DTO's second data set, possibly null.
     */
    private List<ShouYiDto> mList2;
    private DialogManager mDialog;
    private NetStateView mStateView;

    /**
     * Empty-state view; this class only ever makes it visible and never hides it again.
     */
    private View noData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_shouyi;
    }

    @Override
    public void initView() {
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.main_earing);
        mBackImage = (ImageButton) findViewById(R.id.back_btn);
        mineYuECostPresenter = new MineYuECostPresenter(this);
        mBackLayout = (LinearLayout) findViewById(R.id.back_layout);

        noData = findViewById(R.id.tv_noperson);
        mListView = (ResultsListView) findViewById(R.id.shouyi_listview);

        mStateView = (NetStateView) findViewById(R.id.netstate);
        // Places the list as the content of the NetStateView.
        mStateView.setContentView(mListView);

        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
    }

    @Override
    public void initData() {
        mDialog = new DialogManager(getContext());

        // With no signed-in user nothing is requested and no dialog is shown, so the list never
        // gets an adapter.
        user = AccountManager.getInstance(this).getUser();
        if (user != null) {
            user_id = user.getUser_id();
            user_verify = user.getUser_verify();

            //显示加载框
            mDialog.showDialog(DialogStyle.LOADING, null);

            mineYuECostPresenter.getList(user_id, user_verify, new IAccountPresenterCallBack() {
                @Override
                public void callBackStats(int status) {

                }

                @Override
                public boolean callbackResult(Object obj) {
                    try {
                        // Null or a result of any other type sets no adapter and only closes the
                        // dialog.
                        if (obj != null && obj instanceof MineShouYiDto) {
                            mineShouYiDto = (MineShouYiDto) obj;

                            mList1 = mineShouYiDto.getData_1();
                            mList2 = mineShouYiDto.getData_2();

                            mListView.setAdapter(new MyShouYiAdapter(getContext(), mList1, mList2));

                            // Null counts as empty. Example: data_1 null and data_2 with zero
                            // entries gives true, so the empty view appears; if either list has
                            // one entry it stays hidden.
                            if ((mList1==null || mList1.size() <= 0) && (mList2==null || mList2.size() <= 0)) {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }

                        // Runs on both outcomes of the type check, after the adapter update.
                        mDialog.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // Returns false on every path.
                    return false;
                }

                @Override
                public void onErrer(int code, String msg) {
                    try {
                        mDialog.dismissDialog();
                        // The error path hides the list, shows the empty view, and then passes the
                        // code and message to ErrorCodeOperate.
                        mListView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        ErrorCodeOperate.newOperateCode(getContext(), code, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void setListener() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {

    }
}
