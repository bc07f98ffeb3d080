/*
 * Bridges the Java side of the game and its native engine in both directions. Calls from native
 * code arrive in handleSystemCmd, which mostly reposts the work to the UI thread through the
 * activity held by HttpManager and returns a boolean to the caller. Calls toward native code go
 * through runOnGlThread, which queues a Runnable on GameActivity's GL view so each JNIUtils call
 * runs there rather than on the caller's thread. The class also keeps a Doc directory under the
 * app's files dir: getDocPath creates it on demand, checkNewBuild compares a stored version code
 * with the installed one and clears old game data after an upgrade, and asset copies and icon
 * downloads are written there. One shared instance is reached through getInstance.
 */
package app.ads;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;

import b0.PackageUtils;

import com.lanriren.gun.GL2JNIView;
import com.lanriren.gun.GameActivity;
import com.lanriren.utils.JNIUtils;

import framework.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameUtils {
    /**
     * Created on the first call to getInstance and reused by every later call; being public, it
     * can also be assigned directly.
     */
    public static GameUtils instance;
    /**
     * Set by exitProcess just before the process is killed, so a second exitProcess call does
     * nothing.
     */
    public boolean exiting = false;

    public static GameUtils getInstance() {
        if (instance == null) {
            instance = new GameUtils();
        }
        return instance;
    }

    public String getActivityKey() {
        return "Activity";
    }

    /**
     * Only logs and queues command 10 with an empty argument for native code; nothing else runs on
     * the calling thread.
     */
    public void onResume() {
        Logger.debug("LIFE", "onResume ");
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 10 ");
                JNIUtils.OldEStickcsc(10, "");
            }
        });
    }

    /**
     * Asks the activity whether the package named by HttpManager holds SYSTEM_ALERT_WINDOW; the
     * result is true only for PERMISSION_GRANTED.
     */
    public boolean hasOverlayPermission() {
        String packageName = HttpManager.getInstance().getPackageName();
        if (HttpManager.getInstance().getActivity().checkPackagePermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packageName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    // Dispatches a command sent from native code; most commands are forwarded to the UI thread.
    public boolean handleSystemCmd(int cmdId, final String args) {
        Logger.debug("GameUtilsImpl", "handleSystemCmd " + cmdId + args);
        // Return values: commands 23, 27, 5, 10 and 24 return a computed result; 12, 16, 18 and 19
        // return false; every other id, including unknown ones, falls through to true. For posted
        // commands the value is returned before the Runnable runs, so it never reflects the
        // outcome of the UI work.
        if (cmdId == 1) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().showAds();
                }
            });
            return true;
        } else if (cmdId == 2) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().showRewardVideo();
                }
            });
            return true;
        } else if (cmdId == 23) {
            // Answered on the calling thread instead of being posted, so native code gets the
            // current readiness.
            return HttpManager.getInstance().getActivity().isRewardVideoReady();
        } else if (cmdId == 27) {
            // args is an asset path, tested on the calling thread by opening it; see assetExists.
            return assetExists(args);
        } else if (cmdId == 3) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().onLoginFailed(args);
                }
            });
        } else if (cmdId == 4) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    GameUtils.this.openURL(args);
                }
            });
        } else if (cmdId == 5) {
            // args must be decimal text; it is parsed on the calling thread, so a malformed value
            // throws NumberFormatException out of handleSystemCmd before anything is posted.
            final int newNetStatus = Integer.parseInt(args);
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().onAdClosed(newNetStatus);
                }
            });
            // Returns GameConfig's loadFailed flag as read now, before the posted onAdClosed has
            // run.
            return GameConfig.getInstance().loadFailed;
        } else if (cmdId == 6) {
            // Parsed on the calling thread like command 5, so bad text throws here instead of on
            // the UI thread.
            final int newSceneid = Integer.parseInt(args);
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().onSceneChanged(newSceneid);
                }
            });
            return true;
        } else if (cmdId == 11) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().playVideo(args);
                }
            });
        } else if (cmdId == 7) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().handleBackPress();
                }
            });
        } else if (cmdId == 8) {
            // If rewards are enabled the activity gets onAdReady, otherwise onNetworkChanged(true,
            // -1); any exception from these calls is caught and logged inside the Runnable, so it
            // does not escape on the UI thread.
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (HttpManager.getInstance().getActivity().isRewardEnabled()) {
                            HttpManager.getInstance().getActivity().onAdReady();
                        } else {
                            HttpManager.getInstance().getActivity().onNetworkChanged(true, -1);
                        }
                    } catch (Exception e) {
                        Logger.debug("LeaderBoard", "showLeaderboard error" + e.toString());
                    }
                }
            });
        } else if (cmdId == 9) {
            // Parsed on the calling thread; the posted Runnable calls onRewardEarned with this
            // value only when rewards are enabled, and does nothing otherwise.
            final int newScore = Integer.parseInt(args);
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Logger.debug("GameUtils", "SubmitLeaderBoardScore " + newScore);
                        if (HttpManager.getInstance().getActivity().isRewardEnabled()) {
                            HttpManager.getInstance().getActivity().onRewardEarned(newScore);
                        }
                    } catch (Exception e) {
                        Logger.debug("LeaderBoard", "SubmitLeaderBoard Error" + e.toString());
                    }
                }
            });
        } else if (cmdId == 10) {
            Logger.debug("TalkingDataCustomEvent", "args: "+args);
            // args is '^'-separated: an event id followed by key/value pairs. For example,
            // "win^level^3^mode^hard" becomes id "win" with {level=3, mode=hard}. A trailing key
            // without a value is skipped.
            final String[] parts = args.split("\\^");
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // split always yields at least one element, so parts[0] exists even when args
                    // has no '^' at all.
                    String eventId = parts[0];
                    Map<String, String> params = new HashMap();
                    for (int i = 1; i + 1 < parts.length; i += 2) {
                        params.put(parts[i], parts[i + 1]);
                    }
                    String country = GameUtils.this.getCountry();
                    // The country entry is added after the parsed pairs, so a pair whose key
                    // equals getCountryKey is replaced by the locale country.
                    params.put(HttpManager.getInstance().getCountryKey(), country);
                    GameUtils.this.reportEvent(eventId, params);
                }
            });
            // The returned value is GameActivity's Admob initialization state, read immediately
            // and unrelated to the posted event.
            return GameActivity.getInstance().isAdmobInitialized();
        } else if (cmdId == 12) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdManager.getInstance().checkReloadInterstitial();
                }
            });
            return false;
        } else if (cmdId == 13) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdManager.getInstance().checkReloadReward();
                }
            });
        } else if (cmdId == 14) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().showInputBox(args);
                }
            });
        } else if (cmdId == 15) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    HttpManager.getInstance().getActivity().hideInputBox();
                }
            });
        } else if (cmdId == 24) {
            // Checked synchronously on the calling thread; args is the permission name passed to
            // PackageManager.
            return getInstance().hasPermission(args);
        } else if (cmdId == 25) {
            // Not posted to the UI thread, because sendLocaleAndVersion itself queues its two
            // native commands on the GL view.
            GameUtils.getInstance().sendLocaleAndVersion();
        } else if (cmdId == 16) {
            // Commands 16 to 22 each post one SoundEngine call to the UI thread; 16, 18 and 19
            // return false, the others fall through to true.
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SoundEngine.getInstance().muteAllSoundEffect();
                }
            });
            return false;
        } else if (cmdId == 17) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SoundEngine.getInstance().unMuteAllSoundEffect();
                }
            });
        } else if (cmdId == 18) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SoundEngine.getInstance().muteAll();
                }
            });
            return false;
        } else if (cmdId == 19) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SoundEngine.getInstance().unMuteAll();
                }
            });
            return false;
        } else if (cmdId == 20) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SoundEngine.getInstance().stopAllSounds();
                }
            });
        } else if (cmdId == 21) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SoundEngine.getInstance().resumeAllSounds();
                }
            });
        } else if (cmdId == 22) {
            HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SoundEngine.getInstance().pauseAllSounds();
                }
            });
        }
        return true;
    }

    public void enableShowMoreGame(Boolean enable) {
        Logger.debug("AD", "enableShowMoreGame " + enable);
        // The show value is sent by default, and the config's not-show value is sent only when
        // enable is false. A null enable throws on unboxing.
        String strArg = SoundEngine.getInstance().getShowValue();
        if (!enable) {
            strArg = GameConfig.getInstance().getNotShowValue();
        }
        final String finalArg = strArg;
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 8 " + finalArg);
                JNIUtils.OldEStickcsc(8, finalArg);
            }
        });
    }

    public void onHookEvent() {
    }

    public void reportEvent(String eventID, Map m) {
    }

    /**
     * Builds a two-entry map, the locale country under HttpManager's country key and the channel
     * name under the key from getPlatformKey, and hands it to reportEvent.
     */
    public void sendEvent(String eventID) {
        Map m = new HashMap();
        String country = getCountry();
        m.put(HttpManager.getInstance().getCountryKey(), country);
        m.put(getPlatformKey(), HttpManager.getInstance().getChannelName());
        reportEvent(eventID, m);
    }

    public String getPlatformKey() {
        return "Platform";
    }

    /**
     * An existing target file is left untouched, so each asset is copied at most once. The asset
     * name is appended straight to the Doc path, so a name with subdirectories needs them created
     * first, for example with createDocDir; otherwise createNewFile throws and the error is only
     * logged.
     */
    public void copyAssetToDocPath(String assetName) {
        String docPath = getDocPath();
        String path = docPath + assetName;
        Logger.debug("LifeCircle", "copyAssertFileToDocPath:" + assetName + ",outpath:" + path);
        File file = new File(path);
        if (file.exists()) {
            Logger.error("IO", "copyAssertFileToDocPath is exist: " + path);
            return;
        }
        try {
            file.createNewFile();
            AssetManager assets = HttpManager.getInstance().getActivity().getAssetManager();
            // Both streams are closed here by try-with-resources, since copyFile leaves them open;
            // a copy error reaches the outer catch, which deletes the file.
            try (InputStream open = assets.open(assetName);
                 OutputStream fos = new FileOutputStream(file, false)) {
                copyFile(open, fos);
            }
        } catch (Exception e) {
            // A partial copy would be taken as done next time, so it is removed.
            file.delete();
            Logger.error("IO", "copyAssertFileToDocPath failed 0 " + e.toString());
        }
    }

    /**
     * Copies until end of stream in 64 KiB chunks. Neither stream is closed here. A read or write
     * error is logged and thrown on, so the caller can drop the partial copy.
     */
    public final void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[65536];
            while (true) {
                int read = in.read(buffer);
                if (read != -1) {
                    out.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error("IO", "copyFile failed");
            throw e;
        }
    }

    /**
     * Name of the file under Doc that holds the last seen version code; written by
     * saveCurrentVersionCode and read by checkNewBuild.
     */
    public final String getConfigFileName() {
        return "gameConfig.sav";
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The config file holds the last seen version code as decimal text. If the file is missing, or
     * the installed build has a higher code, the new code is written first and then the data file
     * and the tag directory are deleted. A file that cannot be read or parsed is treated as
     * missing.
     */
    public void checkNewBuild() {
        boolean needClearData = false;
        String docPath = getDocPath();
        File file = new File(docPath + getConfigFileName());
        if (file.exists()) {
            int oldVersionCode = 0;
            try (FileInputStream is = new FileInputStream(file)) {
                // Scanner reads the first whitespace-separated integer. For example, a file
                // holding 42 with an installed code of 43 sets needClearData; 43 against 43, or a
                // downgrade such as 44 against 43, keeps the data.
                oldVersionCode = new Scanner(is).nextInt();
                int currVersionCode = getVersionCode();
                Logger.error("IO", String.format("checkNewBuild, %d, %d", oldVersionCode, currVersionCode));
                if (currVersionCode > oldVersionCode) {
                    needClearData = true;
                }
            } catch (Exception e) {
                Logger.error("IO", "checkNewBuild failed" + e.toString());
                needClearData = true;
            }
        } else {
            needClearData = true;
        }
        if (needClearData) {
            saveCurrentVersionCode();
            clearOldGameFiles();
        }
    }

    /**
     * Overwrites the config file with the decimal text of getVersionCode and no newline, the form
     * checkNewBuild reads back; a write failure is only logged and not reported to the caller.
     */
    public final void saveCurrentVersionCode() {
        int versionCode = getVersionCode();
        Logger.error("IO", "saveCurrentVersionCode " + Integer.toString(versionCode));
        String filepath = getDocPath() + getConfigFileName();
        File file = new File(filepath);
        try {
            FileOutputStream fos = new FileOutputStream(file, false);
            fos.write(String.valueOf(versionCode).getBytes());
            fos.close();

            Logger.error("IO", "saveCurrentVersionCode: " + String.valueOf(versionCode).getBytes());
        } catch (Exception e) {
            Logger.error("IO", "saveCurrentVersionCode failed" + e.toString());
        }
    }

    /**
     * Removes the data file and the tag directory named by GameConfig, both relative to Doc; other
     * files in Doc, including the version file just written, stay in place.
     */
    public final void clearOldGameFiles() {
        String path = getDocPath() + GameConfig.getInstance().getDataFileName();
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        String dirPath = getDocPath() + GameConfig.getInstance().getTag();
        File dir = new File(dirPath);
        if (dir.exists()) {
            deleteRecursively(dir);
        }
    }

    /**
     * Returns the path with a trailing slash so callers append names directly; each call checks
     * the directory and creates it and its parents when missing, so callers need no separate setup
     * step.
     */
    public String getDocPath() {
        String docPath = HttpManager.getInstance().getActivity().getFilesDir() + "/Doc/";
        try {
            File file = new File(docPath);
            if (file.exists()) {
                Logger.debug("IO", "dir exsit:" + file.toString());
            } else {
                file.mkdirs();
            }
        } catch (Exception e) {
            Logger.error("IO", "construct doc dir failed" + e.toString());
        }
        return docPath;
    }

    /**
     * Creates dirName and any missing parents under Doc; an existing directory is only logged, and
     * exceptions are caught and logged.
     */
    public void createDocDir(String dirName) {
        String path = getDocPath() + dirName;
        Logger.debug("IO", "addDocPathDir" + path);
        try {
            File file = new File(path);
            if (file.exists()) {
                Logger.debug("IO", "dir exsit:" + file.toString());
            } else {
                file.mkdirs();
            }
        } catch (Exception e) {
            Logger.error("IO", "construct doc dir failed" + e.toString());
        }
    }

    /**
     * Country code of the default locale, for example "US"; Locale returns empty text when the
     * locale has no country.
     */
    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Looks up the app's own package with GET_CONFIGURATIONS; any failure is printed and yields
     * null, which getVersionCode passes to PackageUtils.
     */
    public PackageInfo getPackageInfo() {
        try {
            return HttpManager.getInstance().getActivity().getPackageManager().getPackageInfo(HttpManager.getInstance().getActivity().getPackageNameStr(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists the sound asset directory and returns one int per entry in listing order. A name whose
     * last four characters equal getSoundFileSuffix yields the second '_'-separated field minus
     * its last four characters, parsed as int; any other name yields -1. With a ".wav" suffix,
     * "snd_12.wav" gives 12 and "readme.txt" gives -1. A name shorter than four characters,
     * without '_' or with non-numeric text throws, and then the whole result is null.
     */
    public int[] getSoundList() {
        Logger.debug("AudioEngine", "getSoundList");
        AssetManager am = HttpManager.getInstance().getActivity().getAssetManager();
        String[] sounds = null;
        try {
            sounds = am.list(HttpManager.getInstance().getSoundDirName());
            int[] soundIds = new int[sounds.length];
            for (int i = 0; i < sounds.length; i++) {
                String fileName = sounds[i];
                if (fileName.substring(fileName.length() - 4).equals(getSoundFileSuffix())) {
                    String idPart = fileName.split("_")[1];
                    soundIds[i] = Integer.parseInt(idPart.substring(0, idPart.length() - 4));
                } else {
                    soundIds[i] = -1;
                }
            }
            return soundIds;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getExtensionDot() {
        return ".";
    }

    /**
     * Dot plus SoundEngine's wav extension; getSoundList compares it with the last four characters
     * of each file name.
     */
    public String getSoundFileSuffix() {
        return getExtensionDot() + SoundEngine.getInstance().getWavExtension();
    }


    /**
     * Only queues command 5 with an empty argument for native code; nothing is recorded on the
     * Java side.
     */
    public void setIsCracked() {
        Logger.debug("AD", "setIsCracked");
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 5 ");
                JNIUtils.OldEStickcsc(5, "");
            }
        });
    }

    /**
     * Sounds are paused at once on the calling thread, while the native pause, command 3, waits in
     * the GL view's queue.
     */
    public void pauseGame(String reason) {
        Logger.debug("GameUtil", "pauseGame ");
        SoundEngine.getInstance().pauseAllSounds();
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 3 ");
                JNIUtils.OldEStickcsc(3, "");
            }
        });
    }

    /**
     * Mirror of pauseGame: sounds resume at once, and command 4 is queued for native code without
     * a log line.
     */
    public void resumeGame(String reason) {
        Logger.debug("GameUtil", "resumeGame ");
        SoundEngine.getInstance().resumeAllSounds();
        runOnGlThread(new Runnable() {
            public void run() {
                JNIUtils.OldEStickcsc(4, "");
            }
        });
    }

    public void sendNativeEventEighteen() {
        runOnGlThread(new Runnable() {
            public void run() {
                JNIUtils.OldEStickcsc(18, "");
            }
        });
    }

    public void onBackKeyPressed() {
        runOnGlThread(new Runnable() {
            public void run() {
                JNIUtils.OldEStickcsc(12, "");
            }
        });
    }

    /**
     * Reuses sendNativeEventEighteen, so native code sees command 18 for a shown interstitial.
     */
    public void onInterstitialAdShown() {
        Logger.debug("AD", "onInterstitialAdShown ");
        sendNativeEventEighteen();
    }

    public void onShowInterstitialAdFailed() {
        Logger.debug("AD", "onShowInterstitialADFailed ");
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 6 ");
                JNIUtils.OldEStickcsc(6, "");
            }
        });
    }

    public void onRewardVideoDone() {
        Logger.debug("RewardVideo", "onRewardVideoDone ");
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 7 ");
                JNIUtils.OldEStickcsc(7, "");
            }
        });
    }

    /**
     * Passes the entered text unchanged as the argument of command 2; the parameter is final so
     * the queued Runnable can capture it.
     */
    public void onInputBoxDone(final String text) {
        Logger.debug("AD", "onInputBoxDone ");
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 2 " + text);
                JNIUtils.OldEStickcsc(2, text);
            }
        });
    }

    /**
     * Uses the two-int native entry OldESticksas instead of the command-and-string path; both ints
     * are final so the queued Runnable can capture them.
     */
    public void setAdStepInfo(final int type, final int value) {
        Logger.debug("GameUtil", "setAdStepInfo " + type + "," + value);
        runOnGlThread(new Runnable() {
            public void run() {
                JNIUtils.OldESticksas(type, value);
            }
        });
    }

    /**
     * Same as setCustomInt2 except that it sends command 15 instead of 20; the value is turned
     * into decimal text before queueing.
     */
    public void setCustomInt(int value) {
        Logger.debug("AD", "setCustomInt:" + value);
        final String customString = Integer.toString(value);
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 15 " + customString);
                JNIUtils.OldEStickcsc(15, customString);
            }
        });
    }

    /**
     * Every native call in this class is queued here; the Runnable runs later on the GL view, so
     * callers return before the native code has run.
     */
    public void runOnGlThread(Runnable runnable) {
        GameActivity.getInstance().getGlView().queueEvent(runnable);
    }

    /**
     * Creates the GL view, passing false as the second constructor argument, stores it in
     * GameActivity.m_glView, and then attaches it to the activity's root layout.
     */
    public static void initGLView() {
        GameActivity.getInstance().m_glView = new GL2JNIView(GameActivity.getInstance(), false);
        GameActivity.getInstance().getRootLayout().addView(GameActivity.getInstance().m_glView);
    }

    /**
     * Looks first in the APK assets for icons/icon_<id>.sp, then in Doc for
     * icons/icon_<id>.splocal, and only when neither exists starts a download of the .sp path from
     * the game data URL, saved under the .splocal name. For id 7 that means the asset
     * icons/icon_7.sp and the local file Doc/icons/icon_7.splocal.
     */
    public final void checkAndLoadGameIcon(int iGameId) {
        String serverFilePath = "icons/icon_" + iGameId + ".sp";
        if (assetExists(serverFilePath)) {
            Logger.debug("GameUtil", "checkAndLoadGameIcon  " + iGameId + "exist in asset dir");
            return;
        }
        String localFileName = "icons/icon_" + iGameId + ".splocal";
        String localFilePath = getDocPath() + localFileName;
        File file = new File(localFilePath);
        if (file.exists()) {
            Logger.debug("GameUtil", "checkAndLoadGameIcon  " + iGameId + "exist in doc dir:" + localFilePath);
            return;
        }
        Logger.debug("GameUtil", "checkAndLoadGameIcon  " + iGameId + "can not found in local");
        HttpManager.getInstance().downloadRequest(HttpManager.getInstance().getGameDataUrl() + serverFilePath, localFileName, GameActivity.getInstance(), null);
    }

    /**
     * Both values are computed on the calling thread, then queued as two separate events: command
     * 16 with the country code and command 17 with the version code as text, in that order.
     */
    public void sendLocaleAndVersion() {
        final String country = getCountry();
        runOnGlThread(new Runnable() {
            public void run() {
                JNIUtils.OldEStickcsc(16, country);
            }
        });
        final String postfix = Integer.toString(getVersionCode());
        runOnGlThread(new Runnable() {
            public void run() {
                JNIUtils.OldEStickcsc(17, postfix);
            }
        });
    }

    public void setCustomInt2(int value) {
        Logger.debug("AD", "setCustomInt:" + value);
        final String customString = Integer.toString(value);
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 20 " + customString);
                JNIUtils.OldEStickcsc(20, customString);
            }
        });
    }

    /**
     * On the GL view's thread, clears the native promotion list, then for each JSON object reads
     * id, priority, url and name under HttpManager's key names, checks or downloads its icon and
     * adds it natively, and finally requests a sort. A missing or mistyped field stops the loop at
     * that entry: earlier entries stay added and no sort is requested.
     */
    public void setPromotionGameList(final JSONArray jsonArray) {
        Logger.debug("GameUtil", "setPromotionGameList " + jsonArray.length());
        runOnGlThread(new Runnable() {
            public void run() {
                try {
                    Logger.debug("GameUtil", "doClearGamePromotion");
                    JNIUtils.OldEStickcagp();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        int iGameId = jsonObj.getInt(HttpManager.getInstance().getGameIdKey());
                        int iPriority = jsonObj.getInt(HttpManager.getInstance().getPriorityKey());
                        String url = jsonObj.getString(HttpManager.getInstance().getUrlKey());
                        String gameName = jsonObj.getString(HttpManager.getInstance().getGameNameKey());
                        GameUtils.this.checkAndLoadGameIcon(iGameId);
                        JNIUtils.OldEStickagp(iGameId, gameName, iPriority, url);
                    }
                    // Queues a further GL event, so the sort command runs only after this Runnable
                    // has added every entry.
                    GameUtils.this.sortGamePromotionList();
                } catch (Exception e) {
                    Logger.debug("GameUtil", "setPromotionGameList exception");
                }
            }
        });
    }

    /**
     * The cast keeps only the low 32 bits of the long version code; for example 4294967297 becomes
     * 1.
     */
    public int getVersionCode() {
        long lV = PackageUtils.getLongVersionCode(getPackageInfo());
        int iVersion = (int) lV;
        Logger.debug("Lift", "getVersionCode " + lV + ", iV:" + iVersion);
        return iVersion;
    }

    public void sortGamePromotionList() {
        Logger.debug("AD", "sortGamePromotionList");
        runOnGlThread(new Runnable() {
            public void run() {
                Logger.debug("AD", "run callSystemCommand2 14 ");
                JNIUtils.OldEStickcsc(14, "");
            }
        });
    }

    public void openURL(final String url) {
        Logger.debug("GameUtils", "openURL: " + url);
        runOnGlThread(new Runnable() {
            public void run() {
            	try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    HttpManager.getInstance().getActivity().startActivity(intent);
            	}catch(Exception e){
            		if( url.indexOf("market://") != -1 ){
            			String openUrl = HttpManager.getInstance().getPlayStoreUrl();
            			openUrl += url.substring(17);
            			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
            			Intent chooser = Intent.createChooser(intent, HttpManager.getInstance().getActivity().getBrowserTitle());
            			HttpManager.getInstance().getActivity().startActivity(chooser);
            		}else{
            			Logger.error("OpenURL", "OpenURL error:" + url);
            		}
            	}
            }
        });
    }

    /**
     * Unlike hasOverlayPermission, this goes through PackageManager.checkPermission with the
     * package name from getActivityPackageName; true only for PERMISSION_GRANTED.
     */
    public boolean hasPermission(String permission) {
        boolean ret= HttpManager.getInstance().getActivity().getPackageManager().checkPermission(permission, HttpManager.getInstance().getActivityPackageName())== PackageManager.PERMISSION_GRANTED;
        Logger.debug("Utils", "checkHasPermission:"+permission+","+ ret);
        return ret;
    }


    /**
     * Opening the asset is the test: a successful open returns true after closing the stream, an
     * IOException such as a missing asset returns false, and any other throwable is rethrown after
     * the stream is closed.
     */
    public boolean assetExists(String filePathInAsset) {
        AssetManager assetManager = GameActivity.getInstance().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filePathInAsset);
            if (inputStream != null) {
                inputStream.close();
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
                return true;
            }
            try {
                inputStream.close();
                return false;
            } catch (Exception e2) {
                return false;
            }
        } catch (IOException e3) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    return false;
                } catch (Exception e22) {
                }
            }
            return false;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e222) {
                }
            }
            throw th;
        }
    }

    /**
     * Kills the app's own process by pid; the exiting flag turns repeat calls into no-ops.
     */
    public void exitProcess() {
        if (!this.exiting) {
            this.exiting = true;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Children are deleted before the directory itself, since File.delete does not remove a
     * non-empty directory; a path that does not exist returns at once.
     */
    public void deleteRecursively(File dir) {//递归删除目录中的子目录下
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }
}
