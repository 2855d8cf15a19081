/*
 * Callbacks a caller implements to follow an upload through start, progress, finish, cancel and
 * error.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.upload.Inter;

public interface OnUploadListener {

	public void onStartUpload();

	public void onUploadProgress(long current, long length, int progress);

	public void onUploadFinish(String saveFilePath);

	public void onUploadCancel();

	public void onUploadError(String error);

}
