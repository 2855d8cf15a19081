/*
 * Offers a one-column picker of fourteen bank names. getPickerView rebuilds the list and sets this
 * helper as the listener. On selection the helper passes the indices and the list to an optional
 * OptionViewSelectChange, then writes the chosen name into the activity that created it.
 */
package com.mireto.feiyunlu.tv.presentation.view.activitys.earning2;

import android.content.Context;

import com.mireto.feiyunlu.tv.library.widgets.pickview.OptionsPickerView;

import java.util.ArrayList;

public class OptionViewHelper<T> implements OptionsPickerView.OnOptionsSelectListener{
    private OptionsPickerView pickerView;
    /**
     * Null until getPickerView runs, and onOptionsSelect reads it, so the picker must be obtained
     * through getPickerView before any selection.
     */
    private ArrayList<String> bankName;

    private OptionViewSelectChange optionViewSelectChange;

    /**
     * Must be a BindYinCardActivity, because onOptionsSelect casts it to that type.
     */
    private Context mContext;

    public OptionViewHelper(Context context) {
        mContext = context;
        pickerView = new OptionsPickerView(context);

    }

    private void setPickerView() {
        // A new list on each call keeps repeated getPickerView calls from adding duplicate names.
        bankName = new ArrayList<>();
        bankName.add("中国工商银行");
        bankName.add("中国建设银行");
        bankName.add("中国银行");
        bankName.add("中国农业银行");
        bankName.add("交通银行");
        bankName.add("招商银行");
        bankName.add("中国邮政储蓄银行");
        bankName.add("中信银行");
        bankName.add("光大银行");
        bankName.add("民生银行");
        bankName.add("兴业银行");
        bankName.add("华夏银行");
        bankName.add("上海银行");
        bankName.add("平安银行");
        pickerView.setPicker(bankName);
        // One flag per column level; none of them wraps around.
        pickerView.setCyclic(false, false, false);

        pickerView.setOnoptionsSelectListener(this);
    }

    public OptionsPickerView getPickerView() {
        setPickerView();
        return pickerView;
    }

    public void setOptionViewSelectChangeListener(OptionViewSelectChange optionViewSelectChange){
        this.optionViewSelectChange = optionViewSelectChange;
    }


    @Override
    public void onOptionsSelect(int options1, int options2, int options3){
        // The listener is optional; without it only the text update runs.
        if (optionViewSelectChange != null)
            optionViewSelectChange.onOptionSelect(options1, options2, options3, bankName);
        // options1 indexes bankName. The name is written into the mBankName of the
        // BindYinCardActivity this helper was made with.
        ((BindYinCardActivity) mContext).mBankName.setText(bankName.get(options1));
    }

    public interface OptionViewSelectChange<E>{
        void onOptionSelect(int options1, int options2, int options3, E options);
    }
}
