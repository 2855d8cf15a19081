package com.mireto.feiyunlu.tv.library.widgets.pickview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.pickview.adapter.ArrayWheelAdapter;
import com.mireto.feiyunlu.tv.library.widgets.pickview.lib.WheelView;
import com.mireto.feiyunlu.tv.library.widgets.pickview.view.BasePickerView;

import java.util.ArrayList;

/**
 * A one-wheel list picker sliding up from the bottom. "确定" hands the chosen index to the
 * OnOptionsSelectListener (as options1; options2 and options3 are 0).
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private WheelView wvOptions1;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        contentContainer.findViewById(R.id.pickerview_cancel).setOnClickListener(this);
        contentContainer.findViewById(R.id.pickerview_submit).setOnClickListener(this);
        wvOptions1 = (WheelView) contentContainer.findViewById(R.id.pickerview_options1);
    }

    public void setPicker(ArrayList<T> options1Items) {
        wvOptions1.setAdapter(new ArrayWheelAdapter<T>(options1Items));
    }

    /**
     * One flag per wheel level; this picker has the first level only.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOptions1.setCyclic(cyclic1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickerview_submit && mListener != null) {
            mListener.onOptionsSelect(wvOptions1.getCurrentItem(), 0, 0);
        }
        dismiss();
    }
}
