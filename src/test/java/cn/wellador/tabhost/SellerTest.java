/*
 * Exercises the seller screens reached from the MY tab's menu while logged in as uid 1. Each
 * outcome is checked on screen and in the JSON that http fetches from the server. logInMeimei runs
 * before every test and leaves main on the MY tab with its first load done. menu opens a menu
 * row's screen, and camera, gallery, noFile and addRow act the parts of other apps and popups.
 * Results of screens started for a result are passed back by hand: receiveResult for plain
 * activities, returnToTab for the activity inside the tab host. Two tests stop the server and
 * start a new one on port 8866, replacing the shared server field.
 */
package cn.wellador.tabhost;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.CaptureActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.Goods;
import cn.wellador.entity.GoodsOrder;
import cn.wellador.entity.LoginInfo;
import cn.wellador.entity.NewGoods;
import cn.wellador.entity.PicInfo;
import cn.wellador.stubserver.ShopServer;
import cn.wellador.tools.LoginInfoKeeper;
import cn.wellador.windowsdialog.PreviewWindow;

/** The seller's tools, from the menu of the MY tab, for meimei (uid 1, seller of 1001-1003). */
@RunWith(RobolectricTestRunner.class)
public class SellerTest extends ServerTest {
	/**
	 * Both are set in logInMeimei; my is the MyActivity running in main's current tab.
	 */
	private MainActivity main;
	private MyActivity my;

