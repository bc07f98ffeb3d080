/*
 * Keeps one lazily created HttpManager that holds the current GameActivity and a package name,
 * returns fixed key strings, and builds server addresses from a host, the activity's port and a
 * path. The host comes from a system property or from the activity, so setActivity must run before
 * any address getter, or getActivity returns null and the call throws NullPointerException.
 * postRequest and downloadRequest return at once and do their work on a new thread each. The post
 * hands its reply to the activity on the UI thread through a method looked up by name, and the
 * download writes a file under GameUtils' doc path.
 */
package app.ads;

import com.lanriren.gun.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import framework.Logger;

/**
 * Process-wide holder of the current activity, the server's addresses and the names shared with
 * the server and native code. Requests run on a background thread of their own.
 */
public class HttpManager {
    /**
     * Public so that test setup can set it back to null; the next getInstance call then builds a
     * manager with no activity and an empty package name.
     */
    public static HttpManager instance = null;
    /**
     * Null until setActivity; every address getter dereferences it.
     */
    public GameActivity activity = null;
    /**
     * Separate from getActivityPackageName, which asks the activity rather than reading this
     * field.
     */
    public String packageName = "";

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public GameActivity getActivity() {
        return activity;
    }

    public void setActivity(GameActivity activity) {
        this.activity = activity;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCountryKey() {
        return "Country";
    }

    public String getGameIdKey() {
        return "GameID";
    }

    public String getPriorityKey() {
        return "Priority";
    }

    public String getUrlKey() {
        return "URL";
    }

    public String getGameNameKey() {
        return "GameName";
    }

    public String getLangKey() {
        return "Lang";
    }

    public String getVersionKey() {
        return "Version";
    }

    /**
     * Matches the top-level array name in the login replies that LoginTest serves.
     */
    public String getPromotionListKey() {
        return "PromotionGameList";
    }

    public String getInterstitialFailedKey() {
        return "InterstitialADFailed";
    }

    public String getNoneValue() {
        return "none";
    }

    public String getChannelName() {
        return "googleplay";
    }

    public String getSoundDirName() {
        return "sound";
    }

    /**
     * openURL appends a market link to this after dropping the link's first 17 characters.
     */
    public String getPlayStoreUrl() {
        return "http://play.google.com/store/apps/details?";
    }

    public int getCode23() {
        return 23;
    }

    public int getCode52() {
        return 52;
    }

    public int getCode194() {
        return 194;
    }

    public int getCode208() {
        return 208;
    }

    /**
     * Reads the activity's own package name, not the packageName field.
     */
    public String getActivityPackageName() {
        return getActivity().getPackageName();
    }

    /**
     * The system property game.server.host, when set, replaces the address that the activity
     * builds, so that runs and tests reach a server on this machine.
     */
    public String getServerHost() {
        // The default argument is evaluated before getProperty runs, so buildDeviceKey is called
        // and the activity must be set even when the property overrides the host.
        return System.getProperty("game.server.host", getActivity().buildDeviceKey());
    }

    public String getServerUrl() {
        return "http://" + getServerHost() + ":" + getActivity().getPort() + getActivity().getLoginPath();
    }

    public String getGameDataUrl() {
        // Ends with a slash so that callers can append a relative path such as "icons/icon_7.sp".
        return "http://" + getServerHost() + ":" + getActivity().getPort() + "/gamedatas/";
    }

    /**
     * Posts the params form-encoded; the reply's body goes to the activity's public method named
     * callbackName, on the UI thread. A failure is only logged.
     */
    public void postRequest(final String url, final Map<String, String> params, final GameActivity activity, final String callbackName) {
        // Logged on the caller's thread before the work starts; the params appear in Map.toString
        // form.
        Logger.info("Http", "post to " + url + " " + params);
        // The caller gets nothing back; the result arrives only through the callback.
        new Thread(new Runnable() {
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    // Pairs go out in the map's iteration order; an empty map sends an empty body.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Puts '&' only between pairs, so {a=1, b=x y} becomes "a=1&b=x+y"
                        // (URLEncoder turns a space into '+').
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        // A null value makes URLEncoder throw; the outer catch logs it and no
                        // request is sent.
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // Needed before getOutputStream, which otherwise refuses to give a request
                    // body stream.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    // Closing the stream finishes the body before the response is read.
                    out.close();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // HttpURLConnection throws an IOException here for error statuses of 400 and
                    // above, so such replies reach the outer catch and the callback never runs.
                    try (InputStream in = connection.getInputStream()) {
                        GameUtils.getInstance().copyFile(in, body);
                    }
                    final String reply = body.toString("UTF-8");
                    // The callback runs on the UI thread, not on this worker thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // getMethod finds only a public method (inherited ones included)
                                // that takes exactly one String; with callbackName "abc" this
                                // calls activity.abc(reply).
                                activity.getClass().getMethod(callbackName, String.class).invoke(activity, reply);
                            } catch (Exception e) {
                                // A missing method and an exception thrown inside the callback
                                // (wrapped by invoke) both end up here and are only logged.
                                Logger.error("Http", "callback " + callbackName + " failed " + e.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure anywhere before the UI handoff lands here, and the callback is not
                    // called.
                    Logger.error("Http", "postRequest failed " + url + " " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Saves the file at url as the doc path's localFileName. A failed request leaves no file.
     */
    public void downloadRequest(final String url, final String localFileName, final GameActivity activity, final String callbackName) {
        new Thread(new Runnable() {
            public void run() {
                // The doc path is joined by plain concatenation, so it must end with a separator,
                // e.g. docPath + "icons/icon_7.splocal".
                File file = new File(GameUtils.getInstance().getDocPath() + localFileName);
                // try-with-resources closes both streams before the catch block runs, so the
                // delete below acts on a closed file.
                try (InputStream in = new URL(url).openConnection().getInputStream();
                     OutputStream out = new FileOutputStream(file, false)) {
                    GameUtils.getInstance().copyFile(in, out);
                    Logger.debug("Http", "downloaded " + url + " to " + file);
                } catch (Exception e) {
                    // Removes a partly written file, so a broken download does not leave truncated
                    // data.
                    file.delete();
                    Logger.error("Http", "downloadRequest failed " + url + " " + e.toString());
                }
            }
        }).start();
    }
}
