package com.welvador.gouwuke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves bitmaps as PNG files named after a url and loads them back.
 */
public class ImageCaching {

	private static final String APPLICATION_FOLDER = "gouwuke";

	/**
	 * Runs of / | & ? : % become "_", then only the last 100 characters are kept. For example, a
	 * 130-character name keeps its last 100 and becomes "notnum" + those 100 + ".png".
	 */
	public static String getUniqueFilePathFromUrl(String url) {

		String fileName = url.replaceAll("[/|&|?|:|%]+", "_");
		int namelength = Math.min(fileName.length(), 100);
		fileName = fileName.substring(fileName.length() - namelength);
		fileName = "notnum" + fileName + ".png";
		System.out.println("file name =" + fileName);
		return fileName;
	}

	/**
	 * 
	 * @param ctx
	 *            Context Of the application
	 * 
	 * @param bitmap
	 *            Bitmap Image
	 * 
	 * @param url
	 *            Image Url
	 */
	public static boolean saveBitmap(Context ctx, Bitmap bitmap,
			String url) {
		File filePath = getUniqueFilePath(ctx, url);
		return saveBitmapToFile(bitmap, filePath);
	}

	public static Bitmap getBitmap(Context ctx,
			String url) {
		File filePath = getUniqueFilePath(ctx, url);
		// Decoded at about 150x150, the icon size on the main screen.
		return decodeSampledBitmapFromFilePath(filePath.getAbsolutePath(), 150,150);
	}

	public static Bitmap decodeSampledBitmapFromFilePath(String pathName, int reqWidth, int reqHeight) {  
		// First decode with inJustDecodeBounds=true to check dimensions  
		final BitmapFactory.Options options = new BitmapFactory.Options();  
		// This first pass reads only the image size and allocates no pixels; the second pass
		// decodes using the computed sample size.
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(pathName, options);  
		// Calculate inSampleSize  
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);  
		// Decode bitmap with inSampleSize set  
		options.inJustDecodeBounds = false;  
		return BitmapFactory.decodeFile(pathName, options);  
	}  

	/**
	 * Scales by the longer side and returns 1 when both sides fit. For example, a 600x300 image
	 * with 150x150 requested gives round(600/150) = 4.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
		// Raw height and width of image  
		final int height = options.outHeight;  
		final int width = options.outWidth;  
		int inSampleSize = 1;  
		if (height > reqHeight|| width > reqWidth) {  
			if(width < height){
				inSampleSize = Math.round((float) height/ (float) reqHeight); 
			}else{
				inSampleSize = Math.round((float) width/ (float) reqWidth); 
			}		
		}  
		return inSampleSize;  
	}  

	public static boolean saveBitmapToFile(Bitmap bitmap, File file) {

		boolean success = false;

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 0 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
			fos.close();

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * 
	 * Get A Unique File name for a asked Url from Cache Location/SD Card
	 * 
	 * @param ctx
	 *            Context of the Application
	 * @param imageUrl
	 *            Image Url
	 */
	public static File getUniqueFilePath(Context ctx, String imageUrl) {

		File folder = getApplicationFolder(ctx);
		String fileName = getUniqueFilePathFromUrl(imageUrl);
		return new File(folder.getAbsolutePath(), fileName);
	}

	/**
	 * Uses a "gouwuke" folder on external storage when it is mounted, otherwise one under the
	 * app's files dir, which is also used when external storage is mounted but not writable.
	 */
	public static File getApplicationFolder(Context ctx) {

		File folder = null;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			File root = Environment.getExternalStorageDirectory();
			folder = new File(root, APPLICATION_FOLDER);
			if (!folder.exists()) {
				folder.mkdir();
			}
		} else {
			File root = ctx.getFilesDir();
			folder = new File(root, APPLICATION_FOLDER);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
		return folder;
	}

}
