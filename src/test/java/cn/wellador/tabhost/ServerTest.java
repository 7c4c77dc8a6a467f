package cn.wellador.tabhost;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import cn.wellador.stubserver.ShopServer;

/** Test classes that talk to the server stand-in, started in the test's JVM on the port the app's URLs name. */
public abstract class ServerTest {
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start(8866);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}
}
