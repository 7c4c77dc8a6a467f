/*
 * Lets the user pick a shipping address from the "address" extra, or enter a new one that is saved
 * on the server first. Either way back() returns it under "ad" with RESULT_OK; the top-left button
 * finishes with no result. The entry dialog's save button feeds the same onClick as the activity's
 * buttons.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.Address;
import cn.wellador.https.CustomOrderAsyncTask;
import cn.wellador.interf.NoticeOKInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 收货地址：列出 "address" 里的地址，选一个或新增一个，作为 "ad" 返回 (RESULT_OK)
 */
public class AddressActivity extends Activity implements OnClickListener {
	/**
	 * Built on the first add tap and then reused, so its fields keep what was typed last time.
	 */
	private Dialog dialog;
	private EditText etname, etphone, etaddress, etpost;
	private CheckBox cbdefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address);
		ArrayList<Address> addresss = getIntent().getParcelableArrayListExtra("address");
		// A missing extra becomes an empty list so the adapter still has a list to show.
		if (addresss == null) {
			addresss = new ArrayList<Address>();
		}
		findViewById(R.id.imageView1).setOnClickListener(this);
		findViewById(R.id.bt_add).setOnClickListener(this);
		ListView lv = (ListView) findViewById(R.id.lv_ads);
		lv.setAdapter(new AddressAdapter(this, R.layout.addressitem, R.id.tvname, addresss));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back((Address) parent.getItemAtPosition(position));
			}
		});
	}

	/** 把选中的地址交回去 */
	private void back(Address ad) {
		Intent i = new Intent();
		i.putExtra("ad", ad);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the activity's imageView1 reaches here; the dialog's view with the same id gets its
		// own dismiss listener below, so closing the dialog never finishes the activity.
		case R.id.imageView1:
			finish();
			break;
		case R.id.bt_add:
			if (dialog == null) {
				dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
				dialog.setContentView(R.layout.addressedit);
				etname = (EditText) dialog.findViewById(R.id.etname);
				etphone = (EditText) dialog.findViewById(R.id.etphone);
				etaddress = (EditText) dialog.findViewById(R.id.tvaddress);
				etpost = (EditText) dialog.findViewById(R.id.tvpost);
				cbdefault = (CheckBox) dialog.findViewById(R.id.checkBox1);
				dialog.findViewById(R.id.btsave).setOnClickListener(this);
				dialog.findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			dialog.show();
			break;
		case R.id.btsave:
			save();
			break;
		default:
			break;
		}
	}

	/** 四项都要填，保存到服务器，成功后带着新地址的 id 返回 */
	private void save() {
		// final so the reply callback can set the server's id on this same object and return it.
		final Address ad = new Address();
		ad.setUsername(etname.getText().toString().trim());
		ad.setPhone(etphone.getText().toString().trim());
		ad.setShengfen(etaddress.getText().toString().trim());
		String post = etpost.getText().toString().trim();
		ad.setDescrt(post);
		// Status is not required: an unchecked box sends an empty isDefault.
		ad.setStatus(cbdefault.isChecked() ? "默认" : "");
		// All four text fields must be non-empty after trimming, so a name of only spaces fails.
		if ("".equals(ad.getUsername()) || "".equals(ad.getPhone()) || "".equals(ad.getShengfen())
				|| "".equals(post)) {
			Toast.makeText(this, "不能有空项", 1000).show();
			return;
		}
		// Sends uid from CommonConfig.globalInfo, so a login must already be set. The reply is
		// JSON whose message holds the new id when success is true, or the error text when it is
		// false.
		new CustomOrderAsyncTask(this, getString(R.string.getaddaddurl), new NoticeOKInterface() {
			@Override
			public void ShowOk(Object obj) {
				String error = "保存失败";
				try {
					JSONObject o = new JSONObject(obj.toString());
					if (o.getBoolean("success")) {
						ad.setId(o.getString("message"));
						dialog.dismiss();
						back(ad);
						return;
					}
					error = o.getString("message");
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				Toast.makeText(AddressActivity.this, error, 1000).show();
			}
		}).execute(new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid()),
				new BasicNameValuePair("name", ad.getUsername()),
				new BasicNameValuePair("mobile", ad.getPhone()),
				new BasicNameValuePair("addr", ad.getShengfen()),
				new BasicNameValuePair("zipCode", post),
				new BasicNameValuePair("isDefault", ad.getStatus()));
	}

	/**
	 * Passing tvname as the text view id lets ArrayAdapter use a row layout whose root is not a
	 * TextView; the text it puts there is overwritten below.
	 */
	class AddressAdapter extends ArrayAdapter<Address> {

		public AddressAdapter(Context context, int resource, int textViewResourceId, List<Address> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates or recycles the row; all four fields are set each time, so a
			// recycled row keeps nothing from its former item.
			View v = super.getView(position, convertView, parent);
			Address ad = getItem(position);
			((TextView) v.findViewById(R.id.tvname)).setText(ad.getUsername());
			((TextView) v.findViewById(R.id.tvphone)).setText(ad.getPhone());
			((TextView) v.findViewById(R.id.tvaddress)).setText(ad.getShengfen());
			((TextView) v.findViewById(R.id.status)).setText(ad.getStatus());
			return v;
		}
	}
}
