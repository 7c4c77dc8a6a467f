/*
 * Writes a LoginInfo to config.xml or a SinaAuthInfo to auth.xml as XStream XML. The directory is
 * the app's internal files directory plus CommonConfig.CONFIG_FILE_PATH. Each method replaces the
 * earlier file content and returns true on success; it logs any exception and returns false.
 */
package cn.wellador.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.SinaAuthInfo;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;

public class XMLObjectHelper {

public static boolean loginInfoToXML(LoginInfo info,Context context){
		try{
			String state = Environment.getExternalStorageState();
			File skRoot ;
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("没有sd卡", "没有sd卡");
				skRoot = context.getFilesDir();
			} else {
				skRoot = Environment.getExternalStorageDirectory();
				
			}
			 skRoot = context.getFilesDir();
			String dirp = skRoot.getAbsolutePath()+CommonConfig.CONFIG_FILE_PATH;
			Log.i("配置文件目录路径", dirp);
			
			File f = new File(dirp);
			if(!f.exists()){
				// mkdir makes only one directory level; if it cannot make this one, the file steps
				// below throw and the method returns false.
				f.mkdir() ;
			}
				File file = new File(dirp+"/config.xml");
				 if(!file.exists()){
					file.createNewFile() ;
					}
				
				// Opening the stream truncates the file, so a shorter object leaves no old XML
				// behind. The finally block closes the stream even when toXML throws.
				FileOutputStream fos = new FileOutputStream(file);
				try {
					XStream xs = new XStream();
					xs.toXML(info, fos);
				} finally {
					fos.close();
				}
				return true;
		
			
		}catch(Exception ee){
			Log.i("登录信息持久化异常", ee.getMessage());
			ee.printStackTrace();
		}
		return false ;
		}


/**
 * Same steps as loginInfoToXML, writing auth.xml in the same directory instead of config.xml.
 */
public static boolean authInfoToXML(SinaAuthInfo info,Context context){
	try{
		String state = Environment.getExternalStorageState();
		File skRoot ;
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.i("没有sd卡", "没有sd卡");
			skRoot = context.getFilesDir();
		} else {
			skRoot = Environment.getExternalStorageDirectory();
			
		}
		 skRoot = context.getFilesDir();
		String dirp = skRoot.getAbsolutePath()+CommonConfig.CONFIG_FILE_PATH;
		Log.i("配置文件目录路径", dirp);
		
		File f = new File(dirp);
		if(!f.exists()){
			f.mkdir() ;
		}
			File file = new File(dirp+"/auth.xml");
			 if(!file.exists()){
				file.createNewFile() ;
				}
			
			FileOutputStream fos = new FileOutputStream(file);
			try {
				XStream xs = new XStream();
				xs.toXML(info, fos);
			} finally {
				fos.close();
			}
			return true;
	
		
	}catch(Exception ee){
		Log.i("登录信息持久化异常", ee.getMessage());
		ee.printStackTrace();
	}
	return false ;
	}

}
