package com.my.true8.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.my.true8.R;
import com.my.true8.util.BaseJsonHandler;
import com.my.true8.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Asks the quiz server for the newest app version and, when it is newer than the installed one,
 * offers to download the apk and hand it to the package installer.
 */
public class UpdateManager {

	private static final String SERVER_URL = "http://www.quiz.example/";

	private Context mContext;
	private Handler mHandler = new Handler();
	private ProgressDialog mProgressDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新: the version file is read off the main thread; the dialog shows on it.
	 */
	public void checkUpdate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpUtil.get(SERVER_URL
						+ mContext.getString(R.string.version_file_name));
				String version = new BaseJsonHandler().dealData(result, "version");
				if (!TextUtils.isEmpty(version)
						&& Integer.parseInt(version) > getVersionCode()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							showDownloadDialog(R.string.dialog_update_title,
									R.string.dialog_update_msg,
									R.string.dialog_update_btnupdate,
									R.string.dialog_update_btnnext);
						}
					});
				}
			}
		}).start();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * A dialog whose positive button downloads the apk; the negative one only closes it.
	 */
	private void showDownloadDialog(int title, int message, int download, int later) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(download, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				})
				.setNegativeButton(later, null).show();
	}

	private void downloadApk() {
		mProgressDialog = ProgressDialog.show(mContext, null,
				mContext.getString(R.string.dialog_downloading_msg), true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final File apk = saveApk();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mProgressDialog.dismiss();
						if (apk != null) {
							installApk(apk);
						} else {
							showDownloadDialog(R.string.dialog_error_title,
									R.string.dialog_downfailed_msg,
									R.string.dialog_downfailed_btndown,
									R.string.dialog_downfailed_btnnext);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * @return the downloaded apk in the app's storage, or null when the download failed
	 */
	private File saveApk() {
		String apkName = mContext.getString(R.string.apk_file_name);
		try {
			byte[] bytes = HttpUtil.readBytes(HttpUtil.httPInputStream(SERVER_URL + apkName,
					null, null));
			if (bytes == null) {
				return null;
			}
			File apk = new File(mContext.getExternalFilesDir(null), apkName);
			FileOutputStream out = new FileOutputStream(apk);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
