// Stand-in for the shop's server: the HTTP side (com.sun.net.httpserver), the table of paths and the hooks tests call.
package cn.wellador.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's server URLs at http://127.0.0.1:PORT/NAME from data kept in memory (seeded from
 * stubs/server/shop-data.json and stubs/server/pic/, read relative to the working directory).
 */
public class ShopServer {

	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** a reply that is not JSON: a page, a picture, XML */
	static class Reply {
		final String type;
		final byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** routes that take what follows them in the path (checked after the exact paths) */
	private static final String[] PREFIXES = { "/goodsdetailurl/", "/usermy", "/myfans", "/myfirends", "/pic/" };

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Shop shop;
	private final OrderApi orderApi;
	private final Map<String, Route> routes = new LinkedHashMap<>();

	private ShopServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		shop = new Shop("http://127.0.0.1:" + http.getAddress().getPort());
		GoodsApi goods = new GoodsApi(shop);
		UserApi users = new UserApi(shop);
		SocialApi social = new SocialApi(shop);
		OrderApi orders = orderApi = new OrderApi(shop);

		routes.put("/goodcateurl", goods::categories);
		routes.put("/homeurl", goods::home);
		routes.put("/goodslisturl", goods::list);
		routes.put("/goodsdetailurl/", goods::detail);
		routes.put("/goodlikesurl", goods::like);
		routes.put("/goodlikefirendsurl", goods::likers);
		routes.put("/goodsrelateurl", goods::related);
		routes.put("/goodcommenturl", goods::comment);
		routes.put("/usermylike", goods::liked);
		routes.put("/myproduct", goods::published);
		routes.put("/productdeleteurl", goods::delete);
		routes.put("/productuplaodurl", goods::publish);
		routes.put("/goodpicurl", goods::upload);
		routes.put("/picuploadurl", goods::upload);
		routes.put("/goodpicdelurl", goods::deletePic);
		routes.put("/pic/", this::picture);

		routes.put("/userlogin", users::login);
		routes.put("/usercreate", users::create);
		routes.put("/getuinfo", users::info);
		routes.put("/updateUsers", users::update);
		routes.put("/updatepwd", users::password);
		routes.put("/usermy", users::center);
		routes.put("/firendcreate", users::follow);
		routes.put("/firenddis", users::unfollow);
		routes.put("/myfans", users::fans);
		routes.put("/myfirends", users::following);
		routes.put("/searchfirends", users::search);
		routes.put("/weibousershow", users::weiboUser);

		routes.put("/goodshareuserurl", social::shareUsers);
		routes.put("/goodshareurl", social::share);
		routes.put("/allshare", social::all);
		routes.put("/firendshare", social::friends);
		routes.put("/myshare", social::mine);
		routes.put("/commentlist", social::comments);
		routes.put("/msguserlisturl", social::talks);
		routes.put("/msgbyuserurl", social::thread);
		routes.put("/sendmsgurl", social::send);
		routes.put("/weiboshare_upload", social::weibo);
		routes.put("/tweiboshare_pic", social::tweibo);

		routes.put("/getaddressurl", orders::addresses);
		routes.put("/getaddaddurl", orders::addAddress);
		routes.put("/commitorder", orders::commit);
		routes.put("/gopayorder", orders::payPage);
		routes.put("/getorder", orders::buyerOrders);
		routes.put("/closeorderurl", orders::close);
		routes.put("/comfirmorderurl", orders::confirm);
		routes.put("/todayorder", orders::sellerOrders);
		routes.put("/getreturnurl", orders::rebates);
		routes.put("/getpayinfo", orders::payInfo);
		routes.put("/modifyuserpayinfo", orders::savePayInfo);
		routes.put("/updatepaypwd", orders::payPassword);
		routes.put("/QxtSms/QxtFirewall", orders::sms);
		routes.put("/apploadurl", this::appPage);

		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	/** starts the server on 127.0.0.1:port (0 picks a free port) */
	public static ShopServer start(int port) {
		try {
			ShopServer s = new ShopServer(port);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("shop server stand-in did not start on port " + port + ": " + e, e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** the base address, e.g. http://127.0.0.1:8866 */
	public String url() {
		return shop.base;
	}

	/** the billing side: marks the unpaid orders of a tid (or of a whole submission id) paid */
	public boolean markPaid(String tid) {
		synchronized (shop) {
			return orderApi.move(tid, "WAIT_BUYER_PAY", "WAIT_SELLER_SEND_GOODS");
		}
	}

	/** the seller's side, which has no screen: ships the paid orders of a tid (or submission id) */
	public boolean markShipped(String tid) {
		synchronized (shop) {
			return orderApi.move(tid, "WAIT_SELLER_SEND_GOODS", "WAIT_BUYER_CONFIRM_GOODS");
		}
	}

	/** the state name of an order, or null */
	public String orderState(String tid) {
		synchronized (shop) {
			List<Shop.Order> l = orderApi.find(tid, false);
			return l.isEmpty() ? null : l.get(0).state;
		}
	}

	/** every message the SMS gateway got: its parameters plus id and time */
	public List<Map<String, String>> smsMessages() {
		synchronized (shop) {
			return new ArrayList<>(shop.sms);
		}
	}

	/** every weibo post shared through weiboshare_upload and tweiboshare_pic */
	public List<Map<String, String>> weiboPosts() {
		synchronized (shop) {
			return new ArrayList<>(shop.weibo);
		}
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
		System.out.println("shop server stand-in at " + s.url());
		Thread.currentThread().join();
	}

	private Object picture(Req r) {
		Shop.Pic p = shop.pics.get(r.rest);
		return p == null ? null : new Reply(r.rest.endsWith(".png") ? "image/png" : "image/jpeg", p.data);
	}

	/** apploadurl: the download page the QR code points at */
	private Object appPage(Req r) {
		String page = "<html><head><meta charset=\"utf-8\"><title>客户端下载</title></head><body><h3>客户端下载</h3><p>"
				+ shop.onSale().size() + " 件商品在售，请用手机打开本页下载客户端。</p></body></html>";
		return page;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Charset cs = path.startsWith("/QxtSms/") ? Charset.forName("GBK") : StandardCharsets.UTF_8;
			Req r = new Req(ex, cs);
			Route route = routes.get(path);
			for (int i = 0; route == null && i < PREFIXES.length; i++) {
				if (path.startsWith(PREFIXES[i])) {
					route = routes.get(PREFIXES[i]);
					r.rest = path.substring(PREFIXES[i].length());
				}
			}
			Object out = null;
			if (route != null) {
				synchronized (shop) {
					out = route.handle(r);
				}
			}
			if (out == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof Reply) {
				send(ex, 200, ((Reply) out).type, ((Reply) out).body);
			} else if (out instanceof JSONObject || out instanceof JSONArray) {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "text/html; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
