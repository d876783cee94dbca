/*
 * Static bitmap helpers: decode a file down-sampled to a requested size, rotate a bitmap upright
 * from its EXIF orientation, and write a bitmap as a JPEG file. The orientation can be read from a
 * file path or from JPEG bytes in memory. decodeSampledFile passes its result straight into
 * rotateByExif, so every file decoded here comes back already turned.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * bitmap操作を集めたユーティリティ（static）
 * scope      photo
 *
 */
public final class BitmapUtils {

	

	

	/***
	 * サイズが無駄に大きい画像をメモリに持たないように工夫してBitmapを作る
	 * @param filePath	読み込み画像ファイルのパス
	 * @param reqWidth	生成するBitmapの最大幅
	 * @param reqHeight	生成するBitmapの最大高さ
	 * @return	生成したBitmapオブジェクト
	 */
	public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {

		// 最初はbounds情報だけを取得してoutWidth/outHeightを得る
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;																	// 画像本体をメモリに乗せずにboundsだけ取得
		// This fills only outWidth and outHeight. A reqWidth or reqHeight of zero makes the next
		// division throw ArithmeticException.
		BitmapFactory.decodeFile(filePath, options);

		// 縮小スケールを計算し、設定して取り込む
		options.inSampleSize =  Math.max(														// アスペクト比を保ったまま縮小する間引き率
									options.outWidth / reqWidth 	+ 1, 		// 幅の間引き率（例:「640/160+1=5」）
									options.outHeight / reqHeight 	+ 1 		// 高さの間引き率（例:「400/160+1=3」）
								);

		// The +1 halves even an image that just fits: 160x100 against 160x160 gives max(2, 1) = 2.
		// Only images smaller than the bounds in both dimensions load at factor 1, and the decoder
		// rounds the factor down to a power of two, so 5 acts as 4.
		options.inJustDecodeBounds = false;																	// 取り込みモード
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

		// Reads the EXIF data again from the same path and returns the copy turned by 0, 90, 180
		// or 270 degrees.
		return rotateByExif(filePath, bitmap);
	}

	/***
	 * 画像をExif情報で回転させる
	 * @param filePath	jpeg画像ファイルのフルパス
	 * @param src		回転対象画像
	 * @return	回転済みBitmapオブジェクト。Exifを読めない場合は回転対象画像そのもの
	 */
	public static Bitmap rotateByExif(String filePath, Bitmap src) {
		// Exifから回転角度を得る
		int orientation_degree = 0;

		final ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			// When the file's EXIF data can't be opened, the source bitmap is returned unrotated
			// and uncopied.
			return src;
		}
		// A missing tag reads as ORIENTATION_UNDEFINED, which the switch treats like normal.
		int tagOrientationValue = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			    // Mirrored and transposed orientation values match no case and leave the angle at
			    // 0 degrees.
			    switch (tagOrientationValue) {
		        case ExifInterface.ORIENTATION_NORMAL : // 0度
		        	break;
		        case ExifInterface.ORIENTATION_UNDEFINED : // 0度
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_90 :
		        	orientation_degree = 90;
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_180 :
		        	orientation_degree = 180;
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_270 :
		        	orientation_degree = 270;
		        	break;
		    }

		Matrix matrix = new Matrix();
		matrix.postRotate(orientation_degree);			// 角度設定
		// This copy is made even at 0 degrees; the filter flag interpolates pixels during the
		// transform.
		Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),matrix,true);				// 回転setting
		return dest;
	}

	/***
	 * JPEGバイト列のExifメタデータから回転角度を得て画像を回転させる
	 * @param jpegBinaryArray	Exif付きJPEGのバイト列
	 * @param src				回転対象画像
	 * @return	回転済みBitmapオブジェクト
	 */
	public static Bitmap rotateByMetadata(byte[] jpegBinaryArray, Bitmap src) {
		// metadata起動用
		BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(jpegBinaryArray));
		// Exifから回転角度を得る
		int orientation_degree = 0;
		ExifIFD0Directory directory;

		try {
			// Reads metadata from the in-memory bytes. A null directory means there is no IFD0
			// directory, and the angle stays 0.
			directory = ImageMetadataReader.readMetadata(is, false).getDirectory(ExifIFD0Directory.class);

			if (directory != null) {
				final int metaValueInt = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);				// 274: Orientationタグ
				new StringBuilder("metadata\uff1d").append(directory.getInt(ExifIFD0Directory.TAG_ORIENTATION));
			    // Comparing against ExifInterface constants works because both libraries use the
			    // same EXIF orientation numbers. Any other value, or an exception while reading,
			    // leaves 0 degrees.
			    switch (metaValueInt) {
		        case ExifInterface.ORIENTATION_NORMAL : // 0度
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_90 :
		        	orientation_degree = 90;
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_180 :
		        	orientation_degree = 180;
		        	break;
		        case ExifInterface.ORIENTATION_ROTATE_270 :
		        	orientation_degree = 270;
		        	break;
			    }
			}
			is.close();
		}	catch (final MetadataException e) {
			e.printStackTrace();
		} catch (ImageProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(orientation_degree);			// 角度設定
		Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),matrix,true);				// 回転setting
		return dest;
	}


	/***
	 * bitmapオブジェクトをjpgファイルとして保存する。ファイルハンドルは最後にちゃんと閉じる
	 * @param bitmap	保存したい画像bitmap
	 * @param path		保存パス
	 * @throws IOException
	 */
	public static void saveJpeg(Bitmap bitmap, String path) throws IOException {
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(path);
			// Writes at quality 100, the highest JPEG setting. The stream is closed on both the
			// normal path and the failure path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.close();
		}
		catch(final Exception e) {
			if(os != null) {
				os.close();
			}
			// Rethrowing the caught Exception fits the IOException signature because the try block
			// throws only IOException or unchecked exceptions.
			throw e;
		}
	}












}
