/*
 * Sets up a ROM folder in app-specific external storage and copies a named asset into it on a
 * worker thread. It reports through a Handler: message 0 before the copy, and message 1 after the
 * copy ends, whether it worked or not. Failure is signalled only by setting Constant.ROMPATH to
 * null, so initExteralPath must run first, and ROMPATH must be checked after message 1.
 */
package com.dawei.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.os.Handler;

public class UnpackRom {

	// 设置ROM目录
	public static void initExteralPath(Context context) {
		File dir = context.getExternalFilesDir("roms");
		// getExternalFilesDir returns null when shared storage is unavailable.
		Constant.ROMPATH = dir == null ? null : dir.getAbsolutePath();
	}

	// 发送0显示进度，在后台把assets中的ROM复制到ROM目录，完成后发送1
	public static void unpackTheRom(final Context context, final String romName,
			final Handler handler) {
		handler.sendEmptyMessage(0);
		new Thread() {

			@Override
			public void run() {
				// If ROMPATH is already null, new File(null) throws NullPointerException, and the
				// catch below turns that into the same failure.
				try (InputStream in = context.getAssets().open(romName);
						OutputStream out = new FileOutputStream(new File(new File(
								Constant.ROMPATH), romName))) {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0)
						out.write(buffer, 0, len);
				} catch (Exception e) {
					// 解压失败，游戏无法启动
					Constant.ROMPATH = null;
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}
}
