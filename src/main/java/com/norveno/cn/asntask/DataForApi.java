package com.norveno.cn.asntask;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The form of one web service call: Cmd, Data (the body's JSON text), Time (unix seconds) and,
 * when signed, Sign = lowercase hex MD5 of Cmd + Data + Time + APP_KEY.
 */
public class DataForApi {

	/** Key the app and the web service share for signing calls. */
	public static final String APP_KEY = "nv3T7pR3rM3xH3oO";

	private final String cmd;
	private final String data;
	private final String time;

	public DataForApi(Context context, String cmd, JSONObject body) {
		// A null cmd is signed and sent as an empty string, and a null body as "{}".
		this.cmd = cmd == null ? "" : cmd;
		this.data = body == null ? "{}" : body.toString();
		// Whole seconds, so 1234567890123 ms becomes "1234567890".
		this.time = String.valueOf(System.currentTimeMillis() / 1000L);
	}

	/** Cmd, Data, Time. */
	public List<NameValuePair> getNameValuePairWithoutSign() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Cmd", cmd));
		params.add(new BasicNameValuePair("Data", data));
		params.add(new BasicNameValuePair("Time", time));
		return params;
	}

	/** Cmd, Data, Time and Sign. */
	public List<NameValuePair> getNameValueWithSign() {
		List<NameValuePair> params = getNameValuePairWithoutSign();
		// Cmd, Data, Time and the key are joined with no separators, using the same values that go
		// out as the pairs.
		params.add(new BasicNameValuePair("Sign", md5(cmd + data + time + APP_KEY)));
		return params;
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The mask keeps negative bytes from widening to ffffffxx. Each byte gives two
				// lowercase hex digits, so the signature is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has to provide MD5 and UTF-8, so neither exception is expected.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
