package cn.wellador.tabhost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's app start, not a test: FlashActivity from the launcher under Robolectric, against
 * the server stand-in already running on 127.0.0.1:8866, through to MainActivity. Prints what the
 * screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
		MainActivity main = App.launch();
		long end = System.currentTimeMillis() + 3000;
		App.waitFor(() -> System.currentTimeMillis() > end);
		show(main, "target/start.png");
	}

	/** Prints the texts an activity shows and saves its window as a PNG. */
	static void show(Activity a, String png) throws IOException {
		View v = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName() + " shows:\n" + App.texts(v));
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}
}
