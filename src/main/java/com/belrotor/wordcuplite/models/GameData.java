/*
 * Holds the whole game state in static fields. loadData first rebuilds every bundle, level, riddle
 * and syllable from the puzzles plist in assets. It then overlays progress from a JSON string kept
 * in the "gamesave" preferences and recomputes the cached score. saveData writes the same JSON
 * shape back, and each id it writes is the array position that loadData uses to find the object
 * again. The MD5 helpers make the hex hash that the score-submission screen uses to log in.
 */
package com.belrotor.wordcuplite.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.belrotor.wordcuplite.parsers.MyPlist;
import com.belrotor.worldcuplite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameData {
    /**
     * Null until loadXMLData runs, so the score, save and bundle accessors need loadData to have
     * been called first.
     */
    private static GameBundle[] bundles;
    /**
     * Null means no login hash is stored; it is filled from the save or after a successful
     * submission.
     */
    private static String md5hash = null;
    /**
     * Cached value; it changes only when updateScore runs.
     */
    private static Integer score = 0;

    /**
     * Eight rows of four drawable resource ids.
     */
    public static final int[][] FLAGS = {{R.drawable.bra, R.drawable.cro, R.drawable.mex, R.drawable.cam},
            {R.drawable.spa, R.drawable.ned, R.drawable.chi, R.drawable.aus},
            {R.drawable.col, R.drawable.gre, R.drawable.cot, R.drawable.jap},
            {R.drawable.uru, R.drawable.cos, R.drawable.eng, R.drawable.ita},
            {R.drawable.swi, R.drawable.ecu, R.drawable.fra, R.drawable.hon},
            {R.drawable.arg, R.drawable.bos, R.drawable.ira, R.drawable.nig},
            {R.drawable.ger, R.drawable.por, R.drawable.gha, R.drawable.usa},
            {R.drawable.bel, R.drawable.alg, R.drawable.rus, R.drawable.kor}};

    /**
     * Signum 1 makes BigInteger read the bytes as unsigned, and the width of twice the byte count
     * keeps leading zeros; for example, bytes {0x00, 0x0f} give "%04x" and "000f" rather than "f".
     */
    public static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }

    /**
     * Produces 32 lowercase hex characters, because an MD5 digest is 16 bytes.
     */
    public static String createMD5(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] bytes = text.getBytes("UTF-8");
        return toHex(md5.digest(bytes));
    }

    public static boolean hasMD5() {
        return md5hash != null;
    }

    public static String getMD5() {
        return md5hash;
    }

    public static void setMD5(String md5) {
        md5hash = md5;
    }

    public static Integer getScore() {
        return score;
    }

    public static void updateScore() {
        score = calculateScore();
    }

    /**
     * Counts solved levels across all bundles, ignoring riddles; bundles with 3 and 1 solved
     * levels give 4.
     */
    public static Integer calculateScore() {
        Integer score = 0;
        for (GameBundle bundle : bundles) {
            for (GameLevel level : bundle.getLevels()) {
                if (level.isSolved())
                    score++;
            }
        }

        return score;
    }

    public static GameBundle getBundleAt(int index) {
        return bundles[index];
    }

    public static GameBundle[] getBundles() {
        return bundles;

    }

    /**
     * The plist load resets everything to its unsolved defaults before the save is applied. Any
     * exception is printed and swallowed, so a bad save leaves whatever was applied before the
     * failure.
     */
    public static void loadData(Context context) {
        try {
            loadXMLData(context);
            SharedPreferences prefs = context.getSharedPreferences("gamesave", Context.MODE_PRIVATE);
            String data = prefs.getString("save", "");

            /**
             * Preconditions: The GameBundle[] array is initialized
             */
            if (!data.equals("")) {
                JSONObject json = new JSONObject(data);
                // saveData's put of a null hash drops the key, and the null fallback here turns
                // that back into "no hash".
                GameData.md5hash = json.optString("md5hash", null);
                JSONArray jsonBundles = json.getJSONArray("bundles");

                for (int i = 0; i < jsonBundles.length(); i++) {
                    JSONObject jsonBundle = jsonBundles.getJSONObject(i);
                    // The id is used directly as an array index, so an id beyond the plist's
                    // current size throws and ends the whole restore.
                    int ib = jsonBundle.getInt("id");
                    GameBundle bundle = GameData.bundles[ib];
                    JSONArray jsonLevels = jsonBundle.getJSONArray("lv");

                    for (int j = 0; j < jsonLevels.length(); j++) {
                        JSONObject jsonLevel = jsonLevels.getJSONObject(j);
                        int il = jsonLevel.getInt("id");
                        GameLevel level = bundle.getLevelAt(il);
                        boolean levelSolved = jsonLevel.getBoolean("s");
                        boolean levelLocked = jsonLevel.getBoolean("l");
                        boolean levelPasswordLocked = jsonLevel.getBoolean("pl");

                        // A false flag is not written back, so the freshly loaded default
                        // (unsolved) stays.
                        if (levelSolved) {
                            level.setSolved();
                        }

                        // The field is written directly because GameLevel has no method that sets
                        // locked to true.
                        level.locked = levelLocked;
                        level.setPasswordLocked(levelPasswordLocked);

                        /**
                         * Preconditions: The GameLevel array is populated and the JSONArray
                         * has the same size as the array
                         */
                        JSONArray jsonRiddles = jsonLevel.getJSONArray("ri");
                        for (int index = 0; index < jsonRiddles.length(); index++) {
                            JSONObject jsonRiddle = jsonRiddles.getJSONObject(index);
                            int ir = jsonRiddle.getInt("id");
                            GameRiddle riddle = level.getRiddleAt(ir);
                            boolean riddleSolved = jsonRiddle.getBoolean("s");

                            if (riddleSolved) {
                                // Like the level flag, only true is applied; unsolved riddles keep
                                // their default.
                                riddle.solved = riddleSolved;
                            }
                        }

                        /**
						 * Preconditions: The GameSyllable array is populated and the
						 * JSONArray has the same size as the array
						 */
                        JSONArray jsonSyllables = jsonLevel.getJSONArray("sl");
                        for (int index = 0; index < jsonSyllables.length(); index++) {
                            JSONObject jsonSyllable = jsonSyllables.getJSONObject(index);
                            int is = jsonSyllable.getInt("id");
                            GameSyllable syllable = level.getSyllableAt(is);
                            // The raw int is restored unchecked; GameSyllable defines 0, 1 and 2
                            // as NORMAL, ADDED and REMOVED.
                            syllable.state = jsonSyllable.getInt("st");
                        }
                    }
                }

                // Runs only when a save exists; with no save, the score keeps its previous value,
                // which is 0 at first start.
                updateScore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on any exception and leaves the stored save untouched in that case.
     */
    public static boolean saveData(Context context) {
        try {
            // Write our game to a JSON file
            JSONObject json = new JSONObject();
            json.put("md5hash", md5hash);
            JSONArray jsonBundles = new JSONArray();
            // ib, il, ir and is count array positions, which is what loadData reads back as "id".
            int ib = 0;

            for (GameBundle bundle : GameData.bundles) {
                JSONObject jsonBundle = new JSONObject();
                jsonBundle.put("id", ib++);

                JSONArray jsonLevels = new JSONArray();
                int il = 0;
                for (GameLevel level : bundle.getLevels()) {
                    JSONObject jsonLevel = new JSONObject();
                    jsonLevel.put("id", il++);
                    jsonLevel.put("s", level.isSolved());
                    jsonLevel.put("l", level.locked);
                    jsonLevel.put("pl", level.isPasswordLocked());

                    // Solved riddles
                    JSONArray jsonRiddles = new JSONArray();
                    int ir = 0;
                    for (GameRiddle riddle : level.getRiddles()) {
                        JSONObject jsonRiddle = new JSONObject();
                        jsonRiddle.put("id", ir++);
                        jsonRiddle.put("s", riddle.solved);
                        jsonRiddles.put(jsonRiddle);
                    }

                    // State of syllables
                    JSONArray jsonSyllables = new JSONArray();
                    int is = 0;
                    for (GameSyllable syllable : level.getSyllables()) {
                        JSONObject jsonSyllable = new JSONObject();
                        jsonSyllable.put("id", is++);
                        jsonSyllable.put("st", syllable.state);
                        jsonSyllables.put(jsonSyllable);
                    }

                    jsonLevel.put("ri", jsonRiddles);
                    jsonLevel.put("sl", jsonSyllables);
                    jsonLevels.put(jsonLevel);
                }

                jsonBundle.put("lv", jsonLevels);
                jsonBundles.put(jsonBundle);
            }

            json.put("bundles", jsonBundles);

            // Writes the JSON data to the saved preferences
            SharedPreferences prefs = context.getSharedPreferences("gamesave", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("save", json.toString());
            // commit writes synchronously, so the save is on disk before this method returns true.
            editor.commit();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the content of a textfile from the assets folder
     *
     * @param context         the context calling this method
     * @param file            a String containing the name of the file
     * @return                a String containing the entire contents of the file
     * @throws IOException
     */
    public static String readFile(Context context, String file) throws IOException {
        BufferedReader reader = null;
        StringBuilder sb_content = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));

            // do reading, usually loop until end of file reading
            String mLine;
            // Each line gets "\n" appended, so the result always ends with a newline and "\r\n"
            // endings become "\n".
            while ((mLine = reader.readLine()) != null) {
                sb_content.append(mLine);
                sb_content.append("\n");
            }
        } catch (IOException e) {
            // a read error returns whatever was read so far
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return sb_content.toString();
    }

    /**
     * Creates and fills the GameBundle[] array with data from the app plist.
     * This file in XML format is located in puzzles/Puzzles.plist in the assets folder.
     * @param context
     * @throws IOException
     */
    public static void loadXMLData(Context context) throws IOException {
        // An IOException from reading the asset reaches the caller, while parse and cast errors
        // are printed and swallowed.
        String fullText = readFile(context, "puzzles/Puzzles.plist");

        try {
            List<Object> xmlBundles = MyPlist.fromXml(fullText);

            // Each entry of the plist list is a map describing one bundle.
            // noinspection unchecked
            bundles = new GameBundle[xmlBundles.size()];
            for (int i = 0; i < xmlBundles.size(); i++) {
                Map<String, Object> hashMap = (Map<String, Object>) xmlBundles.get(i);
                String name = (String) hashMap.get("name");
                // noinspection unchecked
                ArrayList<String> colors = (ArrayList<String>) hashMap.get("colors");
                GameLevel[] levels = readLevels(hashMap.get("contents"));
                // The first and third colour strings get an "ff" alpha prefix for an opaque
                // colour; "1A2B3C" becomes "#ff1a2b3c". The second entry is not read, and the
                // description is always empty.
                bundles[i] = new GameBundle(name, "", Color.parseColor("#ff" + colors.get(0).toLowerCase()),
                        Color.parseColor("#ff" + colors.get(2).toLowerCase()), levels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Levels are numbered from 1 by position, and that number is also used as the level's image
     * value. A missing or empty name or label falls back to the number, so the third level with no
     * name becomes "3". Every level starts incomplete.
     */
    public static GameLevel[] readLevels(Object olevels) {
        int level_number = 0;

        // noinspection unchecked
        ArrayList<Map<String, Object>> contents = (ArrayList<Map<String, Object>>) olevels;
        GameLevel[] levels = new GameLevel[contents.size()];
        for (Map<String, Object> tlevel : contents) {
            String password = (String) tlevel.get("password");
            String name = (String) tlevel.get("name");
            if (name == null || name.equals("")) {
                name = "" + (level_number + 1);
            }
            String label = (String) tlevel.get("label");
            if (label == null || label.equals("")) {
                label = "" + (level_number + 1);
            }
            GameRiddle[] riddles = readRiddles(tlevel.get("riddles"));
            GameSyllable[] syllables = readFractures(tlevel.get("fractures"));
            levels[level_number] = new GameLevel(level_number + 1, name, label, level_number + 1, false, password, riddles,
                    syllables);
            level_number++;
        }

        return levels;
    }

    /**
     * Each map gives one riddle from its "Question" and "Solution" keys, in list order.
     */
    public static GameRiddle[] readRiddles(Object oriddles) {
        // noinspection unchecked
        ArrayList<Map<String, Object>> triddles = (ArrayList<Map<String, Object>>) oriddles;
        GameRiddle[] riddles = new GameRiddle[triddles.size()];
        int i = 0;
        for (Map<String, Object> riddle : triddles) {
            riddles[i++] = new GameRiddle((String) riddle.get("Question"), (String) riddle.get("Solution"));
        }

        return riddles;
    }

    /**
     * Each plist string becomes one syllable in the NORMAL state, in list order.
     */
    public static GameSyllable[] readFractures(Object ofractures) {
        // noinspection unchecked
        ArrayList<String> tfractures = (ArrayList<String>) ofractures;
        GameSyllable[] syllables = new GameSyllable[tfractures.size()];
        int i = 0;
        for (String fracture : tfractures) {
            syllables[i++] = new GameSyllable(fracture);
        }

        return syllables;
    }
}
