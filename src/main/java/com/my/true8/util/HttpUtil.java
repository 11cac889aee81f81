/*
 * Fetches HTTP resources with GET in two ways. httPInputStream opens an HttpURLConnection and
 * returns the response body stream, which readBytes can then drain into a byte array and close.
 * get uses the Apache client instead, builds its query with parseToUrl and returns the whole body
 * as a UTF-8 string, or "" when the status is not 200 or the request fails.
 */
package com.my.true8.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	public static InputStream httPInputStream(String url, String page,
			String size) {
		InputStream is = null;
		HttpURLConnection conn = null;
		if (url != null) {
			StringBuffer Myurl = new StringBuffer(url);
			// The paging suffix needs both page and size: base "list" with page 2 and size 10
			// becomes "list/p/2/r/10".
			if (page != null && size != null) {
				Myurl.append("/p/").append(page).append("/r/").append(size);
			}
			try {
				URL requestUrl = new URL(Myurl.toString());
				conn = (HttpURLConnection) requestUrl
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(60000); // 60s
				conn.setConnectTimeout(60000);
				int code = conn.getResponseCode();
				// On 200 the open stream is handed back and the connection stays open while the
				// caller reads it; any other status gives null.
				if (code == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
				} else {
					conn.disconnect();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return is;
	}

	/**
	 * Reads the stream 1024 bytes at a time until end of stream, then closes it; a null stream
	 * gives null.
	 */
	public static byte[] readBytes(InputStream is) throws IOException {

		byte[] result = null;
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len = -1;

			while ((len = is.read(b)) != -1) {
				baos.write(b, 0, len);
			}
			result = baos.toByteArray();
			baos.close();
			is.close();
		}
		return result;
	}

	public static String get(String url, List<NameValuePair> list) {

		String result = "";
		Log.d("1", "1");
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);
		String totalurl;
		// A null list sends url unchanged.
		if (list != null) {
			totalurl = parseToUrl(url, list);

		} else {
			totalurl = url;
		}

		HttpGet httpRequest = new HttpGet(totalurl);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		// any failure leaves the result empty
		try {
			try {
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				Log.d("response", "=" + httpResponse.getStatusLine().getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					Log.d("resultresult=", "2" + result);
				}
			} catch (ClientProtocolException e) {
				Log.e("httptools 类Protocol", e.getMessage());
				// Rethrown only to reach the outer catch, which drops every Throwable.
				throw e;
			} catch (IOException e1) {
				Log.e("httptools io", e1.getMessage());
				throw e1;
			}
		} catch (Throwable e) {
		} finally {
			// Closes the client's connections, whatever the reply.
			httpclient.getConnectionManager().shutdown();
		}
		return result;

	}

	public static String get(String url) {
		return get(url, null);
	}

	/**
	 * Appends key=value pairs joined by & directly after url, adding no "?" and no URL encoding,
	 * so url must already end with its separator; base "api?" with a=1 and b=2 gives
	 * "api?a=1&b=2", and an empty list returns url unchanged.
	 */
	public static String parseToUrl(String url, List<NameValuePair> list) {
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		for (int j = 0; j < list.size(); j++) {
			String key = list.get(j).getName();
			String value = list.get(j).getValue();
			Log.d(key, value);
			builder.append(key + "=" + value);
			if (j < list.size() - 1) {
				builder.append("&");
			}
		}
		String totalString = builder.toString();
		Log.d("totalString=", totalString);
		return totalString;
	}

}
