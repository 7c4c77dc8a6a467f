/*
 * Reports whether the device has any usable network by scanning every network the connectivity
 * service knows of.
 */
package cn.wellador.https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**this class include some network helpers**/
public class NetWorkHelper {

	//判断网络是否可用
	public static boolean isAvaliableNetWork(Context context){
		boolean isAvaliable=false;
		ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null){
        	NetworkInfo infos[]=cm.getAllNetworkInfo();
        	if(infos!=null && infos.length>0){
        		for(NetworkInfo info:infos){
        			// The first network that is both available and connected ends the scan with
        			// true; a missing service or an empty list leaves false.
        			if(info.isAvailable() && info.getState()==NetworkInfo.State.CONNECTED){
        				isAvaliable=true;
        				break;
        			}
        		}
        	}else{
        		isAvaliable=false;
        	}
        }
		return isAvaliable;
	}
}
