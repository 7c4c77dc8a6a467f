/*
 * Builds two-button AlertDialogs from a title and message kept in fields, which can be set by the
 * constructor, the setters or the three-argument create.
 */
package cn.wellador.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

	private String title;
	private String message;
	private Context context;

	public DialogHelper(Context context) {
		this.context = context;
	}

	public DialogHelper(String title, String message, Context context) {
		super();
		this.title = title;
		this.context = context;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;

	}

	/**
	 * 返回一个dialog要求动态设置title、message
	 */
	public Dialog create(android.content.DialogInterface.OnClickListener listener) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		// Both buttons share one listener, so the listener must tell them apart by the which
		// argument it receives.
		adb.setPositiveButton("确定", listener);
		adb.setNegativeButton("取消", listener);
		adb.setTitle(title);
		adb.setMessage(message);
		return adb.create();
	}

	public Dialog create(String message, String title, android.content.DialogInterface.OnClickListener listener) {
		// The parameters come as message then title, the reverse of the constructor's order. The
		// values stay in the fields and are reused by later create(listener) calls.
		this.setMessage(message);
		this.setTitle(title);
		return this.create(listener);
	}

}
