/*
 * Holds three fixed groups of ZXing barcode formats, filled once in the static block when the
 * class is first loaded. The groups are package-visible, and the class itself cannot be
 * instantiated.
 */
package com.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * 可识别的条码格式 groups, from which DecodeThread builds its default list.
 */
final class BarcodeFormats {
	/** All one-dimensional codes, product codes (UPC/EAN) first. */
	static final Vector<BarcodeFormat> ONE_D_FORMATS;
	static final Vector<BarcodeFormat> QR_CODE_FORMATS;
	static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS;

	static {
		// Capacity 9 matches the nine one-dimensional formats added below, so the vector does not
		// need to grow.
		ONE_D_FORMATS = new Vector<BarcodeFormat>(9);
		ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
		ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_13);
		ONE_D_FORMATS.add(BarcodeFormat.EAN_8);
		ONE_D_FORMATS.add(BarcodeFormat.RSS_14);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
		ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
		ONE_D_FORMATS.add(BarcodeFormat.ITF);

		// The QR and Data Matrix groups each hold a single format, so they are sized 1.
		QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
		QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);

		DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(1);
		DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
	}

	private BarcodeFormats() {
	}
}
