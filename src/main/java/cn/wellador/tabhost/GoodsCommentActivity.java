/*
 * Shows a product image passed in the launching intent and a text box, and posts the typed comment
 * with the user id and the intent's "pid" to a URL taken from resources. onCreate reads the bitmap
 * and finds the image view before initControls, which needs both to show the picture, then reads
 * the pid and wires the cancel and confirm buttons. Confirm starts a CommentTask that shows a
 * "submitting" dialog, posts on a background thread, reads the "success" flag from the JSON reply,
 * and either closes the screen with a slide transition or shows a failure toast.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.https.CustomHttpClientConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GoodsCommentActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goodscomment);
		// Read here so that initControls can put the bitmap into the image view found on the next
		// line.
		bt = getIntent().getParcelableExtra("bt");
		iv = (ImageView) findViewById(R.id.imageView1);
		initControls();
		
	}

	private void initControls()
	{
		
		pid=getIntent().getStringExtra("pid");
		iv.setImageBitmap(bt);
		ed_comment=(EditText) findViewById(R.id.ed_comment);
		ImageButton bt_can=(ImageButton) findViewById(R.id.bt_comment_cancle);
		bt_can.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		ImageButton bt_firm=(ImageButton) findViewById(R.id.bt_comment_firm);
		bt_firm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An AsyncTask instance can run only once, so each tap builds a fresh task.
				new CommentTask(GoodsCommentActivity.this).execute();
			}
		});
	}
	private String pid="";
	private Bitmap bt;
	private ImageView iv;
	private EditText ed_comment;
	public class CommentTask extends AsyncTask<String, Void, Boolean>
	{
		private Dialog d = null;

		public CommentTask(Context context)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在提交...");
			d = b.create();
		}

		private String text;

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Runs off the UI thread, but it still reads the current text of ed_comment and the
			// pid set in initControls.
			String url = getResources().getString(R.string.goodcommenturl);
			NameValuePair nvuid = new BasicNameValuePair("uid",
					CommonConfig.globalInfo.getUid());
			NameValuePair nvpid = new BasicNameValuePair("pid", pid);
			NameValuePair nvcontent = new BasicNameValuePair("content", ed_comment
					.getText().toString());
			
			text = CustomHttpClientConnection.PostFromWebByHttpClient(
					GoodsCommentActivity.this, url, nvuid, nvpid, nvcontent);
			Boolean b;
			// A null reply counts as failure, and so does a reply that is not JSON or has no
			// boolean "success" key, because the catch below maps every exception to false.
			if (text == null)
			{
				b = false;
			} else
			{
				try 
				{
					JSONObject obj = new JSONObject(text);
					b=obj.getBoolean("success");
				} catch (Exception e)
				{
					b = false;
				}

			}
			return b;

		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// The dialog shown in onPreExecute is closed before either outcome is reported.
			d.cancel();
			Log.i("论提交成功",""+text);
			if (result)
			{
				Toast.makeText(GoodsCommentActivity.this, "评论提交成功", 100)
						.show();
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			} else
			{
				Toast.makeText(GoodsCommentActivity.this, "评论提交失败", 100)
						.show();
			}
		}

		@Override
		protected void onPreExecute()
		{

			d.show();
		}

	}
}
