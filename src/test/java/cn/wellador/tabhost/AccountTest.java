/*
 * End-to-end Robolectric tests of the account screens against the test server from ServerTest:
 * register, login, failed logins, profile edit, password change, shop QR, map, launcher shortcut
 * and logout. Helpers open screens through App, fill in fields, tap buttons and wait for async
 * results. A stored login is written the way the app saves one, so startup picks it up.
 */
package cn.wellador.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.wellador.config.CommonConfig;
import cn.wellador.entity.LoginInfo;
import cn.wellador.tools.LoginInfoKeeper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
	@Before
	public void loggedOut() {
		CommonConfig.globalInfo = null;
	}

	/** launches the app with a login kept the way the app keeps one */
	static MainActivity as(String uid, String name, String pic) {
		LoginInfo li = new LoginInfo();
		li.setUid(uid);
		li.setScreen_name(name);
		// The avatar URL points at the test server's /pic/ path.
		li.setPic(server.url() + "/pic/" + pic);
		LoginInfoKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), li);
		return App.launch();
	}

	/** fills LoginActivity and taps the login or register button; gives the screen */
	static Activity login(Intent intent, int button, String name, String pwd) {
		Activity a = App.open(intent);
		((EditText) a.findViewById(R.id.tx_loginname)).setText(name);
		((EditText) a.findViewById(R.id.tx_loginpwd)).setText(pwd);
		// Reset first so the wait below only sees a toast from this tap.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// A success finishes the screen; a failure leaves it open and shows a toast.
		App.waitFor(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
		return a;
	}

	/** taps a bottom tab; gives the intent LoginActivity was started with, if any */
	static Intent tab(MainActivity main, int button) {
		main.findViewById(button).performClick();
		// When logged out, the MY and DONGTAI tabs start LoginActivity instead of switching.
		return App.nextStarted();
	}

	/** MY tab, then its settings button */
	static Activity settings(MainActivity main) {
		tab(main, R.id.button4);
		return tap(main.getCurrentActivity(), R.id.bt_my_setting);
	}

	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return App.open(App.nextStarted());
	}

	@Test
	public void registerFromMyTabLandsOnMyAsTheNewUser() {
		MainActivity main = App.launch();
		Intent i = tab(main, R.id.button4);
		// The MY tab passes where=my, which LoginActivity maps back to button4.
		assertEquals("my", i.getStringExtra("where"));
		Activity a = login(i, R.id.bt_login_reg, "xiaohong", "abc123");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String uid = CommonConfig.globalInfo.getUid();
		// The stored login matches the global one, so it outlasts a restart.
		assertEquals(uid, LoginInfoKeeper.readAccessToken(a).getUid());
		assertEquals("MY", main.getTabHost().getCurrentTabTag());
		TextView name = (TextView) main.getCurrentActivity().findViewById(R.id.tv_my_username);
		App.waitFor(() -> "xiaohong".equals(name.getText().toString()));
	}

	@Test
	public void logInFromDongtaiTabShowsTheFeed() {
		MainActivity main = App.launch();
		Intent i = tab(main, R.id.button3);
		// The server holds this account as uid 1.
		assertTrue(login(i, R.id.bt_login_login, "meimei", "123456").isFinishing());
		assertEquals("1", CommonConfig.globalInfo.getUid());
		// the login's picture is saved where the next start and an avatar upload look for it
		App.waitFor(() -> new File(main.getFilesDir(), "mypic/1.jpg").length() > 0);
		assertEquals("1.jpg", LoginInfoKeeper.readAccessToken(main).getPic_path());
		// Opened from DONGTAI, so login returns to that tab, whose feed then loads.
		assertEquals("DONGTAI", main.getTabHost().getCurrentTabTag());
		ListView lv = (ListView) main.getCurrentActivity().findViewById(R.id.lv_good_shareds);
		App.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
	}

	@Test
	public void wrongPasswordEmptyFieldOrTakenNameLogsNobodyIn() {
		Intent i = tab(App.launch(), R.id.button4);
		// An empty password shows a prompt without sending a request.
		Activity a = login(i, R.id.bt_login_login, "meimei", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		// The same name with a wrong password fails as a login, then as a register because the
		// name exists; each toast comes from the error text its button set.
		a = login(i, R.id.bt_login_login, "meimei", "654321");
		assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
		a = login(i, R.id.bt_login_reg, "meimei", "654321");
		assertEquals("注册失败，用户名已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Nothing was kept: the global login is timed out and the stored uid is empty.
		assertTrue(CommonConfig.globalInfo.timeOut());
		assertEquals("", LoginInfoKeeper.readAccessToken(a).getUid());
	}

	@Test
	public void nicknameAndSexAreSavedAndSurviveARestart() {
		MainActivity main = as("3", "小明", "gray.png");
		Activity edit = tap(settings(main), R.id.bt_my_setting_edit);
		EditText nick = (EditText) edit.findViewById(R.id.editText1);
		App.waitFor(() -> "小明".equals(nick.getText().toString()));
		nick.setText("明明");
		// tvgirl selects female; the reloaded screen marks it with the sex_selected drawable.
		edit.findViewById(R.id.tvgirl).performClick();
		edit.findViewById(R.id.btsave).performClick();
		App.waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		// a saved female loads as female
		Activity again = App.open(edit.getIntent());
		App.waitFor(() -> "明明".equals(((EditText) again.findViewById(R.id.editText1)).getText().toString()));
		TextView girl = (TextView) again.findViewById(R.id.tvgirl);
		assertEquals(R.drawable.sex_selected, shadowOf(girl.getCompoundDrawables()[0]).getCreatedFromResId());

		// Clearing the global login and relaunching shows the new nickname comes from storage, not
		// memory.
		CommonConfig.globalInfo = null;
		App.launch();
		assertEquals("明明", CommonConfig.globalInfo.getScreen_name());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		Activity pwd = tap(settings(as("2", "数码之家", "purple.png")), R.id.bt_my_setting_update);
		// The same screen is used twice: a wrong old password fails first, then the right one
		// succeeds.
		assertEquals("原密码错误", changePassword(pwd, "000000"));
		assertEquals("修改成功", changePassword(pwd, "123456"));
		Intent login = new Intent(pwd, LoginActivity.class);
		// The old password no longer logs in; the new one does.
		assertFalse(login(login, R.id.bt_login_login, "shuma", "123456").isFinishing());
		assertTrue(login(login, R.id.bt_login_login, "shuma", "newpwd").isFinishing());
		assertEquals("2", CommonConfig.globalInfo.getUid());
	}

	static String changePassword(Activity pwd, String old) {
		((EditText) pwd.findViewById(R.id.editText1)).setText(old);
		((EditText) pwd.findViewById(R.id.editText2)).setText("newpwd");
		((EditText) pwd.findViewById(R.id.editText3)).setText("newpwd");
		ShadowToast.reset();
		// On the password screen, bt_login_reg is the submit button.
		pwd.findViewById(R.id.bt_login_reg).performClick();
		App.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shopQrShowsTheCodeMyActivityWrote() {
		Activity qr = tap(settings(as("1", "美美小店", "orange.png")), R.id.button1);
		// The QR screen gets the shop's uid and shows a bitmap for it.
		assertEquals("1", qr.getIntent().getStringExtra("uid"));
		ImageView iv = (ImageView) qr.findViewById(R.id.imageView1);
		assertNotNull(((BitmapDrawable) iv.getDrawable()).getBitmap());
	}

	@Test
	public void mapShowsWhereTheDeviceIs() {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(31.23);
		l.setLongitude(121.47);
		// Plants a GPS last-known fix that the map screen should print.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Activity map = tap(settings(as("1", "美美小店", "orange.png")), R.id.btl);
		String shown = ((TextView) map.findViewById(R.id.tv_amap_position)).getText().toString();
		assertTrue(shown, shown.contains("31.23") && shown.contains("121.47"));
	}

	@Test
	public void shortcutOpensTheShopFromTheLauncher() {
		settings(as("1", "美美小店", "orange.png")).findViewById(R.id.button2).performClick();
		// button2 broadcasts a launcher install-shortcut intent; its EXTRA_SHORTCUT_INTENT is what
		// the launcher would start.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		App.open((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		// Idling lets delayed starts run before each next started screen is opened; the last one
		// must be MyActivity showing the shop.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		App.open(App.nextStarted());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Activity shop = App.open(App.nextStarted());
		assertTrue(shop instanceof MyActivity);
		TextView name = (TextView) shop.findViewById(R.id.tv_my_username);
		App.waitFor(() -> "美美小店".equals(name.getText().toString()));
	}

	@Test
	public void logoutClearsTheLoginAndGoesHome() {
		MainActivity main = as("1", "美美小店", "orange.png");
		Activity set = settings(main);
		set.findViewById(R.id.bt_my_setting_exit).performClick();
		assertTrue(set.isFinishing());
		((ShadowActivity) Shadow.extract(main)).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), null);
		assertEquals("HOME", main.getTabHost().getCurrentTabTag());
		assertTrue(CommonConfig.globalInfo.timeOut());
		assertEquals("", LoginInfoKeeper.readAccessToken(main).getUid());
		// Once logged out, the MY tab asks for login again.
		assertEquals(LoginActivity.class.getName(), tab(main, R.id.button4).getComponent().getClassName());
	}
}
