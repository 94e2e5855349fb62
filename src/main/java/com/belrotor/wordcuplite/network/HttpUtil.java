/*
 * Network helpers. getJSON fetches a URL and parses the whole body as one JSONObject, and
 * isConnected reports whether the device has an active network that is connected.
 */
package com.belrotor.wordcuplite.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder answer = new StringBuilder();
				String line;
				// readLine drops the line breaks, so the body is joined without them before
				// parsing; JSON needs no breaks between its tokens.
				while ((line = reader.readLine()) != null) {
					answer.append(line);
				}
				return new JSONObject(answer.toString());
			} finally {
				// Runs whether reading succeeds, fails with an IOException, or the body fails to
				// parse as JSON.
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new JSONException("No answer from " + url + ": " + e);
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// getActiveNetworkInfo gives null when there is no network at all; ScoreTest sets exactly
		// that to check the no-network message.
		return info != null && info.isConnected();
	}
}
