/*
 * Wraps the game's JSON web API. Each call builds a URL from an endpoint constant plus query
 * parameters through getEndpoint, fetches it with HttpUtil.getJSON, and checks the response's
 * "status" field against "OK". Login and score posting return that check. The leaderboard call
 * turns the "payload" array into PlayerScore objects.
 */
package com.belrotor.wordcuplite.network;

import com.belrotor.wordcuplite.models.PlayerScore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConsumer {
	public static final String BASE_ENDPOINT = "https://eventcms.example/industry/opendayqrcode/";
	public static final String LOGIN_ENDPOINT = BASE_ENDPOINT + "Login.php";
	public static final String GET_LEADERBOARD_ENDPOINT = BASE_ENDPOINT + "WoW.php";
	/**
	 * Same script as the leaderboard; requests are told apart only by their parameters (code and
	 * count).
	 */
	public static final String POST_SCORE_ENDPOINT = BASE_ENDPOINT + "WoW.php";
	public static final String APP_ID = "YOUR_APP_ID";

    // Appends the app id and the given parameters as a URL-encoded query string.
    public static String getEndpoint(String endpoint, BasicNameValuePair... params) {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        // app_id is added first, so every URL carries it even when no other parameters are given.
        paramList.add(new BasicNameValuePair("app_id", APP_ID));
        for (BasicNameValuePair param: params) {
            paramList.add(param);
        }

        // For example, one code=abc parameter yields "app_id=<id>&code=abc", with each value
        // URL-encoded as UTF-8.
        String paramString = URLEncodedUtils.format(paramList, "UTF-8");
        return endpoint + "?" + paramString;
    }

    public static boolean login(final String md5hash) throws JSONException {
        final String endpoint = getEndpoint(LOGIN_ENDPOINT, new BasicNameValuePair("code", md5hash));
        JSONObject response = HttpUtil.getJSON(endpoint);

        // getString throws JSONException if "status" is absent; any value other than "OK" gives
        // false.
        return (response.getString("status").equals("OK"));
    }

    public static PlayerScore[] getLeaderboard() throws JSONException {
        final String endpoint = getEndpoint(GET_LEADERBOARD_ENDPOINT);
        JSONObject response = HttpUtil.getJSON(endpoint);

        if (!response.getString("status").equals("OK")) {
            // Returns null, not an empty array, on a non-OK status, so callers must check for
            // null.
            return null;
        }

        JSONArray payload = response.getJSONArray("payload");
        PlayerScore[] scores = new PlayerScore[payload.length()];

        for (int i = 0; i < payload.length(); ++i) {
            JSONObject currentPlayer = payload.getJSONObject(i);
            String fname = currentPlayer.getString("firstname");
            String lname = currentPlayer.getString("lastname");
            // The score arrives as a string; Integer.valueOf throws NumberFormatException if it is
            // not a whole number.
            String score = currentPlayer.getString("count");
            // The names are joined with one space, e.g. "Ana" and "Ruiz" become "Ana Ruiz".
            scores[i] = new PlayerScore(fname + " " + lname, Integer.valueOf(score));
        }

        return scores;
    }

    public static boolean postScore(final String md5hash, final String score) throws JSONException {
        final String endpoint = getEndpoint(POST_SCORE_ENDPOINT, new BasicNameValuePair("code", md5hash), new BasicNameValuePair("count", score));
        JSONObject response = HttpUtil.getJSON(endpoint);

        return (response.getString("status").equals("OK"));
    }
}
