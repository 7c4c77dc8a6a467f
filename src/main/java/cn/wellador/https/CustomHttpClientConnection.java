/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as UTF-8 text, or null
 * on any failure. Form posts and GETs with query parameters, as well as two multipart upload entry
 * points, all build a request and hand it to execute. execute makes a new client for each call and
 * shuts it down afterwards. Every exception is caught in the public methods, which print it and
 * return null, so callers see only text or null. The Context argument is accepted but never used.
 */
package cn.wellador.https;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.Arrays;

/**
 * HttpClient 访问，全部返回服务器的文本，失败返回 null
 */
public class CustomHttpClientConnection {

	/** 表单 post，UTF-8 编码 **/
	public static String PostFromWebByHttpClient(Context context, String url,
			NameValuePair... nvps) {
		try {
			HttpPost post = new HttpPost(url);
			// The body encodes the varargs in order; passing no pairs sends an empty form.
			post.setEntity(new UrlEncodedFormEntity(Arrays.asList(nvps), "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** get 请求，参数拼在地址后面 **/
	public static String getFromWebByHttpClient(Context context, String url,
			NameValuePair... nvps) {
		// With no parameters the address is used unchanged.
		if (nvps.length > 0) {
			// Uses "&" if the address already has a query, else "?". For example "/list?x=1" with
			// k="a b" becomes "/list?x=1&k=a+b".
			url += (url.contains("?") ? "&" : "?")
					+ URLEncodedUtils.format(Arrays.asList(nvps), "UTF-8");
		}
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 文件上传：pic 参数是本地文件路径 **/
	public static String PostFromWebByHttpClientFile(Context context,
			String url, NameValuePair... nvps) {
		// Same upload as the method below; only the name of the file part differs.
		return postFile(url, "pic", nvps);
	}

	/** 文件上传：imgByte 参数是本地文件路径 **/
	public static String PostFromWebByHttpClientForFile(Context context,
			String url, NameValuePair... nvps) {
		return postFile(url, "imgByte", nvps);
	}

	/** multipart post，名字为 fileKey 的参数作为文件发送，其余作为文字 **/
	private static String postFile(String url, String fileKey,
			NameValuePair... nvps) {
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			ContentType text = ContentType.create("text/plain", "UTF-8");
			for (NameValuePair nvp : nvps) {
				// A parameter named exactly fileKey becomes a file part read from the path in its
				// value. Every other parameter becomes a UTF-8 text part in the order given.
				if (fileKey.equals(nvp.getName())) {
					builder.addBinaryBody(nvp.getName(), new File(nvp.getValue()));
				} else {
					builder.addTextBody(nvp.getName(), nvp.getValue(), text);
				}
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 只有 200 才返回内容
	private static String execute(HttpUriRequest request) throws Exception {
		// A new client is made for each call, so no connections are shared between requests.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			// Any status other than 200, including other 2xx codes, is logged and gives null.
			if (code != HttpStatus.SC_OK) {
				Log.i("请求失败", request.getURI() + " " + code);
				return null;
			}
			// The body must be read here, before the finally block shuts the connection manager
			// down and closes the stream.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Runs whether the request returned or threw, so each client is released.
			client.getConnectionManager().shutdown();
		}
	}
}
