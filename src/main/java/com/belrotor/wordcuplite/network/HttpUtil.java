package com.belrotor.wordcuplite.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * GETs the url and parses the answer as a JSON object. A failed request is thrown as a
	 * JSONException, since no answer came to parse.
	 */
	public static JSONObject getJSON(String url) throws JSONException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new JSONException("No answer from " + url, e);
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		return info != null && info.isConnected();
	}
}
