/*
 * Runs the dialog for editing the live room's title and game tag, prefilled from TagCache, and
 * sends the chosen values to the server through a RoomPresenter. onClick dispatches on the clicked
 * view's id, and what the content varargs hold depends on that id. Choosing the game container
 * remembers the title typed so far, closes the dialog and opens the hosting activity's drawer. A
 * later click on tv_h_cancel_l reopens the dialog with that remembered title and the tag passed in
 * content[0].
 */
package com.mireto.feiyunlu.tv.presentation.presenter.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;
import com.mireto.feiyunlu.tv.presentation.view.activitys.message.MainMessageActivity;

public class MenuInfoPresenter implements DialogManager.OnClickListenerContent {

	private Context mContext;

	private DialogManager dialogManager;
	
	private RoomPresenter mRoomPresenter;
	
	private GameTag checkTag;
	
	private String checkTitle;

	public MenuInfoPresenter(Context context) {
		mContext = context;
		dialogManager = new DialogManager(mContext);
		mRoomPresenter = new RoomPresenter(mContext);
	}

	public void showUpdataInfoView() {
		dialogManager.showDialog(DialogStyle.UPDATAINFO_BEFORE, this, TagCache.getInstance().getTitle(),
				TagCache.getInstance().getCurrentTag());
	}

	@Override
	public void onClick(View view, Object... content) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			dialogManager.dismissDialog();
			break;
		case R.id.tv_h_cancel_l:
			if(content[0] != null){
				GameTag tag = (GameTag) content[0];
				dialogManager.showDialog(DialogStyle.UPDATAINFO_BEFORE,this, checkTitle, tag);
			}else{
				Toast.makeText(mContext, "没有选中游戏标签哦", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.tv_yes:
			// Here content[0] is the title and content[1] the tag; when either is missing, the
			// dialog stays open so the user can correct it.
			String title = (String) content[0];
			if(TextUtils.isEmpty(title)){
				Toast.makeText(mContext, "游戏标题不能为空哦", Toast.LENGTH_SHORT).show();
			}else{
				if(content[1] != null){
					GameTag tag = (GameTag) content[1];
					operateSetInfo(title,tag);
					dialogManager.dismissDialog();
				}else{
					Toast.makeText(mContext, "没有选中游戏标签哦", Toast.LENGTH_SHORT).show();
				}
				
			}		
			break;
		case R.id.updata_info_game_container:
		 checkTitle = (String) content[0];
		if(content[1] != null){
			checkTag = (GameTag) content[1];
		}
		// Only a MainMessageActivity host has the drawer; with any other context the dialog stays
		// open.
		if (mContext != null && (mContext instanceof MainMessageActivity)) {
			((MainMessageActivity) mContext).openDrawer();
			dialogManager.dismissDialog();
		}
			break;
		case R.id.tv_ban_cancel:
			dialogManager.dismissDialog();
			break;
		default:
			break;
		}
	}

	private void operateSetInfo(String title,GameTag tag) {
		// 请求网络
		User user = AccountManager.getInstance(mContext).getUser();
		// Without a logged-in user nothing is saved or sent, and no message is shown.
		if(user !=null){

			// The tag and title are cached before the request is sent, so they stay changed even
			// if the server call fails. The recent-tag entry is taken from the tag just saved.
			TagCache.getInstance().saveCurrentTag(tag);
			TagCache.getInstance().saveTitle(title);
			TagCache.getInstance().saveRecentTag(TagCache.getInstance().getCurrentTag());
			
			mRoomPresenter.setRoomSetting(mContext, title, tag.getName(), TagCache.getInstance().getIntro(), new BaseCallbackPresenter(){

				@Override
				public boolean callbackResult(Object obj) {
					Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
					if (mContext != null
							&& (mContext instanceof MainMessageActivity)) {
						((MainMessageActivity) mContext).changeSuccess(TagCache.getInstance().getCurrentTag());
					}
					return false;
				}

				@Override
				public void onErrer(int errorCode, String error) {
					Toast.makeText(mContext, "设置失败", Toast.LENGTH_SHORT).show();
				}
				
			});
		}
		
	}

}
