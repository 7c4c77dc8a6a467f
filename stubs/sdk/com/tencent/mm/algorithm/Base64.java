// Stand-in for the WeChat SDK's Base64: decoding is handed on to the platform's android.util.Base64.
package com.tencent.mm.algorithm;

public class Base64 {

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
