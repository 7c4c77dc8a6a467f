/*
 * Encodes text as a QR code with ZXing, turns the module matrix into a black-and-white bitmap, can
 * draw a logo in its center, and writes it as JPEG under the app's files directory. Both encoding
 * and logo scaling read QR_WIDTH and QR_HEIGHT, so the setters must be called before an image is
 * created.
 */
package cn.wellador.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码 JPEG，保存到 getFilesDir()+dir+"/"+fileName
 */
public class CreateGoodQRImage {
	private String fileName;
	private Context context;
	private int QR_WIDTH = 300;
	private int QR_HEIGHT = 300;

	public CreateGoodQRImage(String fileName, Context context) {
		this.fileName = fileName;
		this.context = context;
	}

	public void setQR_WIDTH(int qR_WIDTH) {
		QR_WIDTH = qR_WIDTH;
	}

	public void setQR_HEIGHT(int qR_HEIGHT) {
		QR_HEIGHT = qR_HEIGHT;
	}

	/** 生成 content 的二维码 **/
	public void createQRImage(String content, String dir) {
		Bitmap bitmap = encode(content);
		if (bitmap != null) {
			save(bitmap, dir);
		}
	}

	/** 生成中间带 logo 的二维码，logo 缩到二维码的五分之一 **/
	public void createQRImageBit(String content, String dir, Bitmap logo) {
		Bitmap bitmap = encode(content);
		if (bitmap != null) {
			// Example: a 300x300 code with a 120x80 logo gives scale min(0.5, 0.75) = 0.5, so a
			// 60x40 logo drawn at left 120, top 130.
			float scale = Math.min(QR_WIDTH / 5f / logo.getWidth(),
					QR_HEIGHT / 5f / logo.getHeight());
			int w = (int) (logo.getWidth() * scale);
			int h = (int) (logo.getHeight() * scale);
			int left = (QR_WIDTH - w) / 2;
			int top = (QR_HEIGHT - h) / 2;
			// createBitmap(width, height, config) returns a mutable bitmap, which a Canvas needs
			// in order to draw on it.
			new Canvas(bitmap).drawBitmap(logo, null,
					new Rect(left, top, left + w, top + h), null);
			save(bitmap, dir);
		}
	}

	// 二维码转成黑白图片，失败返回 null
	private Bitmap encode(String content) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// 高容错，中间放 logo 也能扫
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Row-major index: set modules become opaque black and clear ones opaque
					// white.
					pixels[y * QR_WIDTH + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Null makes both create methods skip writing a file.
			return null;
		}
	}

	// 保存为 JPEG，目录不存在就创建
	private void save(Bitmap bitmap, String dir) {
		try {
			// dir is appended to the path as is, so it should start with a separator; "/qr", for
			// example, gives files/qr.
			File folder = new File(context.getFilesDir().getAbsolutePath() + dir);
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
