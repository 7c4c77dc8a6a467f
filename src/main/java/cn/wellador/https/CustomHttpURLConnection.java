/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as UTF-8 text, or null
 * on failure. GET, form post and a multipart image upload with progress callbacks each configure a
 * connection and pass it to read. read checks the status, collects the body and disconnects.
 * Exceptions are caught in the public methods, which print them and return null.
 */
package cn.wellador.https;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.wellador.interf.NoticeOKInterface;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * HttpURLConnection 访问，返回服务器的文本，失败返回 null
 */
public class CustomHttpURLConnection {

	/** get 请求 **/
	public static String GetFromWebByHttpUrlConnection(Context context, String url) {
		try {
			// A fresh connection defaults to GET; read triggers the actual request.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 表单 post，UTF-8 编码 **/
	public static String PostFormFromWebByHttpURLConnection(Context context,
			String url, NameValuePair... nvps) {
		try {
			// Encoded to bytes first so the fixed length counts UTF-8 bytes rather than
			// characters.
			byte[] body = URLEncodedUtils.format(Arrays.asList(nvps), "UTF-8")
					.getBytes("UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The declared length must equal the bytes written exactly, or the request fails.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * multipart 上传。imgByte 参数是 Base64 的图片，解码后作为文件发送，
	 * 每写出一段就把已发送的图片字节数交给 progress；其余参数作为文字发送
	 */
	public static String PostFromWebByHttpURLConnectionFile(Context context,
			String url, NoticeOKInterface progress, NameValuePair... nvps) {
		// Built from the current time so each upload gets its own boundary text.
		String boundary = "----wellador" + System.currentTimeMillis();
		try {
			StringBuilder head = new StringBuilder();
			// Stays empty if no imgByte parameter is given, and an empty file part is still sent.
			// If imgByte appears twice, the last one wins.
			byte[] data = new byte[0];
			for (NameValuePair nvp : nvps) {
				if ("imgByte".equals(nvp.getName())) {
					// Invalid base64 throws here; the catch below turns it into null before any
					// connection is opened.
					data = Base64.decode(nvp.getValue(), Base64.DEFAULT);
					continue;
				}
				head.append("--").append(boundary).append("\r\n");
				head.append("Content-Disposition: form-data; name=\"")
						.append(nvp.getName()).append("\"\r\n");
				head.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
				head.append(nvp.getValue()).append("\r\n");
			}
			// The file part header always goes last in the head, after every text part.
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"imgByte\"; filename=\"imgByte.jpg\"\r\n");
			head.append("Content-Type: image/jpeg\r\n\r\n");
			byte[] start = head.toString().getBytes("UTF-8");
			// The closing delimiter follows the image bytes and ends the multipart body.
			byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			// 定长流式发送，进度才是真正写到网络的字节
			conn.setFixedLengthStreamingMode(start.length + data.length + end.length);
			OutputStream out = conn.getOutputStream();
			out.write(start);
			int sent = 0;
			// Writes in chunks of up to 4096 bytes. 10000 bytes report 4096, 8192 and then 10000.
			// progress must be non-null whenever the image has bytes; a null one throws inside the
			// loop and the method returns null.
			while (sent < data.length) {
				int len = Math.min(4096, data.length - sent);
				out.write(data, sent, len);
				sent += len;
				progress.ShowOk(sent);
			}
			out.write(end);
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 只有 200 才返回内容
	private static String read(HttpURLConnection conn) throws Exception {
		try {
			// Asking for the code sends the request if it has not gone yet. Any status other than
			// 200 gives null.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.i("请求失败", conn.getURL() + " " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			// Decodes as UTF-8 whatever charset the server states.
			return bos.toString("UTF-8");
		} finally {
			// Runs on every path, including the non-200 return and exceptions.
			conn.disconnect();
		}
	}
}
