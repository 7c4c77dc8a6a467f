/*
 * Drives the MY tab of MainActivity under Robolectric against the server that ServerTest provides.
 * Each test creates or logs in a user through Social, opens the tab with Social.tab, taps views,
 * then checks both the screen and the server's answers to post calls. Likes, shares and
 * firendcreate entries are put on the server before the tab opens, so that its first load must
 * already count them. The gv_my_like grid serves both the liked and the shared lists, and the
 * ly_like and ly_fenxiang rows switch what it shows.
 */
package cn.wellador.tabhost;

import static cn.wellador.tabhost.Social.count;
import static cn.wellador.tabhost.Social.counts;
import static cn.wellador.tabhost.Social.post;
import static cn.wellador.tabhost.Social.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.wellador.entity.Goods;

/** The MY tab: one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends ServerTest {
	/**
	 * Creates a seller with Social.seller, then logs in as that seller so the tab opened next
	 * belongs to them. The second argument shows up as the shared count: 21 for seller21, 2 for
	 * eager. Returns the id used in the post calls.
	 */
	private static String seller(String name, int n) throws Exception {
		String me = Social.seller(name, n);
		Social.login(me, name);
		return me;
	}

	@Test
	public void showsCountsLikesAndSharedGoodsWithLoadMore() throws Exception {
		String me = seller("seller21", 21);
		// Two likes and one firendcreate post, made before the tab opens, give the 2 and the 1 in
		// the counts line below.
		post("goodlikesurl", "uid", me, "pid", "1001");
		post("goodlikesurl", "uid", me, "pid", "2001");
		post("firendcreate", "uid", me, "createid", "1");
		MyActivity my = Social.tab(R.id.button4, "MY");
		GridView gv = (GridView) my.findViewById(R.id.gv_my_like);
		count(gv, 2);
		// Read in order: name, likes, shared goods, firendcreate entries, then a last count. That
		// is 2 from the two likes, 21 from seller and 1 from the single firendcreate post.
		assertEquals("seller21 2 21 1 0", counts(my));

		// unlike the newest liked goods (2001, liked by one), like it again, unlike it
		View row = Social.row(gv, 0), heart = row.findViewById(R.id.iv_xihuangood_like);
		// Each heart tap toggles the like, and the tab's like count goes 2 → 1 → 2 → 1. Waiting on
		// that count lets each round trip finish before the next tap.
		heart.performClick();
		App.waitFor(() -> "1".equals(text(my, R.id.tv_my_like)));
		// The row's own counter drops to 0 because this seller was the goods' only liker.
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_likegood_itemcount)).getText().toString());
		heart.performClick();
		App.waitFor(() -> "2".equals(text(my, R.id.tv_my_like)));
		// Checks the server side: the re-like put 2001 back in the user's like list.
		assertTrue(post("usermylike", "uid", me).contains("\"id\":\"2001\""));
		heart.performClick();
		App.waitFor(() -> "1".equals(text(my, R.id.tv_my_like)));
		// Reopening the liked list reloads it, and with 2001 unliked only 1001 is left.
		my.findViewById(R.id.ly_like).performClick();
		count(gv, 1);

		// The shared list first shows 20 of the 21 goods with the load-more view visible. One tap
		// loads the 21st and hides the view, as no further page is left.
		my.findViewById(R.id.ly_fenxiang).performClick();
		count(gv, 20);
		View more = my.findViewById(R.id.iv_more_loadding);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		count(gv, 21);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void longPressOnSharedGoodsEditsOrDeletesIt() throws Exception {
		String me = seller("deleter", 2);
		MyActivity my = Social.tab(R.id.button4, "MY");
		GridView gv = (GridView) my.findViewById(R.id.gv_my_like);
		// Waiting until the shared count reads 2 makes sure the tab's load has come back before
		// the list is switched.
		App.waitFor(() -> "2".equals(text(my, R.id.tv_my_fenxiang)));
		my.findViewById(R.id.ly_fenxiang).performClick();
		count(gv, 2);
		// The first row's pid is kept to check the edit intent and, later, that the deleted goods
		// is gone on the server.
		String pid = ((Goods) gv.getAdapter().getItem(0)).getId();

		Social.row(gv, 0).performLongClick();
		// The long press shows an AlertDialog whose positive button edits and whose neutral button
		// deletes. Idling the main looper runs what the click posts before the started intent is
		// read.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent edit = App.nextStarted();
		assertEquals(MoreGaiActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(pid, edit.getStringExtra("pid"));

		Social.row(gv, 0).performLongClick();
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		count(gv, 1);
		assertEquals("1", text(my, R.id.tv_my_fenxiang));
		// The server's list must still hold an item, yet not the deleted pid.
		assertTrue(post("myproduct", "uid", me).contains("\"list\":[{") && !post("myproduct", "uid", me).contains(pid));
	}

	@Test
	public void newAvatarFromGalleryOrCameraIsCroppedAndUploaded() throws Exception {
		String me = seller("avatar", 0);
		MyActivity my = Social.tab(R.id.button4, "MY");
		my.findViewById(R.id.iv_my_pic_radius).performClick();
		// Tapping the avatar opens a popup menu; its view is kept and reused for the camera path
		// further down.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		menu.findViewById(R.id.bt_my_open_tuku).performClick();
		IntentForResult pick = shadowOf(my).getNextStartedActivityForResult();
		// The gallery pick uses request code 1, the camera 2 and the crop 3. The crop must be fed
		// the Uri the gallery answered with.
		assertEquals(Intent.ACTION_PICK + " 1", pick.intent.getAction() + " " + pick.requestCode);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(my).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP 3 " + photo, crop.intent.getAction() + " " + crop.requestCode + " " + crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the data extra. After the upload, usermy must point to
		// an uploaded picture and a non-empty local copy must exist under files/mypic/<uid>.jpg.
		shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		App.waitFor(() -> ShadowToast.showedToast("头像上传成功"));
		assertTrue(new JSONObject(post("usermy" + me)).getJSONArray("tabdata").getJSONObject(0).getString("pic").contains("/pic/up"));
		assertTrue(new File(my.getFilesDir(), "mypic/" + me + ".jpg").length() > 0);

		menu.findViewById(R.id.bt_my_open_camera).performClick();
		IntentForResult shot = shadowOf(my).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 2", shot.intent.getAction() + " " + shot.requestCode);
		// The camera answers with no data Intent, so the crop has to take its input from the
		// EXTRA_OUTPUT Uri the camera intent carried.
		shadowOf(my).receiveResult(shot.intent, Activity.RESULT_OK, null);
		crop = shadowOf(my).getNextStartedActivityForResult();
		assertEquals(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
	}

	@Test
	public void orderButtonsAndSellerMenuOpenTheirScreens() {
		// Logs in uid 1 directly, since this test only checks which screens are started.
		Social.login("1", "美美小店");
		MyActivity my = Social.tab(R.id.button4, "MY");
		int[] orders = { R.id.lydaifukuan, R.id.lydaifahuo, R.id.lydaishouhuo, R.id.lyyiwancheng };
		Class<?>[] lists = { OrderWeifukuanActivity.class, OrderDaifahuoActivity.class, OrderDaishouhuoActivity.class,
				OrderFinishActivity.class };
		// The four order rows on the tab and the first four menu entries must open the same four
		// order lists, paired by index.
		for (int i = 0; i < orders.length; i++) {
			my.findViewById(orders[i]).performClick();
			assertEquals(lists[i].getName(), App.nextStarted().getComponent().getClassName());
		}
		my.findViewById(R.id.iv_more).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] entries = { R.id.lydaifukuan, R.id.lydaifahuo, R.id.lydaishouhuo, R.id.lyyiwancheng, R.id.lysongliwu,
				R.id.lysaoyisao, R.id.lyyouhui, R.id.lydingdan, R.id.lyfanli, R.id.lyshoukuan, R.id.lyfabu };
		Class<?>[] screens = { OrderWeifukuanActivity.class, OrderDaifahuoActivity.class, OrderDaishouhuoActivity.class,
				OrderFinishActivity.class, MoreSongActivity.class, com.google.zxing.CaptureActivity.class,
				MoreYouhuiActivity.class, MoreDingdanActivity.class, MoreFanliActivity.class, MoreShouActivity.class,
				MoreFaActivity.class };
		// Each of the eleven menu entries must start its screen, and resolveActivity must find it,
		// so an entry whose activity the package does not declare fails here.
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			Intent it = App.nextStarted();
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			assertTrue(my.getPackageManager().resolveActivity(it, 0) != null);
		}
		// One entry is started for a result, with request code 200; SellerTest returns the publish
		// screen's result to the tab under that same code.
		assertEquals(200, shadowOf(my).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aTabTappedBeforeTheCountsArriveLeavesTheLikedGoodsShownOnce() throws Exception {
		// Two shared goods and one like are on the server before the tab opens.
		String me = seller("eager", 2);
		post("goodlikesurl", "uid", me, "pid", "1001");
		MyActivity my = Social.tab(R.id.button4, "MY");
		// The shared row is tapped before the tab's counts have come back; finishBackgroundWork
		// then lets the pending loads finish.
		my.findViewById(R.id.ly_fenxiang).performClick();
		finishBackgroundWork();
		assertEquals("eager 1 2 0 0", counts(my));
		GridView gv = (GridView) my.findViewById(R.id.gv_my_like);
		// The grid must hold the liked goods exactly once: a single item, 1001, neither doubled by
		// the overlapping loads nor replaced by the shared list.
		assertEquals(1, gv.getAdapter().getCount());
		assertEquals("1001", ((Goods) gv.getAdapter().getItem(0)).getId());
	}
}
