/*
 * Fetches a start-page image on a background thread and writes it to a file named after its
 * expected checksum. The file is kept only if the MD5 of the bytes matches. A verified image's
 * path is stored on the bean, which is then updated in, or inserted into, the start-page database.
 * Any failure removes the file.
 */
package com.android.tutu.travel.download;

import android.os.AsyncTask;

import com.android.tutu.travel.common.TutuStorageManager;
import com.android.tutu.travel.db.TutuSplashManager;
import com.android.tutu.travel.splash.SplashInfoBean;
import com.android.tutu.travel.utils.EncryptDecryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载启动页图片到 splash 目录，MD5 校验通过后记录到启动页数据库
 */
public class TutuSplashDownloader {

	private final SplashInfoBean mInfoBean;

	public TutuSplashDownloader(SplashInfoBean infoBean) {
		mInfoBean = infoBean;
	}

	public void download() {
		// AsyncTask.execute runs on the serial executor, so downloads run one after another.
		AsyncTask.execute(new Runnable() {

			@Override
			public void run() {
				// Naming the file by checksum means the same image always lands at the same path.
				File file = new File(TutuStorageManager.getInstance().getSplashDir(), mInfoBean.getCheckSum());
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mInfoBean.getAttachment()).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					// The whole body is buffered in memory so the MD5 is computed over exactly the
					// bytes written to the file.
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[8192];
					int len;
					while ((len = is.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					is.close();
					conn.disconnect();
					byte[] data = out.toByteArray();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
					// Lowercase hex of the 16-byte digest, 32 characters; the comparison ignores
					// case, so an uppercase server checksum still matches.
					String md5 = EncryptDecryptUtils.bytesToHexString(EncryptDecryptUtils.encryptMD5(data));
					if (!md5.equalsIgnoreCase(mInfoBean.getCheckSum())) {
						System.out.println("splash md5 mismatch: " + mInfoBean.getAttachment());
						file.delete();
						return;
					}
					mInfoBean.setSavePath(file.getAbsolutePath());
					// 已有该下载地址的记录则更新，否则插入
					if (!TutuSplashManager.getInstance().update(mInfoBean)) {
						TutuSplashManager.getInstance().insert(mInfoBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Also removes a partly written or unverified file after a network, write or
					// database error.
					file.delete();
				}
			}

		});
	}
}
