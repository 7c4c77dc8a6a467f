/*
 * Shows a three-level place picker built from CommonConfig.getCitys. The first spinner lists
 * top-level names, and choosing one fills the second with its children. Choosing there fills the
 * third with the children of that child. OK joins the three choices as "first,second,third" and
 * passes the string to the NoticeOKInterface before dismissing; cancel passes null. Sinfos links
 * the two selection listeners, because the second searches only inside the list the first stored.
 */
package cn.wellador.windowsdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.CityInfo;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.tabhost.R;

import java.util.ArrayList;
import java.util.List;

public class AddressDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private Spinner spinnerP;
	private Spinner spinnerS;
	private Spinner spinnerA;
	private Button btyes;
	private Button btno;
	/**
	 * Receives the result of both buttons; only the (Context, NoticeOKInterface) constructor
	 * assigns it, and the other two leave it null.
	 */
	private NoticeOKInterface intef;
	/**
	 * Children of the current first choice; written by the spinnerP listener and read by the
	 * spinnerS listener.
	 */
	private List<CityInfo> Sinfos;
	public AddressDialog(Context context,NoticeOKInterface intef) {
		super(context);
		this.context=context;
		this.intef=intef;
	}
	public AddressDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	protected AddressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addreechoise);
		spinnerP=(Spinner)findViewById(R.id.spinner1);
		spinnerS=(Spinner)findViewById(R.id.spinner2);
		spinnerA=(Spinner)findViewById(R.id.spinner3);
		btyes=(Button)findViewById(R.id.button1);
		btno=(Button)findViewById(R.id.button2);
		btyes.setOnClickListener(this);
		btno.setOnClickListener(this);
		// Top-level list; spinnerP shows its names in the same order.
		List<CityInfo> citys=CommonConfig.getCitys(context);
		List<String> listp=ttListCityInfo(citys);
		ArrayAdapter<String> ada=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, listp);
		ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerP.setAdapter(ada);
		spinnerP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String pname=(String) parent.getItemAtPosition(position);
				// Re-fetches the full list on each selection and takes the children of the first
				// entry with this name.
				Sinfos=searchCity(CommonConfig.getCitys(context),pname);
				// With no children, spinnerS and spinnerA are emptied and Sinfos holds null or an
				// empty list.
				if (Sinfos!=null&&Sinfos.size()>0) {
					List<String> st=ttListCityInfo(Sinfos);
					ArrayAdapter<String> ada=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, st);
					ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// spinnerA is left as it is in this branch; only the spinnerS listener fills
					// it.
					spinnerS.setAdapter(ada);
				}else{
					spinnerS.setAdapter(null);
					spinnerA.setAdapter(null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		spinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Name shown at the chosen position of spinnerS, used as the key into Sinfos.
				String aname=(String) parent.getItemAtPosition(position);
				// Searches only within the current Sinfos, which holds children whenever spinnerS
				// has items.
				List<CityInfo> acitys =searchCity(Sinfos, aname); 
				// With no children, spinnerA is emptied.
				if (acitys!=null && acitys.size()>0) {
					List<String> st=ttListCityInfo(acitys);
					ArrayAdapter<String> ada=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, st);
					ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerA.setAdapter(ada);
					
				}else{
					spinnerA.setAdapter(null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			String str="";
			String p=(String) spinnerP.getSelectedItem();
			String s=(String) spinnerS.getSelectedItem();
			// s or a may be null when their spinner has no adapter; concatenation then writes
			// "null", e.g. "A,B,null" when the second choice has no children.
			String a=(String) spinnerA.getSelectedItem();
			// Only the first choice is checked; without it the dialog stays open and shows a
			// toast.
			if (p !=null &&!"".equals(p)) {
				str+=p+","+s+","+a;
				intef.ShowOk(str);
				this.dismiss();
			}else {
				Toast.makeText(context, "请选择", 1000).show();
			}
			break;
		case R.id.button2:
			intef.ShowOk(null);
			this.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Maps each entry to its name in the same order; an empty input gives an empty list.
	 */
	private List<String> ttListCityInfo(List<CityInfo> citys) {
		List<String> listp=new ArrayList<String>();
		for (CityInfo c : citys) {
			listp.add(c.getName());
		}
		return listp;
	}
	/**
	 * Returns the child list of the first entry named name, or null with no match; cts must be
	 * non-null because the for-each loop dereferences it, and each entry needs a non-null name.
	 */
	private List<CityInfo> searchCity(List<CityInfo> cts,String name) {
		List<CityInfo> list = null;
		for (CityInfo cinfo : cts) {
			if (cinfo.getName().equals(name)) {
				list = cinfo.getChildname();
				break;
			}
		}
		return list;
	}
	/**
	 * Adapter over CityInfo objects that puts each item's name into the tv_add_edit_show view; the
	 * stored list replaces null with an empty list, while the superclass receives the argument
	 * unchanged.
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<CityInfo>{

		private Context context;
		private List<CityInfo> list;
		public CustomSpinnerAdapter(List<CityInfo> list,Context context, int resource,
				int textViewResourceId) {
			super(context, resource, textViewResourceId, list);
			this.list=list == null ? new ArrayList<CityInfo>() : list;
			this.context=context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_add_edit_show);
			tv.setText(this.getItem(position).getName());
			// Returns the TextView found inside the row rather than the row view from
			// super.getView.
			return tv;
		}
	}
}
