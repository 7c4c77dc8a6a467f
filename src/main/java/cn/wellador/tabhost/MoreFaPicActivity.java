/*
 * Lets the user fill up to five picture slots from the gallery or the camera, upload the new
 * pictures, and delete uploaded ones, then hands the slot array back to the caller. Parallel
 * five-element arrays share the slot number: listpath holds a newly chosen local path, listvalue
 * its compressed Base64 JPEG, pinfos the uploaded picture record and imgs the slot view. The index
 * field names the slot that clicks, activity results, upload callbacks and deletes act on, so it
 * must be set before each of those runs. A tap on an empty slot opens the picker popup, and the
 * returned picture is compressed and previewed. The upload button sends each new slot and fills
 * pinfos through ShowOk.
 */
package cn.wellador.tabhost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.PicInfo;
import cn.wellador.https.CustomDelPicAsyncTask;
import cn.wellador.https.CustomHttpClientConnection;
import cn.wellador.interf.NoticeOKInterface;
import cn.wellador.windowsdialog.PicUpdateWindow;
import cn.wellador.windowsdialog.PreviewWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MoreFaPicActivity extends Activity implements OnClickListener, NoticeOKInterface, OnLongClickListener {

	/**
	 * Local path of a picture picked or shot in this session, per slot; null or empty means no new
	 * picture, and only the other slots are uploaded.
	 */
	private String[] listpath = new String[5];
	/**
	 * Base64 of the compressed JPEG for the matching listpath entry, used for previews and stored
	 * in PicInfo.
	 */
	private String[] listvalue = new String[5];

	/**
	 * Current slot, 0 to 4; set before the picker opens, before delete and by the upload loop, and
	 * read later by onActivityResult and ShowOk, so it must still name the same slot when those
	 * run.
	 */
	private int index = 0;
	/**
	 * Uri of the camera output file, set just before the capture intent so request 2 can read the
	 * photo back.
	 */
	private Uri tempPath = null;

	/**
	 * Replaced in onCreate by the upload URL string resource.
	 */
	private String url = "http://192.168.1.9/file.ashx";
	private int cursor = 0;

	/**
	 * Uploaded picture records per slot, received in the pics extra and returned in it.
	 */
	private PicInfo[] pinfos = new PicInfo[5];

	private ImageView[] imgs;

	private Drawable drawable;

	/**
	 * Set only after a server-side delete succeeds; decides whether leaving by the back icon or
	 * back key reports RESULT_OK.
	 */
	private boolean ischange = false;
	private PreviewWindow pwindow = null;
	private String urldelete;

	private PicUpdateWindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.morefapic);

		// Placeholder put back into a slot when it is cleared.
		drawable = getResources().getDrawable(R.drawable.app_panel_add_icon_normal);
		urldelete = this.getString(R.string.goodpicdelurl);
		imgs = new ImageView[] {
				(ImageView) findViewById(R.id.imageView2),
				(ImageView) findViewById(R.id.imageView3),
				(ImageView) findViewById(R.id.imageView4),
				(ImageView) findViewById(R.id.imageView5),
				(ImageView) findViewById(R.id.imageView6) };

		for (ImageView iv : imgs) {
			iv.setOnClickListener(this);
			iv.setOnLongClickListener(this);
		}
		window = new PicUpdateWindow(this, this);

		url = getString(R.string.picuploadurl);

		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				// The changed slot array is returned only after a delete; otherwise the caller
				// gets RESULT_CANCELED with an empty intent.
				if (ischange) {
					it.putExtra("pics", pinfos);
					setResult(RESULT_OK, it);
				} else {
					setResult(RESULT_CANCELED, it);
				}
				finish();
			}
		});

		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Uploads only when at least one slot has a new local path; otherwise a toast is
				// shown whose text depends on whether any uploaded picture already exists.
				boolean is = false;
				for (String st : listpath) {
					if (st != null && !"".equals(st)) {
						is = true;
						break;
					}

				}
				if (!is) {
					for (PicInfo pinf : pinfos) {
						if (pinf != null) {
							Toast.makeText(MoreFaPicActivity.this, "请选择要上传的图片", 100).show();
							return;
						}
					}
					Toast.makeText(MoreFaPicActivity.this, "至少选择一张图片", 100).show();

					return;
				}

				new CustomPicAsyncTask(MoreFaPicActivity.this, url, MoreFaPicActivity.this).execute();
			}
		});

		// Incoming pictures are packed into consecutive slots from 0, skipping nulls; for example
		// [A, null, B] fills slots 0 and 1. With five slots, at most five non-null entries fit.
		Parcelable[] ps = getIntent().getParcelableArrayExtra("pics");

		index = 0;

		if (ps != null) {
			for (int i = 0; i < ps.length; i++) {
				PicInfo pinfo = (PicInfo) ps[i];
				if (pinfo != null) {
					pinfos[index] = pinfo;
					// listpath stays null for these, so the upload button does not resend them.
					listpath[index] = null;
					index++;
					Log.i("图片dd", ps[i] + pinfo.getPath());
					imgs[index - 1].setImageBitmap(BitmapFactory.decodeFile(pinfo.getPath()));
				}
			}
		}
		// Reset so later actions start from slot 0.
		index = 0;

	}

	/**
	 * On release of the back key after a delete, returns the slots with RESULT_OK; without a
	 * delete the default back handling leaves the result canceled.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.ischange) {
				Intent it = new Intent();
				it.putExtra("pics", pinfos);
				setResult(RESULT_OK, it);
				finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onLongClick(View arg0) {
		// Maps each slot view to its index before delete; returning true consumes the long press.
		switch (arg0.getId()) {
		case R.id.imageView2:
			index = 0;
			delete();
			break;
		case R.id.imageView3:
			index = 1;
			delete();
			break;
		case R.id.imageView4:
			index = 2;
			delete();
			break;
		case R.id.imageView5:
			index = 3;
			delete();
			break;
		case R.id.imageView6:
			index = 4;
			delete();
			break;
		}
		return true;
	}

	@Override
	public void ShowOk(Object obj) {
		PicInfo p = new PicInfo();
		p.setPath(listpath[index]);
		p.setUrl(obj.toString());
		p.setValue(this.listvalue[index]);
		pinfos[index] = p;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择
			case 1:
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					if (uri != null) {
						// Resolves the content Uri to a file path through the MediaStore DATA
						// column; an empty cursor or a null path leaves the slot unchanged.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
						if (cursor == null || !cursor.moveToFirst()) break;
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						if (picturePath == null) break;
						listpath[index] = picturePath;
						// The preview is decoded from the compressed Base64, so it shows exactly
						// what gets stored.
						listvalue[index] = compress(listpath[index], 800, 800);
						byte[] bts = Base64.decode(listvalue[index], Base64.DEFAULT);
						imgs[index].setImageBitmap(BitmapFactory.decodeByteArray(bts, 0, bts.length));
					}
				}
				break;
			case 2:// 拍照
				// tempPath was set when the camera was launched, and the photo is read from that
				// file.
				if (tempPath != null) {
					String picturePath = tempPath.getPath();
					listpath[index] = picturePath;
					imgs[index].setImageBitmap(BitmapFactory.decodeFile(picturePath));
					listvalue[index] = compress(listpath[index], 800, 800);
					byte[] bts = Base64.decode(listvalue[index], Base64.DEFAULT);
					imgs[index].setImageBitmap(BitmapFactory.decodeByteArray(bts, 0, bts.length));
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Slot views set index and call open; the other three ids are the gallery, cancel and
		// camera buttons, each of which dismisses the picker popup.
		switch (arg0.getId()) {
		case R.id.imageView2:
			index = 0;
			this.open();
			break;
		case R.id.imageView3:
			index = 1;
			this.open();
			break;
		case R.id.bt_my_open_tuku: { // 打开图库
			if (window != null) {
				window.dismiss();
			}
			// Request code 1 routes the pick to the gallery branch of onActivityResult.
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			i.putExtra("result-data", true);
			startActivityForResult(i, 1);
			break;
		}

		case R.id.imageView4:
			index = 2;
			this.open();
			break;
		case R.id.imageView5:
			index = 3;
			this.open();
			break;
		case R.id.imageView6:
			index = 4;
			this.open();
			break;
		case R.id.bt_my_picchange_cancel:
			window.dismiss();
			break;
		case R.id.bt_my_open_camera: { // 打开照相
			if (window != null) {
				window.dismiss();
			}
			// Creates a timestamped file in the external storage root and asks the camera to write
			// there; tempPath and CommonConfig.picUri both keep its Uri, and request code 2 routes
			// the result.
			CommonConfig.picUri = null;
			File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
			tempPath = Uri.fromFile(tempFile);
			CommonConfig.picUri = Uri.fromFile(tempFile);// 通过路径创建保存文件
			Intent i = new Intent();
			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			i.putExtra("result-data", false);
			startActivityForResult(i, 2);
			break;
		}
		}
	}

	/**
	 * A slot with no new picture opens the picker popup; otherwise the preview window, created
	 * once and reused, shows its Base64. Slots filled only from the incoming extra have no
	 * listpath and so open the picker.
	 */
	private void open() {
		if (this.listpath[index] == null || "".equals(listpath[index])) {
			if (window != null) {
				window.showAtLocation((View) findViewById(R.id.imageView6), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else {
			if (pwindow == null) {
				pwindow = new PreviewWindow(this);
			}
			pwindow.setImg(listvalue[index]);
			pwindow.showAtLocation((View) findViewById(R.id.textView1), Gravity.BOTTOM, 0, 0);

		}
	}

	/**
	 * The name is the literal IMG, an underscore, the date and the time to the second, plus .jpg;
	 * two shots within one second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Reads only the bounds first, picks a sample size, decodes the downsampled bitmap and
	 * re-encodes it as JPEG, then returns the bytes as Base64.
	 */
	private String compress(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		int inSampleSize = 1;

		int sheight = options.outHeight;
		int swidth = options.outWidth;
		// Example: 3000x2000 against 800x800 gives ratios round(2.5)=3 and round(3.75)=4; the
		// smaller, 3, plus one gives a sample size of 4.
		if (sheight > height || swidth > width) {
			int heightRatio = Math.round((float) sheight / (float) height);
			int widthRatio = Math.round((float) swidth / (float) width);
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
			// The increment makes the decoded bitmap smaller than the ratio alone would.
			inSampleSize++;
		}

		BitmapFactory.Options optionss = new BitmapFactory.Options();
		optionss.inSampleSize = inSampleSize;
		optionss.inInputShareable = true;
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeFile(filePath, optionss);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// lower the JPEG quality until the image is at most 200 KB
		int quality = 80;
		// Sizes are compared in whole kilobytes by integer division, so 205,000 bytes counts as
		// 200 and ends the loop; each pass re-encodes at 80, then 60, 40 and so on.
		while (baos.size() / 1024 > 200) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 20;
		}

		Log.i("压缩小明牛逼", (baos.size() / 1024) + "kb");
		// Frees the bitmap's pixels now that only the encoded bytes are needed.
		bitmap.recycle();
		System.gc();

		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Runs the upload behind a progress dialog that the constructor creates, onPreExecute shows
	 * and onPostExecute cancels.
	 */
	class CustomPicAsyncTask extends AsyncTask<NameValuePair, Void, Boolean> {

		private AlertDialog d = null;
		private Context context;
		private NoticeOKInterface interf;
		private String text;
		private String url;

		public CustomPicAsyncTask(Context context, String url, NoticeOKInterface interf) {
			this.context = context;
			this.url = url;
			this.interf = interf;

			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("正在上传...");
			d = b.create();
		}

		@Override
		protected Boolean doInBackground(NameValuePair... arg0) {
			NameValuePair nuid = new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());

			NameValuePair t = new BasicNameValuePair("t", "t");

			// Each slot with a new local path is sent in turn. index is set to that slot so ShowOk
			// records the result in it.
			boolean ok = true;
			for (index = 0; index < listpath.length; index++) {
				if (listpath[index] == null || "".equals(listpath[index])) continue;
				// Each request carries the uid, the fixed t parameter and the slot's local path as
				// imgByte.
				NameValuePair imgByte = new BasicNameValuePair("imgByte", listpath[index]);
				text = CustomHttpClientConnection.PostFromWebByHttpClientForFile(context, url, t, nuid, imgByte);
				try {
					// The reply must be JSON with a boolean success and a message; a reply that
					// cannot be parsed throws, is caught and marks the upload failed, and the loop
					// goes on to the next slot.
					JSONObject obj = new JSONObject(text);
					if (obj.getBoolean("success")) {

						Log.i("成功", obj.getString("message"));
						interf.ShowOk(obj.getString("message"));
					} else ok = false;
				} catch (Exception ee) {
					ee.printStackTrace();
					ok = false;
				}
			}

			// False when any picture was not uploaded. onPostExecute then stays on this screen, so
			// the user can upload again, and finishes with RESULT_OK only when every one was.
			return ok;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure a toast is shown and the screen stays open; slots that succeeded already
			// hold their PicInfo.
			d.cancel();
			if (!result) {
				Toast.makeText(MoreFaPicActivity.this, "图片上传错误", 100).show();
				return;
			}

			Intent it = new Intent();
			it.putExtra("pics", pinfos);
			setResult(RESULT_OK, it);
			finish();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d.show();
		}
	}

	/**
	 * A slot with no uploaded record is cleared locally at once; a slot with one is removed on the
	 * server first and reset only when the reply reports success.
	 */
	private void delete() {
		if (listpath == null || "".equals(listpath)) {
			return;
		}

		if (pinfos[index] == null) {
			imgs[index].setImageDrawable(drawable);
			listpath[index] = null;
		} else {
			CustomDelPicAsyncTask t = new CustomDelPicAsyncTask(this, urldelete, new NoticeOKInterface() {
				@Override
				public void ShowOk(Object obj) {
					// A null reply, success false or unparseable JSON each leave the slot as it
					// was and show the same error toast.
					if (obj == null) {
						Toast.makeText(MoreFaPicActivity.this, "图片删除错误", 100).show();
					} else {
						try {
							JSONObject jsonobj = new JSONObject(obj.toString());
							if (jsonobj.getBoolean("success")) {
								imgs[index].setImageDrawable(drawable);
								listpath[index] = "";
								pinfos[index] = null;
								// Marks the result as changed, so leaving the screen returns the
								// updated slots.
								ischange = true;

							} else {
								Toast.makeText(MoreFaPicActivity.this, "图片删除错误", 100).show();
							}
						} catch (Exception ee) {
							Toast.makeText(MoreFaPicActivity.this, "图片删除错误", 100).show();
							ee.printStackTrace();
						}
					}

				}
			});

			NameValuePair nvp = new BasicNameValuePair("uid", CommonConfig.globalInfo.getUid());
			// The server path is the url that the upload stored through ShowOk.
			NameValuePair nvpd = new BasicNameValuePair("path", pinfos[index].getUrl());
			t.execute(new NameValuePair[] { nvp, nvpd });
		}
	}

}
