/*
 * Provides an input row in which the user types a game tag and confirms it with an image button.
 * createView inflates the row and stores a ViewHolder in its tag. updateView focuses the text
 * field and wires the button. The field from the latest bind is kept so that setHideSoft can show
 * or hide it.
 */
package com.mireto.feiyunlu.tv.presentation.view.adapters.wrap;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.presentation.model.dto.base.BaseItemDto;
import com.mireto.feiyunlu.tv.presentation.view.adapters.wrap.base.BaseViewObtion;

public class CustomGameTagWrap extends BaseViewObtion<BaseItemDto> {

    private EditText mEt;

    @Override
    public View createView(BaseItemDto baseItemDto, int position, View view, ViewGroup parent) {
        View item = getView(R.layout.wrap_custom_game_tag);
        ViewHolder holder = new ViewHolder();
        holder.inputTagEt = (EditText) item.findViewById(R.id.drawable_input_game_edit);
        holder.inputImg = (ImageView) item.findViewById(R.id.drawable_input_right_img);
        item.setTag(holder);
        return item;
    }

    @Override
    public void updateView( BaseItemDto baseItemDto, int position, View viewNeedToUpdate) {
        final ViewHolder holder = (ViewHolder) viewNeedToUpdate.getTag();
        holder.inputTagEt.setFocusable(true);
        holder.inputTagEt.setFocusableInTouchMode(true);
        holder.inputTagEt.requestFocus();
        holder.inputTagEt.findFocus();

        holder.inputImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = holder.inputTagEt.getText().toString();
                // An empty entry only shows a hint toast. A non-empty entry clears the field first
                // and then passes the typed text to onItemElementClick.
                if (TextUtils.isEmpty(tag)) {
                    Toast.makeText(mActivity, R.string.string_no_game_tag_hint, Toast.LENGTH_SHORT).show();
                } else {
                    holder.inputTagEt.setText("");
                    onItemElementClick(v, tag);
                }
            }
        });
        mEt = holder.inputTagEt;
    }

    /**
     * Does nothing until updateView has run at least once, since mEt is only set there; INVISIBLE
     * keeps the field's space in the layout.
     */
    public void setHideSoft(boolean isHide) {
        if (mEt != null) {
            mEt.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    class ViewHolder {
        public EditText inputTagEt;
        public ImageView inputImg;
    }
}
