/*
 * Keeps the login fields uid, screen name, pic and pic path in one private SharedPreferences file:
 * it writes them, reads them into a new LoginInfo, or wipes the file. Writes and clears use
 * commit, which saves synchronously before returning.
 */
package cn.wellador.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.wellador.entity.LoginInfo;

public class LoginInfoKeeper {
	private static final String PREFERENCES_NAME = "cn.wellador.tabhost";
	private static final String UID = "uid";
	private static final String SCREEN_NAME = "screen_name";
	private static final String PIC = "pic";
	private static final String PIC_PATH= "pic_path";
	public static void writeAccessToken(Context context, LoginInfo token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(UID, token.getUid());
		editor.putString(SCREEN_NAME, token.getScreen_name());
		editor.putString(PIC, token.getPic());
		editor.putString(PIC_PATH, token.getPic_path());
		editor.commit();
	}
	/**
	 * Returns a LoginInfo whenever context is non-null, even if nothing was saved; in that case
	 * uid is an empty string and the other three fields are null.
	 */
	public static LoginInfo readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		LoginInfo token = new LoginInfo();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		token.setUid(pref.getString(UID, ""));
		token.setScreen_name( pref.getString(SCREEN_NAME, null));
		token.setPic( pref.getString(PIC, null));
		token.setPic_path( pref.getString(PIC_PATH, null));
		return token;
	}
	public static void clear(Context context) {
		if (null == context) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in this preferences file, not just the four written above.
		editor.clear();
		editor.commit();
	}

}
