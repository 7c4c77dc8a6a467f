/*
 * Sends a random six-digit code by SMS to the phone number passed in under "phone", and runs a
 * 120-second countdown on the resend button. onCreate starts both the countdown and the first
 * send. The resend button resets the counter and sends again. The countdown is a Runnable on the
 * main-thread Handler that reschedules itself every second while `run` is true. The SMS request is
 * a GET to the smsgateway URL, made in a background AsyncTask.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.wellador.https.CustomHttpURLConnection;

import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class PhoneActivity extends Activity implements OnClickListener {
	private Button btvali, btsend;
	private TextView tvphone;
	private EditText edphone;
	/**
	 * Seconds left before resending is offered, shown in the button label. It starts at 120 and is
	 * reset to 120 on each resend.
	 */
	private int timer = 120;
	private boolean run = false;

	private final Handler handler = new Handler();
	/**
	 * Each tick reposts itself and counts down only while `run` is set. On the tick that reaches 0
	 * the next tick is already posted. That extra tick finds `run` false, posts nothing more, and
	 * leaves the label at its final text.
	 */
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (run) {
				handler.postDelayed(this, 1000);
				timer--;
			}
			// For example, with timer at 1 a tick decrements it to 0, clears `run`, enables the
			// button and shows the plain resend label.
			if (timer == 0) {
				run = false;
				btsend.setText("重新发送");
				btsend.setEnabled(true);
			} else {
				btsend.setText("重新发送短信(" + timer + ")");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone);
		btvali = (Button) findViewById(R.id.bt_validate);
		btsend = (Button) findViewById(R.id.bt_resend);
		tvphone = (TextView) findViewById(R.id.tvphone);
		edphone = (EditText) findViewById(R.id.etphone);
		btvali.setOnClickListener(this);
		btsend.setOnClickListener(this);
		tvphone.setText(getIntent().getStringExtra("phone") + "");
		findViewById(R.id.bt_order_goback).setOnClickListener(this);
		run = true;
		// The first label update comes one second after start, so the first count shown is 119.
		handler.postDelayed(task, 1000);
		send();
	}

	private void send() {
		String url = getString(R.string.smsgateway);
		NameValuePair nvpOperID = new BasicNameValuePair("OperID", "YOUR_OPER_ID");
		NameValuePair nvpOperPass = new BasicNameValuePair("OperPass",
				"YOUR_OPER_PASS");
		NameValuePair nvpDesMobile = new BasicNameValuePair("DesMobile",
				getIntent().getStringExtra("phone"));
		NameValuePair nvpContent = new BasicNameValuePair("Content",
				String.valueOf(100000 + new SecureRandom().nextInt(900000)));
		NameValuePair nvpContentType = new BasicNameValuePair("ContentType",
				"15");
		SendValidateTask sv = new SendValidateTask(this, url);
		sv.execute(nvpOperID, nvpOperPass, nvpDesMobile, nvpContent,
				nvpContentType);
	}

	/**
	 * Appends the parameters to the gateway URL as a query string and logs the gateway's text
	 * reply.
	 */
	public class SendValidateTask extends AsyncTask<NameValuePair, Integer, Boolean> {

		private String url;
		private Context context;
		private String text;

		public SendValidateTask(Context context, String url) {
			super();
			this.context = context;
			this.url = url;
		}

		@Override
		protected Boolean doInBackground(NameValuePair... params) {
			// the passed parameters go as the query, in GBK
			url = url + "?" + URLEncodedUtils.format(Arrays.asList(params), "GBK");
			text = CustomHttpURLConnection.GetFromWebByHttpUrlConnection(
					context, url);
			Log.i("短信回复", text + "");
			return null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_order_goback:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.bt_resend:
			// The counter is reset before the tick is posted, so the first tick after a resend
			// shows 119 again.
			timer = 120;
			handler.postDelayed(task, 1000);
			run = true;
			send();
			break;
		default:
			break;
		}
	}

}
