/*
 * Turns a bitmap into PNG bytes; with needRecycle the bitmap is recycled after compressing, so the
 * caller must not use it again.
 */
package com.dormerel.highteach.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util_weixin {

	// 分享的缩略图，压缩为 PNG 字节
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
