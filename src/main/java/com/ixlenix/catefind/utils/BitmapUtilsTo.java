/*
 * Encodes a bitmap as JPEG at quality 80 and returns it as Base64 with NO_WRAP, so the string has
 * no line breaks in it.
 */
package com.ixlenix.catefind.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtilsTo {
	//图片转为JPEG的Base64字符串
	public static String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}
}
