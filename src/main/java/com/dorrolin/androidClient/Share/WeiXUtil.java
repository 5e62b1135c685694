/*
 * Converts a Bitmap to a PNG byte array for sharing, optionally recycling the source.
 */
package com.dorrolin.androidClient.Share;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片工具
 */
public class WeiXUtil {

	/**
	 * 把图片压缩为PNG字节数组，needRecycle为true时回收原图
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has written the pixels out, so the caller must not
		// use the bitmap afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the bytes taken above stay valid.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
