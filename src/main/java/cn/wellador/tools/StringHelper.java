/*
 * Small string helpers that read a query parameter from a URL, URL-encode text and copy text to
 * the clipboard.
 */
package cn.wellador.tools;

import android.content.Context;
import android.text.ClipboardManager;

import java.net.URLEncoder;

public class StringHelper {
	public static String getRequestParamByName(String url,String name){
		// 获取url中指定参数的值，如 code
		
		int ind = url.indexOf("?");
		String p = null;
		if(ind>=0){
			// The first name= anywhere in the URL is taken. For "a?code=12&x=1" and name "code"
			// the result is "12". It stays null when there is no '?' or no name=.
			int indbegin = url.indexOf(name+"=");
			if(indbegin>=0){
				p = url.substring(indbegin+name.length()+1);
				if(p.contains("&")){
					p = p.substring(0,p.indexOf("&"));
				}
				
			}
		}
		
		return p;
	}
	/**
	 * 将字符串进行URL编码
	 * @param text
	 * @return
	 */
	public static String urlEncode(String text){
		return URLEncoder.encode( text);
	}

	public static void copyText(String text, Context context) {
		
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(text); 
	}
	public static void main(String[] args){
	}
}
