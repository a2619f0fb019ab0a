/*
 * Renders text as a QR code bitmap and can save it as a JPEG. AndroidQREncode turns the text's
 * UTF-8 bytes into ISO-8859-1 characters and asks QRCodeWriter for a 100 by 100 matrix at
 * error-correction level M. It then crops the matrix to the box around its dark modules and sizes
 * the canvas at three pixels per module. drawQRCode paints the cropped grid black on white and,
 * when saving is requested, writes touxiang_<sno>.jpg under the external root, creating the folder
 * first. The canvas size fields must be set before drawQRCode runs, because it reads them.
 */
package com.weldatix.mobile.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.zxing.BarcodeFormat;
import com.weldatix.mobile.zxing.EncodeHintType;
import com.weldatix.mobile.zxing.common.BitMatrix;
import com.weldatix.mobile.zxing.qrcode.QRCodeWriter;
import com.weldatix.mobile.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 自绘二维码
 * 
 */
public class MyCardDrawQRCode {
	
	private String mScreenshotPath = "" + MobileConstant.ROOT_External;
	private String imagePreName = "touxiang_";

	private Bitmap bitmap;
	/**
	 * Written by AndroidQREncode and read by drawQRCode when it creates the bitmap.
	 */
	private int canavasWidth, canavasHeight;
	
	/**
	 * Requested matrix size in modules, passed to the writer and used as the copy bounds below.
	 */
	private int codeWidth = 100;// 将为码宽度
	private int codeHeight = 100;// 将为码高度
	/**
	 * Pixel margin added to the canvas size and to every square's offset; 0 leaves no blank border
	 * around the code.
	 */
	private int intPadding = 0;// padding x 方向

	public void AndroidQREncode(String sno,String strEncoding,int qrcodeVersion, boolean isscreenshot){
		try {
			QRCodeWriter qrcodeWriter = new QRCodeWriter();
			
			// Each UTF-8 byte becomes one char, so an encoder that maps chars back through
			// ISO-8859-1 writes the original bytes. For example, "é" is two bytes and becomes two
			// chars.
			String strEncoding01 = new String(strEncoding.getBytes("utf-8"), "ISO-8859-1");

			// Empty text skips drawing entirely, so no file is written.
			if (strEncoding01.length() > 0) {

				boolean[][] bEncoding01;

				BarcodeFormat format = BarcodeFormat.QR_CODE;
				Hashtable<EncodeHintType,Object>  hints = new Hashtable<EncodeHintType,Object>();
				hints.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.M);//容错率比例
				BitMatrix bm = qrcodeWriter.encode(strEncoding01,format,codeWidth, codeHeight, hints);
				bEncoding01 = new boolean[codeWidth][codeHeight];
				int bmWidth01 = bm.getWidth();
				int bmHeight01 = bm.getHeight();
				
				for (int i = 0; i < codeWidth; i++) {
					for (int j = 0; j < codeHeight; j++) {
						bEncoding01[i][j] = bm.get(i, j);
					}
				}

				// zoom in
				int startW, endW, startH, endH;
				startW = -1;
				endW = -1;
				startH = -1;
				endH = -1;

				// This loop and the three after it find the first and last columns and rows that
				// contain a dark module. Together they give the bounding box used for the crop.
				for (int i = 0; i < codeWidth; i++) {
					for (int j = 0; j < codeHeight; j++) {
						if (bEncoding01[i][j] == true) {
							startW = i;
							break;
						}
					}
					if (startW >= 0)
						break;
				}

				for (int i = codeWidth - 1; i >= 0; i--) {
					for (int j = 0; j < codeHeight; j++) {
						if (bEncoding01[i][j] == true) {
							endW = i;
							break;
						}
					}
					if (endW >= 0)
						break;
				}

				for (int j = 0; j < codeHeight; j++) {
					for (int i = 0; i < codeWidth; i++) {
						if (bEncoding01[i][j] == true) {
							startH = j;
							break;
						}
					}
					if (startH >= 0)
						break;
				}

				for (int j = codeHeight - 1; j >= 0; j--) {
					for (int i = 0; i < codeWidth; i++) {
						if (bEncoding01[i][j] == true) {
							endH = j;
							break;
						}
					}
					if (endH >= 0)
						break;
				}
				// end of zoom in

				
					canavasWidth = (3 * (endW - startW + 1))
							+ (intPadding);
					// Three pixels per module plus padding. For example, a crop from column 4 to
					// column 92 spans 89 modules, giving a width of 267 pixels.
					canavasHeight = (3 * (endH - startH + 1))
							+ (intPadding);

					boolean[][] bToDraw;
					// Holds the cropped grid, shifted so that (startW, startH) becomes index (0,
					// 0).
					bToDraw = new boolean[(endW - startW + 1)][(endH
							- startH + 1)];
					for (int i = startW; i <= endW; i++) {
						for (int j = startH; j <= endH; j++) {
							bToDraw[i - startW][j - startH] = bEncoding01[i][j];
						}
					}
					if (bToDraw != null) {
						drawQRCode(sno, bToDraw,
								Color.BLACK, isscreenshot);
					}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * With isscreenshot true, a new ARGB_8888 bitmap of the canvas size is created. With false, it
	 * draws onto the bitmap already in the field, which an earlier call must have created.
	 */
	private void drawQRCode(String sno,boolean[][] bRect,
			int colorFill,boolean isscreenshot) {
		Canvas mCanvas01 = null;
		if(isscreenshot){
			// 生成给定大小的Bitmap的画布
			bitmap = Bitmap.createBitmap(canavasWidth, canavasHeight,
					Bitmap.Config.ARGB_8888);
			mCanvas01 = new Canvas(bitmap);
		}else
			mCanvas01 = new Canvas(bitmap);

		mCanvas01.drawColor(Color.WHITE);

		Paint mPaint01 = new Paint();
		mPaint01.setStyle(Paint.Style.FILL);
		mPaint01.setColor(colorFill);
		mPaint01.setStrokeWidth(1);

		// bRect is indexed [column][row]; the module at column j and row i fills the 3 by 3 square
		// from (3j, 3i) to (3j+3, 3i+3), offset by the padding.
		for (int i = 0; i < bRect.length; i++) {
			for (int j = 0; j < bRect.length; j++) {
				if (bRect[j][i] == true) {
					mCanvas01.drawRect(new Rect(intPadding + j * 3,
							intPadding + i * 3, intPadding + j * 3 + 3,
							intPadding + i * 3 + 3), mPaint01);
				}
			}
		}
		if(isscreenshot){
			if (ensureSDCardAccess()) {
				File file = new File(mScreenshotPath + "/" + imagePreName + sno
						+ ".jpg");
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// JPEG at quality 100. An IOException is swallowed, so no file is left and
					// MyCard shows its fallback drawable.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (IOException e) {}
			}
		}

	}

	/**
	 * Returns true if the folder already exists or mkdirs creates it; when false, drawQRCode skips
	 * writing the file.
	 */
	private boolean ensureSDCardAccess() {
		boolean success = true;
		File file = new File(mScreenshotPath);

		// 判断文件路径是否存在
		boolean exist = file.exists();

		// 如果不存在则创建文件路劲
		if (!exist) {
			success = file.mkdirs();
		}

		return success;
	}
}
