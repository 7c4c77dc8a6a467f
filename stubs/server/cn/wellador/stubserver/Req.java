// Stand-in for the shop's server: one request with its parameters (query, form body or multipart) and uploaded files.
package cn.wellador.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class Req {
	final String path;
	/** what follows a prefix route, e.g. the uid of /usermy<uid> or the pid of /goodsdetailurl/<pid> */
	String rest = "";
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();

	Req(HttpExchange ex, Charset queryCharset) throws IOException {
		path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, queryCharset);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0) {
			return;
		}
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			multipart(body, attr(type, "boundary"));
		} else {
			Charset cs = charset(type);
			form(new String(body, cs), cs);
		}
	}

	/** the parameter, or "" when it was not sent */
	String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	int num(String name, int def) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void form(String text, Charset cs) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
	}

	// parts look like: --boundary CRLF headers CRLF CRLF data CRLF --boundary ... --boundary--
	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String disposition = "", type = null;
			for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				String low = line.toLowerCase();
				if (low.startsWith("content-disposition:")) {
					disposition = line;
				} else if (low.startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(disposition, "name");
			if (attr(disposition, "filename") != null) {
				files.put(name, data);
			} else if (name != null) {
				params.put(name, new String(data, charset(type)));
			}
			pos = next;
		}
	}

	/** a key=value attribute of a header, e.g. boundary of a Content-Type */
	static String attr(String header, String key) {
		for (String part : header.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith(key + "=")) {
				String v = part.substring(key.length() + 1).trim();
				return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static Charset charset(String type) {
		String cs = type == null ? null : attr(type, "charset");
		try {
			return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
		} catch (Exception e) {
			return StandardCharsets.UTF_8;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
