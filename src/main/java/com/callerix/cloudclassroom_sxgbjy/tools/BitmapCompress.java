/*
 * Makes an upload-ready JPEG copy of a picture. saveBitmap reads the bounds, picks a power-of-two
 * sample so the longer side is at most 1280, and decodes at that size. It then turns the image
 * upright from its EXIF orientation and writes it at quality 80 into the app image folder.
 * readPictureDegree and rotaingImageView are its two steps and can also be used alone.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与旋转
 */
public class BitmapCompress {

	private static final int MAX_SIDE = 1280;

	/** 读取图片的旋转角度 (EXIF) */
	public static int readPictureDegree(String path) {
		try {
			// Any other orientation, mirrored ones included, counts as 0. A missing or unreadable
			// file also gives 0, through the IOException path.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap and leaves the source untouched; filter true smooths the rotated
		// pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 把图片缩小、转正并压缩成 JPEG 副本, 返回副本路径 */
	public static String saveBitmap(String srcPath) {
		// The timestamp plus the source name keep copies of the same picture from overwriting each
		// other.
		File out = new File(MyApplication.getImgDir(), "upload_" + System.currentTimeMillis() + "_"
				+ new File(srcPath).getName() + ".jpg");
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			int sample = 1;
			// For example, a 4000x3000 picture gives 4000/1=4000, then /2=2000, then /4=1000,
			// which is at most 1280. So sample is 4, and the result is about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			// A fresh Options is needed because the old one still has inJustDecodeBounds set and
			// would decode no pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = rotaingImageView(readPictureDegree(srcPath), BitmapFactory.decodeFile(srcPath, options));
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// On any failure the error is only printed and the path is still returned, so the file
			// there may be missing or only partly written.
			e.printStackTrace();
		}
		return out.getAbsolutePath();
	}
}
