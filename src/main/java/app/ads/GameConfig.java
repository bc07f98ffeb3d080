/*
 * Reads ad-network ids and other settings into a string map, decoded from a bundled asset by
 * loadConfig, and hands them out through typed getters. A missing key yields an empty string, and
 * most getters then set loadFailed. getInstance creates the singleton on first use; loadConfig
 * must run before any getter, because config stays null until then.
 */
package app.ads;

import android.util.JsonReader;

import com.lanriren.gun.GameActivity;

import framework.Logger;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameConfig {
    public static GameConfig instance = null;
    public HashMap<String,String> config;
    /**
     * Grows by 2 on every getUnityInterstitialId call, including the listener comparisons in
     * AdManager.
     */
    public int requestCount = 0;
    /**
     * Set by a failed load or by an empty AAPI, AR, UG or UI value; nothing in this class resets
     * it.
     */
    public boolean loadFailed = false;

    public static GameConfig getInstance(){
        if(instance == null){
            instance = new GameConfig();
        }

        return instance;
    }

    public String getAdmobInterstitialId(){
        String ret = getConfigValue("AAPI");
        if(ret.equals("")) {
            Logger.d("AD", "NoInterstitialAD");
            loadFailed = true;
        }

        return ret;
    }

    public String getAdmobRewardId(){
        String ret = getConfigValue("AR");
        if(ret.equals("")) {
            loadFailed = true;
        }

        return ret;
    }

    /**
     * A missing key is logged and mapped to "", so callers can compare the result without a null
     * check.
     */
    public final String getConfigValue(String key){
        boolean ok = config.containsKey(key);
        if(ok){
            return config.get(key);
        }

        Logger.e("Error", "can not find config " + key);
        return "";
    }

    public String buildKey(){
        return HttpManager.getInstance().getCode23() + SoundEngine.getInstance().getPackageKey() + HttpManager.getInstance().getVersionKey();
    }

    public String getUnityGameId(){
        String ret = getConfigValue("UG");
        if(ret.equals("")) {
            loadFailed = true;
        }
        return ret;
    }

    public String getUnityInterstitialId(){
        String ret = getConfigValue("UI");
        if(ret.equals("")) {
            loadFailed = true;
        }
        requestCount += 2;
        return ret;
    }

    public String getUnityRewardId(){
        // Unlike the other id getters, it neither sets loadFailed nor touches requestCount.
        String ret = getConfigValue("UR");
        return ret;
    }

    public void loadConfig(){

        Logger.e("GameConfigManager", "try loadConfig");
        // A fresh map is made on every call; if parsing fails partway, the entries read before the
        // exception stay in it.
        config = new HashMap<>();
        try {
            InputStream in = GameActivity.getInstance().getAssetManager().open("data2.dat");
            // The buffer is sized from available() and filled by a single read call.
            int size = in.available();
            byte[] streamByte = new byte[size];
            in.read(streamByte);
            String data = new String(streamByte);

            String key = HttpManager.getInstance().getActivity().getPackageName();
            // Takes the text after the last dot of the package name; with no dot, lastIndexOf
            // gives -1 and the whole name is used.
            String test = key.substring(key.lastIndexOf(".")+1);

            // XOR-decode the asset with the last segment of the package name
            String result   = "";
            int counter = 0;
            for(int i =0; i< data.length(); i++) {
                // The key index wraps around; with a three-character key, data positions 0, 1, 2,
                // 3 use key positions 0, 1, 2, 0.
                result   += (char)(data.charAt(i) ^ test.charAt(counter));
                counter++;
                if(counter >= test.length()) {
                    counter = 0;
                }
            }

            // Expects a flat JSON object whose values are all strings; any other value type makes
            // nextString throw, which the catch turns into loadFailed.
            JsonReader reader = new JsonReader(new StringReader(result));
            reader.beginObject();
            while (reader.hasNext()) {
                String k = reader.nextName();
                String v = reader.nextString();
                config.put(k,v);
            }
            reader.endObject();
        } catch (Exception e) {
            Logger.e("GameConfigManager", "loadConfig exception:"+e.toString());
            loadFailed = true;
        }

        for(Map.Entry<String, String> entry : config.entrySet()) {
            Logger.e("GameConfigManager", entry.getKey()+":"+entry.getValue());
        }
    }

    /**
     * These helpers swallow any exception and return a default: an empty array, false or 0.
     */
    public JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray ret = new JSONArray();
        try {
            ret = json.getJSONArray(key);
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean getJsonBoolean(JSONObject json, String key) {
        boolean ret = false;
        try {
            ret = json.getBoolean(key);
        } catch (Exception e) {
        }
        return ret;
    }

    public int getJsonInt(JSONObject json, String key) {
        int ret = 0;
        try {
            ret = json.getInt(key);
        } catch (Exception e) {
        }
        return ret;
    }

    public String getTag(){
        return "mc2";
    }

    public String getNotShowValue(){
        return "NotShow";
    }

    public String getDataFileName(){
        return "game.bin";
    }
}
