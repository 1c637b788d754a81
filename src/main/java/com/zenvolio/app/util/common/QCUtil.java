/*
 * Renders text as a square QR code bitmap with the ZXing encoder.
 */
package com.zenvolio.app.util.common;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Hashtable;

public class QCUtil {

	/**
	 * Encodes the text as UTF-8 with no margin around the code, at size by size pixels; an
	 * encoding failure is printed and null is returned, so callers must handle a null bitmap.
	 */
	public static Bitmap createQcBitmap(String content, ErrorCorrectionLevel errorCorrectionLevel, int size){
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		//指定字符编码为“utf-8”
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		//指定二维码的纠错等级
		hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
		//设置图片的边距
		hints.put(EncodeHintType.MARGIN, 0);
		Bitmap bitmap = null;
		try {
			bitmap = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap createQcBitmap(String content, int size){
		// Uses level L, the lowest error correction, which leaves the most room for data.
		return createQcBitmap(content, ErrorCorrectionLevel.L, size);
	}
}
