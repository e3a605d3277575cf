/*
 * Static helpers that turn image bytes or content URIs into downsampled bitmaps, store them in the
 * media store or as a JPEG copy on external storage, and resolve a content URI to a file path. The
 * resize methods decode twice: first they read only the image bounds, then they decode with an
 * inSampleSize derived from those bounds. Most stream and lookup failures are rethrown wrapped in
 * BodyAssistException. resize2 instead returns its target path after some I/O failures.
 */
package net.rallelor.ft.karada.com.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.rallelor.ft.karada.com.exception.BodyAssistException;

public final class BitmapUtils {

	/**
	 * Blocks instantiation, including through reflection, since the class holds only static
	 * methods.
	 */
	private BitmapUtils() {
		throw new AssertionError();
	}

	// 画像保存
	public static Bitmap saveSdCard(final Context context, final byte[] data, final String displayName) throws IOException{

		// Missing or undecodable data yields null instead of an exception.
		if(data == null){
			return null;
		}

		Bitmap bitmap;
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// Decodes at half width and half height, so a 4000x3000 image becomes a 2000x1500 bitmap.
		bmpFactoryOptions.inSampleSize = 2;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bmpFactoryOptions);

		if(bitmap == null){
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix m = new Matrix();

		// The identity matrix leaves size and pixels unchanged.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);

		// When external media is not mounted, the decoded bitmap is returned without being stored.
		if(ShortcutUtils.isMediaMounted()){
			try {
				ContentResolver cr = context.getContentResolver();

				ContentValues values = new ContentValues(3);
				values.put(Media.MIME_TYPE, "image/jpeg");
				// The title is the current time in yyyyMMddHHmmss form plus .jpg, so saves within
				// the same second get the same title.
				values.put(Media.TITLE, FormatUtils.format("yyyyMMddHHmmss", new Date()) + ".jpg");

				// The insert creates the media entry and returns its uri; the JPEG is then written
				// to that uri at quality 100.
				Uri uri = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(uri);
				context.sendBroadcast(mediaScanIntent);

				OutputStream outStream = cr.openOutputStream(uri);
				bitmap.compress(CompressFormat.JPEG, 100, outStream);
				outStream.close();

				MediaScannerConnection.scanFile(context, new String[] {"file://" + Environment.getExternalStorageDirectory()}, null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(final String path, final Uri uri) {
					}
				});
			}catch (UnsupportedOperationException e){
				// Callers receive a plain IOException, without the original cause.
				throw new IOException();
			}
		}

