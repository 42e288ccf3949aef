/*
 * Copies one asset into the app's files directory under the same name, replacing any file there,
 * in 8 KB chunks; success logs the target path, and an IOException is logged with the asset name
 * instead of being thrown.
 */
package com.example.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnzipAssets {
	private static final String TAG = UnzipAssets.class.getSimpleName();

	// 把assets里的文件复制到应用的files目录
	public static void releaseData(Context context, String name) {
		File target = new File(context.getFilesDir(), name);
		try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			Log.d(TAG, "releaseData: " + target);
		}
		catch (IOException e) {
			Log.e(TAG, "releaseData: " + name, e);
		}
	}
}
