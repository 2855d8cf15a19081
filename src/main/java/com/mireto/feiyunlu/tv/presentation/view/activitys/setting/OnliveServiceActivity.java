/*
 * Lists the groups returned by QQunPresenter. When an entry's join action is used, it opens an
 * external app through a custom-scheme link built from that entry's key. The list view gets its
 * adapter before the request is made, and a loading dialog covers the request. The callback then
 * either fills the adapter or reveals the empty-state view. OnliveServiceAdapter reports join taps
 * back to this activity through onGoToJoin.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnliveServiceDto;
import com.mireto.feiyunlu.tv.presentation.presenter.ErrorCodeOperate;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.setting.QQunPresenter;
import com.mireto.feiyunlu.tv.presentation.view.activitys.AppCompatBaseActivity;
import com.mireto.feiyunlu.tv.presentation.view.adapters.OnliveServiceAdapter;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.WrapConstants;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.CommonAdapterType;

import java.util.List;

public class OnliveServiceActivity extends AppCompatBaseActivity implements OnliveServiceAdapter.OnGoToJoinListener {

    private LinearLayout ll_back;
    private QQunPresenter qunPresenter;
    /**
     * Null until the request returns. On success it is replaced by the DTO's list.
     */
    private List<OnliveServiceDto.QQun> list;
    private ListView listView;
    private CommonAdapterType<OnliveServiceDto.QQun> mAdapter;
    private OnliveServiceAdapter adapterWrap;
    private View emptyView;
    private DialogManager dialogManager;


    private TextView mTitle;

    private final String TAG = getClass().getName();

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.home_actionbar_title);
        mTitle.setText(R.string.onlive_service);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        listView = (ListView) findViewById(R.id.id_online_service_list);
        emptyView = findViewById(R.id.tv_no_message);
    }

    @Override
    public void initData() {
        dialogManager = new DialogManager(getContext());
        adapterWrap = new OnliveServiceAdapter();
        mAdapter = new CommonAdapterType<>(this);
        // adapterWrap builds the rows of type WRAP_ONLIVE_SERVICE. setListener later wires it to
        // this activity for join taps.
        mAdapter.addViewObtains(WrapConstants.WRAP_ONLIVE_SERVICE, adapterWrap);
        mAdapter.setList(list);
        listView.setAdapter(mAdapter);

        qunPresenter = new QQunPresenter();
        dialogManager.showDialog(DialogStyle.LOADING, null, "数据加载中...");
        // The dialog shown just above is dismissed in callbackResult and in onErrer. callBackStats
        // does nothing.
        qunPresenter.getQun(new IAccountPresenterCallBack() {

            @Override
            public boolean callbackResult(Object obj) {
                dialogManager.dismissDialog();
                // A non-DTO result, a null list and an empty list all end the same way: the empty
                // view is shown and the adapter is left as it was.
                if (obj != null && obj instanceof OnliveServiceDto) {
                    OnliveServiceDto dtoService = (OnliveServiceDto) obj;
                    list = dtoService.getList();
                    if(list != null && list.size() > 0){
                        mAdapter.setList(list);
                        mAdapter.notifyDataSetChanged();

                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                dialogManager.dismissDialog();
                emptyView.setVisibility(View.VISIBLE);
                ErrorCodeOperate.newOperateCode(getContext(), code, msg);
            }

            @Override
            public void callBackStats(int status) {
              
            }
        });
    }

    @Override
    public void setListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapterWrap.setOnGoToJoinListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
    }

    /**
     * The key is appended without encoding to the end of an already-encoded link, so it must be
     * usable exactly as given. FLAG_ACTIVITY_NEW_TASK starts the target in its own task. Any
     * exception from startActivity, such as no app handling the scheme, returns false instead of
     * propagating.
     */
    public boolean applyJoinQQ(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_onlive_service;
    }

    @Override
    public void onGoToJoin(Object o) {
        // Only a non-empty String key leads to a join attempt. Other payloads are dropped, and the
        // boolean from applyJoinQQ is not used.
        if(o instanceof String && !TextUtils.isEmpty((String) o)){
            applyJoinQQ((String) o);
        }
    }
}
