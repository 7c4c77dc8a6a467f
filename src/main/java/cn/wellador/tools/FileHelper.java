/*
 * Static helpers for files in the app's internal storage. They find stored images in two
 * configured folders, shrink a bitmap to roughly 32 KB, and empty a given folder or the cache
 * directory.
 */
package cn.wellador.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.wellador.config.CommonConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FileHelper {

	/**
	 * 获取二维码路径
	 */
	public static String getErweiPath(Context context, String filename) {
		String path = null;
		// The config constant is appended directly to the files directory, with no separator
		// added. Null is returned if either the folder or the file is missing, so callers must
		// check for it.
		String dir = context.getFilesDir().getAbsolutePath() + CommonConfig.ERWEI_PATH;
		File filedir = new File(dir);
		if (filedir.exists()) {
			File f = new File(dir, filename);
			if (f.exists()) {
				path = f.getAbsolutePath();
			}
		}
		return path;
	}

	/**
	 * 获取二维码路径
	 */
	public static String getErweiDianpuPath(Context context, String filename) {
		String path = null;
		String dir = context.getFilesDir().getAbsolutePath()+ CommonConfig.ERWEI_DIANPU_PATH;
		File filedir = new File(dir);
		if (filedir.exists()) {
			File f = new File(dir, filename);
			if (f.exists()) {
				path = f.getAbsolutePath();
			}
		}
		return path;
	}
	
	

	/**
	 * 压缩到32k
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		// The first pass is PNG, which ignores quality. Only when the result exceeds 32 KB does it
		// retry as JPEG at 90, 80, and so on down to 0, whose result is kept whatever its size.
		bmp.compress(Bitmap.CompressFormat.PNG, quality, output);

		quality -= 10;
		// Integer division truncates, so anything under 33 KB passes. For example, 33,000 bytes
		// gives 32, which is not above 32, so the PNG from the first pass is kept.
		while ((output.size() / 1024) > (32) && quality >= 0) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
			quality -= 10;
		}

		// Recycling happens after compression, so a caller that passes true must not draw or reuse
		// the bitmap afterwards.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	public static boolean deleteFile(String dir,Context context){
		String dirurl = context.getFilesDir().getAbsolutePath();
		String dirurlerwei = dirurl+dir;
		File ferwei = new File(dirurlerwei);
		if(ferwei.exists()){
			// Only direct children are deleted, and each delete result is ignored. Both branches
			// return true, including when the folder does not exist.
			for(File f:ferwei.listFiles()){
				f.delete();
				Log.i("文件",f.getAbsolutePath());
			}
			return true;
		}else{
			return true;
		}
	}
	
	
	public static boolean deleteCache(Context context){
		File f = context.getCacheDir();
		// Works the same way as deleteFile, but on the app cache directory; every branch returns
		// true.
		if(f!=null&&f.isDirectory()){
			for(File ff:f.listFiles()){
				ff.delete();
			Log.i("缓存文件",ff.getAbsolutePath());
			}
			return true;
		}else{
			return true;
		}
		
	}

}