		return bitmap;
	}

	public static Bitmap resize(ContentResolver cr, Uri sourceUri, int maxWidth, int maxHeight) {
		Options options = new Options();
		InputStream mediaStream = null;
		try {
			mediaStream = cr.openInputStream(sourceUri);
			options.inJustDecodeBounds = true; // 実際に読み込まずサイズのみ取得する
			BitmapFactory.decodeStream(mediaStream, null, options);
		} catch (FileNotFoundException e) {
			throw new BodyAssistException(e);
		} finally {
			try {
				if (mediaStream != null) {
					mediaStream.close();
				}
			} catch (IOException e) {
				throw new BodyAssistException(e);
			}
		}
		try {
			// Both rates are floored and the smaller one is used, so neither side ends below its
			// maximum. The decoder then rounds inSampleSize down to a power of two and treats
			// values under 1 as 1. Example: 4000x3000 with a 1000x1000 maximum gives rateX 4 and
			// rateY 3, so inSampleSize is 3, applied as 2, producing 2000x1500.
			int rateX = (int) Math.floor(options.outWidth / (double) maxWidth);
			int rateY = (int) Math.floor(options.outHeight / (double) maxHeight);

			options.inJustDecodeBounds = false;
			options.inSampleSize = Math.min(rateX, rateY);

			// The bounds pass consumed and closed the first stream, so a fresh one is opened for
			// the real decode.
			mediaStream = cr.openInputStream(sourceUri);
			try {
				return BitmapFactory.decodeStream(mediaStream, null, options);
			} finally {
				mediaStream.close();
			}
		} catch (FileNotFoundException e) {
			throw new BodyAssistException(e);
		} catch (IOException e) {
			throw new BodyAssistException(e);
		}
	}

	public static Bitmap resize(ContentResolver cr, Uri sourceUri, int maxWidth) {
		Options options = new Options();
		InputStream mediaStream = null;
		try {
			mediaStream = cr.openInputStream(sourceUri);
			options.inJustDecodeBounds = true; // 実際に読み込まずサイズのみ取得する
			BitmapFactory.decodeStream(mediaStream, null, options);
		} catch (FileNotFoundException e) {
			throw new BodyAssistException(e);
		} finally {
			try {
				if (mediaStream != null) {
					mediaStream.close();
				}
			} catch (IOException e) {
				throw new BodyAssistException(e);
			}
		}
		try {
			// Only the width sets the rate. Example: 3000 wide with maxWidth 800 floors 3.75 to 3,
			// which the decoder applies as 2, giving 1500 wide; the height keeps the aspect ratio.
			int rate = (int) Math.floor(options.outWidth / (double) maxWidth);
			options.inJustDecodeBounds = false;
			options.inSampleSize = rate;
			mediaStream = cr.openInputStream(sourceUri);
			try {
				return BitmapFactory.decodeStream(mediaStream, null, options);
			} finally {
				mediaStream.close();
			}
		} catch (FileNotFoundException e) {
			throw new BodyAssistException(e);
		} catch (IOException e) {
			throw new BodyAssistException(e);
		}
	}

	// 画像リサイズ(コピーファイル生成)
	public static String resize2(ContentResolver cr, Uri sourceUri, int maxWidth) {
		Bitmap bm;
		// Fixed target path; the FileOutputStream below truncates it, so each call replaces the
		// previous copy.
		String saveUri=Environment.getExternalStorageDirectory().getPath() + "/test_1.jpg";
		Options options = new Options();
		FileOutputStream out = null;
		InputStream mediaStream = null;
		try {
			ExifInterface exif;
			try {
				exif = new ExifInterface(getPath(cr, sourceUri));
			} catch (FileNotFoundException e) {
				throw new BodyAssistException(e);
			} catch (IOException e) {
				e.printStackTrace();
				// If the Exif data cannot be read for reasons other than a missing file, nothing
				// is written and the path is still returned.
				return saveUri;
			}

			String oldDate=exif.getAttribute(ExifInterface.TAG_DATETIME);

			mediaStream = cr.openInputStream(sourceUri);
			options.inJustDecodeBounds = true; // 実際に読み込まずサイズのみ取得する
			BitmapFactory.decodeStream(mediaStream, null, options);
			options.inJustDecodeBounds = false;
			int rate = (int) Math.floor(options.outWidth / (double) maxWidth);
			options.inSampleSize = rate;
			mediaStream = cr.openInputStream(sourceUri);
			bm = BitmapFactory.decodeStream(mediaStream, null, options);
			// Height that keeps the aspect ratio at maxWidth, using integer division. Example: a
			// sampled 1500x1000 image with maxWidth 800 gives 533, and the scale below turns the
			// bitmap into 800x533.
			int height = bm.getHeight() * maxWidth / bm.getWidth();

			Matrix matrix = new Matrix();
	        float scaleWidth = ((float)maxWidth) / bm.getWidth();
	        float scaleHeight = ((float)height) / bm.getHeight();

	        matrix.postScale(scaleWidth, scaleHeight);
	        // リサイズ
	        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

	        File fp = new File(saveUri);
	        fp.createNewFile();
	        // 書き込みようオブジェクト生成
        	out=new FileOutputStream(saveUri);

        	// リサイズ画像をファイルとして保存
        	bm.compress(Bitmap.CompressFormat.JPEG,100,out);

        	// 元画像の撮影日時をリサイズ画像にセットする
        	if(oldDate!=null){
        		// Written after the JPEG so the original capture date carries over into the copy's
        		// Exif data.
        		ExifInterface newexif=new ExifInterface(saveUri);
        		newexif.setAttribute(ExifInterface.TAG_DATETIME, oldDate);
        		newexif.saveAttributes();
        	}

			return saveUri;
		} catch (FileNotFoundException e) {
			throw new BodyAssistException(e);
		} catch (IOException e) {
			e.printStackTrace();
			// The path is returned even though the file may be missing or incomplete.
			return saveUri;
		} finally {
			try {
				if (mediaStream != null) {
					mediaStream.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				throw new BodyAssistException(e);
			}
		}

	}

	// ファイルのパスを取得
	public static String getPath(ContentResolver cr, Uri sourceUri) {
		String path;
		// ファイルパス取得
		String[] columns = { MediaStore.Images.ImageColumns.DATA };
		// Reads the DATA column of the first row, so the uri must point at a media store image
		// row.
		Cursor cursor = cr.query(sourceUri, columns, null, null, null );
		cursor.moveToFirst();
		path = cursor.getString(0);
		cursor.close();

		return path;
	}

}
