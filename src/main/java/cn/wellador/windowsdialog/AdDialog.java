/*
 * Shows a two-level place picker. The first spinner lists the names from CommonConfig.getCitys,
 * and choosing one fills the second spinner with that entry's children. OK joins both choices as
 * "first,second" and hands the string to the NoticeOKInterface before dismissing; cancel hands
 * over null.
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

public class AdDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private Spinner spinnerP;
	private Spinner spinnerS;
	private Button btyes;
	private Button btno;
	/**
	 * Receives the result of both buttons; only the (Context, NoticeOKInterface) constructor
	 * assigns it, and the other two leave it null.
	 */
	private NoticeOKInterface intef;
	/**
	 * Children of the entry last chosen in spinnerP, as found by searchCity; null when no name
	 * matched or the entry has no child list.
	 */
	private List<CityInfo> Sinfos;
	public AdDialog(Context context,NoticeOKInterface intef) {
		super(context);
		this.context=context;
		this.intef=intef;
	}
	public AdDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	protected AdDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adfachiose);
		spinnerP=(Spinner)findViewById(R.id.spinner1);
		spinnerS=(Spinner)findViewById(R.id.spinner2);
		btyes=(Button)findViewById(R.id.button1);
		btno=(Button)findViewById(R.id.button2);
		btyes.setOnClickListener(this);
		btno.setOnClickListener(this);
		// Top-level list; spinnerP shows its names in the same order, since ttListCityInfo keeps
		// the order.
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
				// The list is fetched again here and searched by the selected name, so lookup
				// relies on names being distinct: with duplicates, the first matching entry wins.
				Sinfos=searchCity(CommonConfig.getCitys(context),pname);
				// When the chosen entry has no children (null or empty), the second spinner is
				// emptied, so no child of an earlier entry stays selectable.
				if (Sinfos!=null&&Sinfos.size()>0) {
					List<String> st=ttListCityInfo(Sinfos);
					ArrayAdapter<String> ada=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, st);
					ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerS.setAdapter(ada);
				}else{
					spinnerS.setAdapter(null);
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
			// May be null when spinnerS has no adapter; string concatenation then writes "null",
			// e.g. p = "A" and s = null give "A,null".
			String s=(String) spinnerS.getSelectedItem();
			// Only the first choice is required; without it the dialog stays open and shows a
			// toast.
			if (p !=null &&!"".equals(p)) {
				str+=p+","+s;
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
	 * Linear scan for the first entry whose name equals name, returning its child list as is
	 * (possibly null), or null when nothing matches; each entry needs a non-null name because
	 * getName() is dereferenced.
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