	@Before
	public void logInMeimei() {
		// globalInfo is static, so it is cleared to keep a login from an earlier test from being
		// used instead of the token written next.
		CommonConfig.globalInfo = null;
		LoginInfo info = new LoginInfo();
		info.setUid("1");
		LoginInfoKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), info);
		main = App.launch();
		((RadioGroup) main.findViewById(R.id.group)).check(R.id.button4);
		// Checking button4 in the tab bar's RadioGroup switches main to the MY tab, whose activity
		// lives in main's LocalActivityManager.
		my = (MyActivity) main.getLocalActivityManager().getCurrentActivity();
		// The shared count leaving 0 shows that the tab's first load has arrived; every test here
		// works after it.
		App.waitFor(() -> !"0".equals(((TextView) my.findViewById(R.id.tv_my_fenxiang)).getText().toString()));
	}

	@Test
	public void publishedGoodsShowsInGoodsListDetailAndProfile() throws Exception {
		TextView shared = (TextView) my.findViewById(R.id.tv_my_fenxiang);
		// The shared count before publishing, to check that it rises by one once the publish
		// result reaches the tab.
		int before = Integer.parseInt(shared.getText().toString());
		MoreFaActivity fa = menu(R.id.lyfabu);
		set(fa, R.id.tvjiage, "39");
		set(fa, R.id.tvzhekou, "1.5");
		set(fa, R.id.tvshuxing, "材质:棉");
		// Submit is tried after each missing piece: no picture, no place, a discount above 1, no
		// title. Each gets its own toast before the next piece is filled in.
		assertEquals("至少需要传一张图片", toastOf(fa.findViewById(R.id.imageView21)));
		addRow(fa);
		// The first slot gets a camera shot and the second a gallery picture. button2 uploads
		// them, after which a slot shows its picture as background.
		camera(fa, R.id.imageView2);
		gallery(fa, R.id.imageView3);
		fa.findViewById(R.id.button2).performClick();
		ImageView second = (ImageView) fa.findViewById(R.id.imageView3);
		App.waitFor(() -> second.getBackground() != null);
		// a long press deletes the uploaded picture on the server
		second.performLongClick();
		App.waitFor(() -> second.getBackground() == null);
		assertEquals("请选择好商品所在地", toastOf(fa.findViewById(R.id.imageView21)));
		fa.findViewById(R.id.textView7).performClick();
		// The place dialog's province spinner at index 3 ends up, once button1 confirms it, as
		// 浙江省,杭州市.
		Spinner province = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner1);
		province.setSelection(3);
		App.waitFor(() -> true);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals("浙江省,杭州市", ((TextView) fa.findViewById(R.id.textView7)).getText().toString());
		assertEquals("返利折扣不能大于1", toastOf(fa.findViewById(R.id.imageView21)));
		set(fa, R.id.tvzhekou, "0.9");
		// without a title the server refuses it; the retry sends the props and rows once
		assertEquals("请填写好数据", toastOf(fa.findViewById(R.id.imageView21)));
		set(fa, R.id.tvbiaoti, "新款草帽");
		fa.findViewById(R.id.imageView21).performClick();
		App.waitFor(fa::isFinishing);
		// The publish screen finishes with its result; returnToTab passes it to the tab under
		// request code 200, after which the shared count must be one higher.
		returnToTab(fa, 200);
		assertEquals(before + 1 + "", shared.getText().toString());

		// The shared list now holds one more goods, with the new one first.
		my.findViewById(R.id.ly_fenxiang).performClick();
		GridView mine = (GridView) my.findViewById(R.id.gv_my_like);
		App.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == before + 1);
		assertEquals("新款草帽", ((Goods) mine.getAdapter().getItem(0)).getTitle());
		((RadioGroup) main.findViewById(R.id.group)).check(R.id.bt_my_open_tuku);
		GridView list = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridView1);
		App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		NewGoods first = (NewGoods) list.getAdapter().getItem(0);
		assertEquals("新款草帽", first.getTitle());
		list.performItemClick(null, 0, 0);
		Activity detail = App.open(App.nextStarted());
		App.waitFor(() -> App.texts(detail.getWindow().getDecorView()).contains("商品所在地:浙江省,杭州市"));
		// The server's detail must show the single prop and the single row added by addRow, no
		// photos once the second picture is deleted, and a main picture that can be fetched.
		JSONObject d = new JSONObject(http("/goodsdetailurl/" + first.getId()));
		assertEquals("0:1:材质:棉;", d.getString("PropsName"));
		assertEquals(1, new JSONArray(d.getString("Skus")).length());
		assertEquals(0, d.getJSONArray("Photos").length());
		assertTrue(http(d.getString("Pic")).length() > 0);
	}

	@Test
	public void editingOwnGoodsSavesItUnderItsPid() throws Exception {
		my.findViewById(R.id.ly_fenxiang).performClick();
		GridView mine = (GridView) my.findViewById(R.id.gv_my_like);
		App.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() >= 3);
		// Finds 1001 among the seller's goods; the wait above ensures at least three are loaded,
		// and getItem would throw if 1001 were absent.
		int at = 0;
		while (!"1001".equals(((Goods) mine.getAdapter().getItem(at)).getId())) at++;
		// The listener is called directly, with the position also as id; the dialog's positive
		// button then starts the edit screen.
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, at, at);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> true);
		MoreGaiActivity gai = App.open(App.nextStarted());
		// The edit screen fills its fields from the server, so a non-empty title means that load
		// is done.
		App.waitFor(() -> ((TextView) gai.findViewById(R.id.tvbiaoti)).length() > 0);
		assertEquals("材质:棉;风格:田园;", ((TextView) gai.findViewById(R.id.tvshuxing)).getText().toString());
		set(gai, R.id.tvbiaoti, "碎花连衣裙 春款");
		// Adapter row 1 is the first SKU, Skus[0] in the server's detail. Its quantity becomes 12,
		// and the total Num then reads 32.
		ListView rows = (ListView) gai.findViewById(R.id.listView1);
		set(rows.getAdapter().getView(1, null, rows), R.id.textView3, "12");
		gai.findViewById(R.id.imageView21).performClick();
		App.waitFor(gai::isFinishing);

		JSONObject d = new JSONObject(http("/goodsdetailurl/1001"));
		assertEquals("碎花连衣裙 春款", d.getString("Title"));
		// Freight and props, untouched in the form, must come back unchanged from the save.
		assertEquals("快递:10;平邮:6;ems:20", d.getString("FreightPayer"));
		assertEquals("0:1:材质:棉;1:2:风格:田园;", d.getString("PropsName"));
		assertEquals(12, new JSONArray(d.getString("Skus")).getJSONObject(0).getInt("Quantity"));
		assertEquals(32, d.getInt("Num"));
	}

	@Test
	public void pictureFormUploadsPreviewsDeletesAndHandsBack() throws Exception {
		// The picture form is opened directly; picker taps one of its slots to start
		// MoreFaPicActivity.
		MoreFaActivity3 form = App.open(new Intent(main, MoreFaActivity3.class));
		MoreFaPicActivity pic = picker(form, R.id.imageView2);
		camera(pic, R.id.imageView2);
		pic.findViewById(R.id.imageView2).performClick();
		// Tapping a slot that already holds a picture shows the PreviewWindow popup.
		assertTrue(popup() instanceof PreviewWindow && popup().isShowing());
		// handBack pads to five slots, so index 0 is the first picture handed back.
		PicInfo first = handBack(form, pic, R.id.button1)[0];
		// the next picture goes to a slot after the one handed in
		pic = picker(form, R.id.imageView3);
		gallery(pic, R.id.imageView3);
		// After the first picture is handed in, the next pick lands at index 1 and is on the
		// server.
		PicInfo second = handBack(form, pic, R.id.button1)[1];
		assertTrue(http(second.getUrl()).length() > 0);
		// a picture handed in is deleted on the server
		pic = picker(form, R.id.imageView4);
		ImageView slot = (ImageView) pic.findViewById(R.id.imageView2);
		// A long press on slot imageView2 of a picker opened from imageView4 deletes its picture.
		// The slot returns to the add icon, the server answers an error for the first url, and
		// index 0 comes back empty.
		slot.performLongClick();
		App.waitFor(() -> shadowOf(slot.getDrawable()).getCreatedFromResId() == R.drawable.app_panel_add_icon_normal);
		assertNull(http(first.getUrl()));
		assertNull(handBack(form, pic, R.id.imageView1)[0]);

		set(form, R.id.tvbiaoti, "手工草帽");
		set(form, R.id.tvjiage, "25");
		set(form, R.id.tvshuliang, "6");
		set(form, R.id.tvzhekou, "0.8");
		form.findViewById(R.id.imageView21).performClick();
		App.waitFor(form::isFinishing);
		// The published goods' list image is the second picture, the one still on the server.
		JSONObject found = new JSONObject(http("/goodslisturl", "condition", "手工草帽")).getJSONArray("list").getJSONObject(0);
		assertEquals(second.getUrl(), found.getString("img_url"));
	}

	@Test
	public void sellerSeesTodaysOrdersAndRebates() throws Exception {
		// xiaoming buys meimei's dress, and shuma's phone through meimei's share, and receives the phone
		String ad = new JSONObject(http("/getaddaddurl", "uid", "3", "name", "小明", "mobile", "13800000000", "addr",
				"杭州西湖路1号", "zipCode", "310000")).getString("message");
		// The orders are set up on the server directly: an address for uid 3, then one batch with
		// an order of 1001 and an order of 2001 whose user_id '1' credits uid 1.
		String batch = new JSONObject(http("/commitorder", "data", "{uid:'3',orders:[{address:'" + ad
				+ "',list:[{pid:'1001',sku:'红色 M',price:109.65,count:2}]},{address:'" + ad
				+ "',list:[{pid:'2001',sku:'',price:1899.05,count:1,user_id:'1'}]}]}")).getString("message");
		// The whole batch is paid and shipped by the id commitorder returned; then receipt is
		// confirmed for the 2001 order only.
		server.markPaid(batch);
		server.markShipped(batch);
		JSONArray bought = new JSONObject(http("/getorder", "uid", "3", "pageIndex", "1", "pageSize", "20",
				"orderStatus", "WAIT_BUYER_CONFIRM_GOODS")).getJSONArray("orders");
		// Each getorder entry carries a list object with pid and tid; only the row for 2001 is
		// confirmed.
		for (int i = 0; i < bought.length(); i++) {
			JSONObject l = bought.getJSONObject(i).getJSONObject("list");
			if (l.getString("pid").equals("2001")) http("/comfirmorderurl", "uid", "3", "tid", l.getString("tid"));
		}

		MoreDingdanActivity orders = menu(R.id.lydingdan);
		ListView ol = (ListView) orders.findViewById(R.id.listView1);
		App.waitFor(() -> ol.getAdapter() != null);
		// Only the 1001 order is uid 1's own, so the order list holds one row. Its detail shows
		// the address and 2 × 109.65 = 219.3.
		assertEquals(1, ol.getAdapter().getCount());
		ol.performItemClick(null, 0, 0);
		Intent show = App.nextStarted();
		assertEquals(1, ((GoodsOrder) show.getSerializableExtra("goodsorder")).getGoods().size());
		String shown = App.texts(App.open(show).getWindow().getDecorView());
		assertTrue(shown, shown.contains("小明 13800000000 杭州西湖路1号 310000") && shown.contains("￥219.3"));

		MoreFanliActivity rebates = menu(R.id.lyfanli);
		ListView rl = (ListView) rebates.findViewById(R.id.listView1);
		// The rebate list holds the confirmed 2001 purchase. Tapping its header toggles the
		// visibility of the content part.
		App.waitFor(() -> rl.getAdapter() != null && rl.getChildCount() == 1);
		View rebate = rl.getChildAt(0);
		assertEquals("智能手机 大屏长续航", ((TextView) rebate.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("50.0￥", ((TextView) rebate.findViewById(R.id.tvrate)).getText().toString());
		assertEquals("小明", ((TextView) rebate.findViewById(R.id.tvbuy)).getText().toString());
		int hidden = rebate.findViewById(R.id.lycontent).getVisibility();
		rebate.findViewById(R.id.lyheader).performClick();
		assertTrue(hidden != rebate.findViewById(R.id.lycontent).getVisibility());
	}

	@Test
	public void payeeAccountAndPayPasswordNeedThePayPassword() throws Exception {
		MoreShouActivity shou = menu(R.id.lyshoukuan);
		// The form is filled from the server's pay info; the name being set shows that load is
		// done.
		App.waitFor(() -> ((TextView) shou.findViewById(R.id.etname)).getText().toString().equals("王美"));
		set(shou, R.id.etcount, "wangmei@pay.example");
		set(shou, R.id.etpwd, "000000");
		// With the wrong pay password the account change is refused; with 888888 it is saved, as
		// getpayinfo then shows.
		assertEquals("支付密码错误", toastOf(shou.findViewById(R.id.button1)));
		set(shou, R.id.etpwd, "888888");
		assertEquals("修改成功", toastOf(shou.findViewById(R.id.button1)));
		assertEquals("wangmei@pay.example", new JSONArray(http("/getpayinfo", "UserId", "1")).getJSONObject(0)
				.getString("PayAccount"));

		// button2 opens a popup for changing the pay password, where the old password must match.
		// A modify call with 666666 is accepted afterwards, showing the new password took.
		shou.findViewById(R.id.button2).performClick();
		View pwd = popup().getContentView();
		set(pwd, R.id.tvjiumima, "000000");
		set(pwd, R.id.tvxinmima, "666666");
		set(pwd, R.id.tvqueren, "666666");
		assertEquals("原支付密码错误", toastOf(pwd.findViewById(R.id.btsure1)));
		set(pwd, R.id.tvjiumima, "888888");
		assertEquals("修改成功", toastOf(pwd.findViewById(R.id.btsure1)));
		assertTrue(http("/modifyuserpayinfo", "userid", "1", "pwd", "666666", "payaccount", "a", "realName", "王美")
				.contains("\"success\":true"));
	}

	@Test
	public void menuOpensGiftOffersAndScanner() {
		MoreSongActivity song = menu(R.id.lysongliwu);
		// imageView1 finishes the gift screen; the scanner finishes on back.
		song.findViewById(R.id.imageView1).performClick();
		assertTrue(song.isFinishing());
		MoreYouhuiActivity youhui = menu(R.id.lyyouhui);
		assertEquals("优惠", ((TextView) youhui.findViewById(R.id.tv_youhui_title)).getText().toString());
		CaptureActivity scan = menu(R.id.lysaoyisao);
		scan.onBackPressed();
		assertTrue(scan.isFinishing());
	}

	/** taps a row of MyActivity's menu and opens the screen it starts */
	private <T extends Activity> T menu(int row) {
		// The popup read next is the latest one shown, the menu that iv_more has just opened.
		my.findViewById(R.id.iv_more).performClick();
		popup().getContentView().findViewById(row).performClick();
		return App.open(App.nextStarted());
	}

	/** hands what a screen finished with to the tab activity that started it, as Android's ActivityGroup does */
	private void returnToTab(Activity done, int requestCode) {
		// dispatchActivityResult is hidden from apps, so it is called by reflection. The current
		// tab tag is the who string by which main finds its child activity, and the caller is
		// null.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult",
				ClassParameter.from(String.class, main.getTabHost().getCurrentTabTag()), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, shadowOf(done).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(done).getResultIntent()), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "result"));
	}

	private static MoreFaPicActivity picker(MoreFaActivity3 form, int slot) {
		// A tap on a form slot starts the picture screen; App.open brings it up.
		form.findViewById(slot).performClick();
		return App.open(App.nextStarted());
	}

	/** taps a button of the picture screen, and hands its result to the form; gives the pictures handed back */
	private static PicInfo[] handBack(MoreFaActivity3 form, MoreFaPicActivity pic, int button) {
		pic.findViewById(button).performClick();
		App.waitFor(pic::isFinishing);
		// The result goes back with the picture screen's own intent, the one the form started it
		// with.
		shadowOf(form).receiveResult(pic.getIntent(), shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		// copyOf pads the pics array with null to five entries and makes it a PicInfo[]. Two
		// pictures give [p0, p1, null, null, null], so callers can index a slot left empty.
		return Arrays.copyOf(shadowOf(pic).getResultIntent().getParcelableArrayExtra("pics"), 5, PicInfo[].class);
	}

	/** taps a picture slot and takes a photo: the camera app writes the picture to the file it is given */
	private static void camera(Activity a, int slot) throws IOException {
		a.findViewById(slot).performClick();
		popup().getContentView().findViewById(R.id.bt_my_open_camera).performClick();
		Intent cam = App.nextStarted();
		// The camera intent carries the file Uri it should write to. Copying red.png there,
		// replacing any earlier shot, does what a camera app does, and the result carries no data.
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(Paths.get("stubs/server/pic/red.png"), Paths.get(out.getPath()), REPLACE_EXISTING);
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
	}

	/** taps a picture slot and picks a picture in the gallery, which answers with the picture's media store Uri */
	private static void gallery(Activity a, int slot) throws IOException {
		a.findViewById(slot).performClick();
		popup().getContentView().findViewById(R.id.bt_my_open_tuku).performClick();
		Intent pick = App.nextStarted();
		// A row is inserted into the collection Uri the pick intent names. Its DATA column gives
		// the file path the media store assigned, which is then filled with blue.png so the picked
		// Uri has real bytes behind it.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "blue.png");
		Uri uri = a.getContentResolver().insert(pick.getData(), v);
		try (Cursor c = a.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			Path file = Paths.get(c.getString(0));
			Files.createDirectories(file.getParent());
			// Files.copy without REPLACE_EXISTING fails if that path already holds a file.
			Files.copy(Paths.get("stubs/server/pic/blue.png"), file);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** adds a colour, size and count row (红, L, 5) through the form's add button and its popup */
	private static void addRow(Activity a) {
		a.findViewById(R.id.button1).performClick();
		// The row popup's three fields and btsure2 add the row to the form.
		View row = popup().getContentView();
		set(row, R.id.tvyanse, "红");
		set(row, R.id.tvchima, "L");
		set(row, R.id.tvshuliang, "5");
		row.findViewById(R.id.btsure2).performClick();
	}

	/**
	 * The popup shown most recently anywhere in the app; callers open it just before reading it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void set(Activity a, int id, String text) {
		set(a.getWindow().getDecorView(), id, text);
	}

	private static void set(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	/** clicks a view and gives the text of the toast that follows */
	private static String toastOf(View v) {
		// Resetting first makes shownToastCount count only toasts after this click; the wait
		// covers toasts that appear once a request returns.
		ShadowToast.reset();
		v.performClick();
		App.waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	/** the stand-in's answer to a form post (a GET without pairs) to a path or url, or null when it answers an error */
	private static String http(String path, String... kv) {
		try {
			// A path starting with http is used as it is, such as a picture url returned by the
			// server; any other path is appended to server.url().
			HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : server.url() + path).openConnection();
			if (kv.length > 0) {
				// Pairs are written as key=value joined by &, with values URL-encoded: ("uid",
				// "3", "tid", "x") gives &uid=3&tid=x, and substring(1) drops the leading &.
				// Arguments must come in key, value pairs.
				StringBuilder b = new StringBuilder();
				for (int i = 0; i < kv.length; i += 2) {
					b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
				}
				// Writing a body turns the request into a POST; without pairs it stays a GET.
				c.setDoOutput(true);
				c.getOutputStream().write(b.substring(1).getBytes("UTF-8"));
			}
			// Any status other than 200 gives null, which tests use to check that a deleted
			// picture is gone. I/O failures are rethrown unchecked.
			return c.getResponseCode() == 200 ? new String(c.getInputStream().readAllBytes(), "UTF-8") : null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void menuSettingsRowOpensTheSettings() {
		// the settings take the avatar as their shortcut icon, as from the settings button
		App.waitFor(() -> ((ImageView) my.findViewById(R.id.my_pic)).getDrawable() != null);
		SettingActivity setting = menu(R.id.lyshezhi);
		// The settings screen gets the logged-in uid as its uid extra.
		assertEquals("1", setting.getIntent().getStringExtra("uid"));
	}

	@Test
	public void publishSkipsAPickWithNoFileAndPostsOnceWhenSubmitIsTappedTwice() throws Exception {
		MoreFaActivity fa = menu(R.id.lyfabu);
		ImageView first = (ImageView) fa.findViewById(R.id.imageView2);
		// A pick with no file behind it leaves the slot on the add icon; a camera shot then fills
		// it.
		noFile(fa, R.id.imageView2);
		assertEquals(R.drawable.app_panel_add_icon_normal, shadowOf(first.getDrawable()).getCreatedFromResId());
		camera(fa, R.id.imageView2);
		fa.findViewById(R.id.button2).performClick();
		App.waitFor(() -> first.getBackground() != null);
		set(fa, R.id.tvbiaoti, "编织草帽");
		set(fa, R.id.tvjiage, "19");
		set(fa, R.id.tvshuliang, "6");
		set(fa, R.id.tvzhekou, "0.9");
		fa.findViewById(R.id.textView7).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Reset so that the toast check sees only what the two quick submits show. Only one goods
		// may reach the server, as the search by title then finds exactly one.
		ShadowToast.reset();
		fa.findViewById(R.id.imageView21).performClick();
		fa.findViewById(R.id.imageView21).performClick();
		assertTrue(ShadowToast.showedToast("正在上传"));
		App.waitFor(fa::isFinishing);
		assertEquals(1, new JSONObject(http("/goodslisturl", "condition", "编织草帽")).getJSONArray("list").length());
	}

	@Test
	public void pictureFormUploadsEveryPickAndStaysWhenAnUploadFails() throws Exception {
		MoreFaActivity3 form = App.open(new Intent(main, MoreFaActivity3.class));
		MoreFaPicActivity pic = picker(form, R.id.imageView2);
		// The picture screen gets a pick with no file, then a camera shot and a gallery picture,
		// and must upload both real ones.
		noFile(pic, R.id.imageView2);
		camera(pic, R.id.imageView2);
		gallery(pic, R.id.imageView3);
		// with the server out of reach the upload fails, and the screen stays for another try
		server.stop();
		try {
			assertEquals("图片上传错误", toastOf(pic.findViewById(R.id.button1)));
			assertFalse(pic.isFinishing());
		} finally {
			server = ShopServer.start(8866);
		}
		// The retry after the restart hands back both pictures, and each can be fetched from the
		// server.
		PicInfo[] both = handBack(form, pic, R.id.button1);
		assertTrue(http(both[0].getUrl()).length() > 0 && http(both[1].getUrl()).length() > 0);
	}

	@Test
	public void editingWaitsForTheGoodsAndKeepsItsQuantityWithoutRows() throws Exception {
		// The edit intent is taken while the server is up, since the grid it comes from needs a
		// load.
		Intent edit = editOf("1001");
		// with the server out of reach the goods do not load: a row can be added, and a submit sends nothing
		server.stop();
		try {
			MoreGaiActivity unloaded = App.open(edit);
			// The failed load shows a toast; after that, neither the added row nor the discount
			// lets a submit finish the screen.
			App.waitFor(() -> ShadowToast.shownToastCount() > 0);
			addRow(unloaded);
			set(unloaded, R.id.tvzhekou, "0.9");
			unloaded.findViewById(R.id.imageView21).performClick();
			assertFalse(unloaded.isFinishing());
		} finally {
			server = ShopServer.start(8866);
		}
		MoreGaiActivity gai = App.open(edit);
		App.waitFor(() -> ((TextView) gai.findViewById(R.id.tvbiaoti)).length() > 0);
		ListView rows = (ListView) gai.findViewById(R.id.listView1);
		// Deleting row 1 until only row 0 remains removes every SKU row. The quantity field keeps
		// 30, and the save sends Num 30.
		while (rows.getAdapter().getCount() > 1) {
			rows.getAdapter().getView(1, null, rows).findViewById(R.id.imageView1).performClick();
		}
		assertEquals("30", ((TextView) gai.findViewById(R.id.tvshuliang)).getText().toString());
		gai.findViewById(R.id.imageView21).performClick();
		App.waitFor(gai::isFinishing);
		assertEquals(30, new JSONObject(http("/goodsdetailurl/1001")).getInt("Num"));
	}

	/** long-presses the seller's own goods in the MY tab and gives the intent its edit dialog opens the edit screen with */
	private Intent editOf(String pid) {
		// Waits for the seller's three goods, walks the grid to pid, calls the long-click listener
		// and confirms with the positive button, as editingOwnGoodsSavesItUnderItsPid does.
		my.findViewById(R.id.ly_fenxiang).performClick();
		GridView mine = (GridView) my.findViewById(R.id.gv_my_like);
		App.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() >= 3);
		int at = 0;
		while (!pid.equals(((Goods) mine.getAdapter().getItem(at)).getId())) at++;
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, at, at);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> true);
		return App.nextStarted();
	}

	/** taps a picture slot and picks a picture that a provider gives no file for */
	private static void noFile(Activity a, int slot) {
		a.findViewById(slot).performClick();
		popup().getContentView().findViewById(R.id.bt_my_open_tuku).performClick();
		// The result Uri names the cn.wellador.photos authority and has no file behind it; the
		// tests expect the slot to stay on the add icon.
		shadowOf(a).receiveResult(App.nextStarted(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://cn.wellador.photos/1")));
	}
}
