package com.norveno.cn.asntask;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts a call's form to the web service. When the system property "api.server" is set (for
 * example http://127.0.0.1:8089), the scheme, host and port of every URL are replaced by it and
 * the path and query kept.
 */
public class HttpUtils_2 {

	/** Returned instead of a body when the post fails. */
	private static final String POST_ERROR = "doPostError";
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	/**
	 * POSTs the pairs as an application/x-www-form-urlencoded UTF-8 form and returns the response
	 * body; "doPostError" on any failure (never null).
	 */
	public static String doPost(String url, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			// Encoded before connecting, so the exact byte length is known for fixed-length
			// streaming.
			byte[] form = encodeForm(params).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// Sends a Content-Length instead of buffering or chunking the body; it has to equal
			// the bytes written.
			connection.setFixedLengthStreamingMode(form.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			// Any final status other than 200 counts as a failure, and its body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return POST_ERROR;
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				// The reply is decoded as UTF-8 whatever charset the server declares.
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Callers can't tell a network error from a non-200 reply; both give this string.
			return POST_ERROR;
		} finally {
			if (connection != null) {
				// Released on every path, including the early returns above.
				connection.disconnect();
			}
		}
	}

	private static String encodeForm(List<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// '&' goes only between pairs, so [Cmd=a, Time=1] gives "Cmd=a&Time=1".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				sb.append('=');
				// A null value is sent as an empty field. URLEncoder turns spaces into '+'.
				sb.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * The URL with scheme, host and port replaced by the "api.server" property when it is set
	 * (also used for the payment pages PaymentActivity reads); a malformed URL is kept as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("api.server");
		if (server == null || server.trim().length() == 0) {
			return url;
		}
		URL original;
		try {
			original = new URL(url);
		} catch (java.net.MalformedURLException e) {
			return url;
		}
		String base = server.trim();
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		// getFile is the path plus the query; the fragment is dropped.
		String file = original.getFile();
		// An empty path becomes "/".
		return base + (file.length() == 0 ? "/" : file);
	}
}
