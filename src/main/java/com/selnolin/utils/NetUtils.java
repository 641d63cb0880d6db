/*
 * Sends parameters to the server as a POST form body or a GET query, both built by encode, and
 * reads the reply through read, which disconnects in every case. Both methods allow 15 s to
 * connect and 30 s to read. Network failures reach the caller as exceptions, while a status other
 * than 200 gives an empty string.
 */
package com.selnolin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls of the screens. Each returns the reply body, or "" when the server answers with an
 * error status.
 */
public class NetUtils {

	/** Posts params as a url-encoded form. */
	public static String sendByClientPost(String url, Map<String, Object> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The body must be fully written and closed before read asks for the status.
		out.write(encode(params).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/** Appends params to url as its query. */
	public static String sendByGet(String url, Map<String, Object> params) throws Exception {
		String query = encode(params);
		HttpURLConnection conn = (HttpURLConnection) new URL(
				query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return read(conn);
	}

	/**
	 * Joins entries as key=value with '&', both URL-encoded as UTF-8, in the map's iteration
	 * order; values go through String.valueOf, so a null value is sent as the text null.
	 */
	private static String encode(Map<String, Object> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			// Any status other than 200, 201 and 204 included, yields "" without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;)
				buf.write(b, 0, n);
			in.close();
			// The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
			// across two 4096-byte reads stays whole.
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
