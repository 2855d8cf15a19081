/*
 * Measures upload speed by sending a file of at least 1 MiB through QiniuUploadBiz and turning
 * each progress report into a gauge angle and a display speed. testQiniuSpeed() first makes sure
 * the file exists. If the file is too small, it shows a loading dialog and fills the file on a
 * WriteThread, then the handler runs the check again. testQiniuSpeed(File) records the start time
 * and size, and its callback converts bytes sent and elapsed time into KB/s or MB/s for
 * OnUpdateProgressListener.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.FileUtils;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.business.IProgressBizCallBack;
import com.mireto.feiyunlu.tv.presentation.model.business.upload.QiniuUploadBiz;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 
 * 业务逻辑处理
 * 
 * 
 */
public class TestSpeedPresenter {

	/**
	 * 1 MiB (1048576 bytes) is both the upload threshold and the fill target used by WriteThread.
	 */
	private long FILE_MIN_SIZE = 1024 * 1024;
	private int FILE_READY = 1;
	private int FILE_NOT_READY = -1;
	private Context context;
	QiniuUploadBiz qiniuUploadBiz;
	private DialogManager dialogManager;
	/**
	 * The file size when the upload starts. dataResult reuses it to report 100 percent.
	 */
	private long size;
	private long startTime;

	public interface OnUpdateProgressListener {
		/**
		 * 
		 * @param percent
		 *            整个转轴图的角度 百分比
		 * @param front_angle
		 *            需要放大的角度
		 * @param speed
		 *            网络速度
		 * @param setting
		 *            速度单位
		 */
		public void onUpdateProgress(float percent, float front_angle,
				float speed, String setting);

		public void onError(int errcode, String reason);
	}

	private OnUpdateProgressListener onUpdateProgressListener;
	private Handler handler;

	public TestSpeedPresenter(Context context) {
		this.context = context;
		dialogManager = new DialogManager(context);
		qiniuUploadBiz = new QiniuUploadBiz();
	}

	public void setOnUpdateProgressListener(
			OnUpdateProgressListener onUpdateProgressListener) {
		this.onUpdateProgressListener = onUpdateProgressListener;
	}

	/**
	 * 
	 * 测试七牛上传速度
	 * 
	 * 
	 */
	public void testQiniuSpeed() {
		File file = FileUtils.getSpeedFile(context);
		if (file == null) {
			Toast.makeText(context, "文件获取失败,请重试", Toast.LENGTH_LONG).show();
			return;
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "文件生成失败,请重试", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// This local value shadows the size field, which is set only in testQiniuSpeed(File).
		long size = FileUtils.getFileSize(file);
		if (size >= FILE_MIN_SIZE) {
			testQiniuSpeed(file);
		} else {
			if (dialogManager != null) {
				dialogManager.showDialog(DialogStyle.LOADING, null, "数据准备中...");
			}
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.mipmap.landscaple_loading);
			// A Handler built this way is bound to the calling thread's Looper. This method must
			// therefore run on a thread with a Looper, such as the main thread, and handleMessage
			// runs there.
			handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (dialogManager != null) {
						dialogManager.dismissDialog();
					}
					if (msg.what == FILE_READY) {// 生成好文件
						// Calls the no-argument version again, which re-reads the size and uploads
						// once the file reaches the minimum.
						testQiniuSpeed();
					} else {
						Toast.makeText(context, "测试失败,请重试", Toast.LENGTH_SHORT)
								.show();
					}

					return false;
				}
			});
			new WriteThread(bitmap, file, handler).start();
		}
	}

	public void testQiniuSpeed(File file) {
		startTime = System.currentTimeMillis();
		size = FileUtils.getFileSize(file);
		qiniuUploadBiz.uploadFile(file, new IProgressBizCallBack() {

			/**
			 * 当前速度 KB/s
			 */
			private void update(long sendSize, long totalSize) {
				if (onUpdateProgressListener != null) {
					float size = 1f * sendSize;
					float percent = size / totalSize;
					long timeuse = System.currentTimeMillis() - startTime;
					// Converts to KB/s: 512000 bytes after 2000 ms gives 512000*1000/1024/2000 =
					// 250. A zero elapsed time yields Infinity or NaN, which falls to the last
					// branch and gives the full 270 degrees.
					float speed = size * 1000 / 1024 / timeuse;
					float parts = 50;// 每段多少kb/s
					float per = 45;// 每段角度多少度
					float out;// 返回的角度
					String setting = "KB/s";
					// Each speed band fills 45 degrees: 0-50, 50-200, 200-500 and 500-1024 KB/s,
					// then 1-10 MB/s and 10-20 MB/s. At 250 KB/s the angle is 90 +
					// 45*(250-200)/150 = 105.
					if (speed <= parts) {
						out = per * speed / parts;
					} else if (speed <= 4 * parts) {
						out = per + per * (speed - parts) / (3 * parts);
					} else if (speed <= 10 * parts) {
						out = per * 2 + per * (speed - 4 * parts) / (6 * parts);
					} else if (speed <= 1024) {
						// 524 is the width of the 500-1024 KB/s band.
						out = per * 3 + per * (speed - 10 * parts) / 524;
					} else if (speed <= 10240) {// [1,10M]
						// 9216 is the width of the 1024-10240 KB/s band. At 2048 KB/s the angle is
						// 180 + 45*1024/9216 = 185, and the display speed is 2 MB/s.
						out = per * 4 + per * (speed - 1024) / 9216;
						setting = "MB/s";
						speed = speed / 1024;
					} else {
						// The speed is converted to MB/s before the comparison, so this branch
						// works in the 10-20 MB/s range, and anything faster pins the angle at
						// 270.
						speed = speed / 1024;
						setting = "MB/s";
						if (speed <= 20) {
							out = per * 5 + per * (speed - 10) / 10;
						} else {
							out = per * 6;
						}
					}

					onUpdateProgressListener.onUpdateProgress(percent, out,
							speed, setting);
				}
			}

			@Override
			public void dataProgress(long currentBytes, long totalBytes) {
				update(currentBytes, totalBytes);
			}

			@Override
			public void dataResult(Object res) {
				// Passing the recorded size for both values reports a percent of exactly 1 when
				// the upload finishes.
				update(size, size);
			}

			@Override
			public void errerResult(int errcode, String reason) {
				if (onUpdateProgressListener != null) {
					onUpdateProgressListener.onError(errcode, reason);
				}
			}
		});
	}

	class WriteThread extends Thread {
		Bitmap bitmap;
		File file;
		Handler handler;

		public WriteThread(Bitmap bitmap, File file, Handler handler) {
			this.bitmap = bitmap;
			this.file = file;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument has no effect. The bitmap is recycled
				// right after encoding and cannot be used again.
				bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);// 转换成png格式文件
				bitmap.recycle();
				byte[] bs = baos.toByteArray();
				baos.close();
				long len = 0;
				// Opening without append truncates any existing content.
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// The whole encoded image is written repeatedly, so the file ends at the first
					// multiple of its length that reaches 1 MiB.
					while (len < FILE_MIN_SIZE) {
						fos.write(bs);
						fos.flush();
						len += bs.length;
					}
				} finally {
					fos.close();
				}
				// Delivered to the handler's Looper thread, which dismisses the dialog and retries
				// the size check.
				handler.sendEmptyMessage(FILE_READY);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(FILE_NOT_READY);
			}
		}

	}
}
