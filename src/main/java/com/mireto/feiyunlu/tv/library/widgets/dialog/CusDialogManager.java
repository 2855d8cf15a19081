/*
 * Builds and shows one-off Dialogs from inflated layouts and keeps only the most recently created
 * one in mDialog, so dismissDialog closes just that dialog.
 */
package com.mireto.feiyunlu.tv.library.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mireto.feiyunlu.tv.R;

public class CusDialogManager {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced on every show call; any earlier dialog is no longer referenced here.
	 */
	private Dialog mDialog;

	public CusDialogManager(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void showLoadingDialog() {
		mDialog = new Dialog(mContext, R.style.MyDialog2);
		View layout = mInflater.inflate(R.layout.dialog_progress, null);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(layout);
		mDialog.show();
	}

	public void showRechargeToastDialog(OnClickListener listener) {
		mDialog = new Dialog(mContext, R.style.MyDialog2);
		View layout = mInflater.inflate(R.layout.dialog_recharge, null);
		TextView rechargeTextView = (TextView) layout.findViewById(R.id.tv_recharge);
		TextView iknowTextView = (TextView) layout.findViewById(R.id.tv_iknow);
		// Both views get the same listener, so the listener must tell them apart, for example by
		// view id.
		rechargeTextView.setOnClickListener(listener);
		iknowTextView.setOnClickListener(listener);
		mDialog.setContentView(layout);
		mDialog.show();
	}

	/**
	 * Does nothing if no dialog has been shown yet.
	 */
	public void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
