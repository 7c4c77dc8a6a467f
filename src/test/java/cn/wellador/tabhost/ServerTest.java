package cn.wellador.tabhost;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import cn.wellador.stubserver.ShopServer;

/** Test classes that talk to the server stand-in, started in the test's JVM on the port the app's URLs name. */
public abstract class ServerTest {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start(8866);
	}

	/**
	 * Ends the background work the test started, and runs its results, so that none runs in the next test.
	 * The app's AsyncTasks run one at a time on SERIAL_EXECUTOR, so a task queued after them runs once each
	 * has posted its result to the main looper; its image and category downloads run on plain threads,
	 * named Thread-N. Results that start new work go round again.
	 */
	@After
	public void finishBackgroundWork() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (true) {
			FutureTask<Void> last = new FutureTask<>(() -> {}, null);
			AsyncTask.SERIAL_EXECUTOR.execute(last);
			last.get(15, TimeUnit.SECONDS);
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().startsWith("Thread-")) t.join(15000);
			}
			if (main.isIdle()) return;
			main.idle();
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
