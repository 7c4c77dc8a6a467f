package cn.wellador.tabhost;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Part of the host, not of the app: Robolectric's own TabHost and TabActivity shadows show no tab
 * content, and its ActivityThread can't launch embedded activities on SDK 35. These shadows give
 * back Android's own TabHost, TabSpec, TabActivity and ActivityGroup, and run each tab's activity
 * through Robolectric's ActivityController, with the TabActivity as its parent, as Android's
 * LocalActivityManager does.
 */
public class HostShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager real;
	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> c = started.get(id);
		if (current != null && current != c) current.pause();
		if (c == null || !c.get().getIntent().filterEquals(intent)) {
			if (c != null) c.destroy();
			try {
				c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
			org.robolectric.Shadows.shadowOf(c.get()).setParent(parent); // ShadowActivity answers getParent()
			ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
			c.create().start().postCreate(null).resume();
			started.put(id, c);
		} else if (current != c) {
			c.resume();
		}
		current = c;
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = started.get(id);
		return c == null ? null : c.get();
	}
}
}
