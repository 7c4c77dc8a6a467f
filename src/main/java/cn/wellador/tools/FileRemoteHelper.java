/*
 * Downloads an image on a background thread from the URL given at construction. It re-encodes the
 * image as JPEG at quality 100 and stores it in a picture folder under the app's internal files
 * directory. The file name comes from the LoginInfo passed as the first execute argument. Once the
 * file is written, it is loaded as a Drawable into CommonConfig.globalInfo. Exceptions inside the
 * try block are logged and then dropped.
 */
package cn.wellador.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileRemoteHelper extends AsyncTask<Object, Void, Boolean> {
	private Context context;
	private String url;

	public FileRemoteHelper(Context context, String url) {
		this.url = url;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// Callers must pass a LoginInfo as the first argument to execute; otherwise this cast
		// throws before the try block is entered.
		LoginInfo info = (LoginInfo) params[0];
		try {
			InputStream is = (InputStream) new URL(this.url).getContent();
			Bitmap bit = BitmapFactory.decodeStream(is);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// This storage check only logs; the image is written to internal storage either way.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Log.i("没有sd卡1", "没有sd卡1");
			}
			File skRoot = context.getFilesDir();
			if (is != null) {
				String dirp = skRoot.getAbsolutePath() + CommonConfig.MYPIC_Path;
				Log.i("文件目录路径",dirp);
				File f = new File(dirp);
				if (!f.exists()) {
					// mkdir creates only the last folder level, so it relies on the files
					// directory already existing.
					f.mkdir();
				}
				File file = new File(dirp + "/" + info.getPic_path());
				// Stops the write when the picture name resolves outside the folder, for example a
				// name containing ../.
				if (!isInsideDir(f, file)) {
					return false;
				}
				Log.i("文件路径",file.getAbsolutePath());
				FileOutputStream fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				bos.write(baos.toByteArray());

				bos.flush();
				bos.close();
				fos.close();
				baos.close();
				bit.recycle();
				CommonConfig.globalInfo.setDrawable(Drawable.createFromPath(file
						.getAbsolutePath()));
				Log.i("远程图片", "远程图片" + file.getAbsolutePath());
			} else {
				return false;
			}
		} catch (Exception ee) {
			Log.i("远程", String.valueOf(ee.getMessage()));
			ee.printStackTrace();
		}
		return null;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve .. and symbolic links. The trailing separator keeps a sibling
		// folder from matching. For a folder named pic, the base becomes /files/pic/, so
		// /files/pic2/a fails the prefix test while /files/pic/a passes.
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
