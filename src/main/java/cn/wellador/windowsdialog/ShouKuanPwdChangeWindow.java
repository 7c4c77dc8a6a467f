/*
 * Collects a password change in a full-screen popup and packages it as request parameters. The
 * caller supplies the click listener for both buttons. It then calls isCan to validate the fields,
 * getPair to build the userid, oldpwd and pwd parameters, and clear to empty the form.
 */
package cn.wellador.windowsdialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.tabhost.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShouKuanPwdChangeWindow extends PopupWindow {

	
	private Context context;
	private EditText tvname,tvaccount,tvjiumima,tvxinmima,tvqueren;
	private View.OnClickListener listener;
	
	/**
	 * Name and account are only prefilled; they stay editable, but getPair never reads them.
	 */
	public ShouKuanPwdChangeWindow(String name,String account,Context context,View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.shoukuanpwd, null);
		this.setContentView(view);
		this.context=context;
		this.listener=listener;
		tvaccount=(EditText)view.findViewById(R.id.tvaccount);
		tvname=(EditText)view.findViewById(R.id.tvname);
		tvxinmima=(EditText)view.findViewById(R.id.tvxinmima);
		tvjiumima=(EditText)view.findViewById(R.id.tvjiumima);
		tvqueren=(EditText)view.findViewById(R.id.tvqueren);
		
		tvname.setText(name);
		tvaccount.setText(account);
		
		
		view.findViewById(R.id.btsure1).setOnClickListener(listener);
		view.findViewById(R.id.btsure3).setOnClickListener(listener);
		// 设置弹出窗体动画效果
		
		this.setAnimationStyle(R.style.Animleft);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}



	/**
	 * The match test runs before the emptiness test. If new and confirm are both empty, they pass
	 * the match and then fail with the empty message; an empty old password fails the same way.
	 * The confirmation field is checked here but never sent.
	 */
	public boolean isCan() {
		boolean b=false;
		if(!tvxinmima.getText().toString().equals(tvqueren.getText().toString()))
		{
			
			Toast.makeText(context, "密码不一致", 100).show();
		}else{
			String old=tvjiumima.getText().toString();
			String xin=tvxinmima.getText().toString();
			if("".equals(old)||"".equals(xin)){
				Toast.makeText(context, "密码不能为空", 100).show();
			}else{
				b=true;
			}
		}
		return b;
	}


	 
    public NameValuePair[] getPair (){  
       String old=tvjiumima.getText().toString();
    	String xin=tvxinmima.getText().toString();
           // The user id comes from CommonConfig.globalInfo, which must be set before this is
           // called.
           NameValuePair nvpname = new BasicNameValuePair ("userid", CommonConfig.globalInfo.getUid()); 
    	   NameValuePair nvoldpwd=new BasicNameValuePair("oldpwd", old);
           NameValuePair nvxinpwd=new BasicNameValuePair("pwd", xin);
           // Only the key name pwd is logged, not the entered password.
           Log.i("新密码", nvxinpwd.getName());
            return new NameValuePair[]{nvpname, nvoldpwd, nvxinpwd};
          } 
	
    
	public void clear(){
		tvname.setText("");
		tvaccount.setText("");
		tvjiumima.setText("");
		tvqueren.setText("");
		tvxinmima.setText("");
	}
}
