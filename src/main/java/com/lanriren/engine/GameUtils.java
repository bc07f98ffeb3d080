/*
 * Bridges the Android activity and the native game engine in both directions. Commands from the
 * engine arrive as an integer code plus a string in handleSystemCmd and are replayed on the UI
 * thread for ads, purchases, video and navigation. Events from Java go back to native code mostly
 * through runInMainThread, which queues them on the GL view's thread. The class also keeps a
 * per-app document folder under the app's files directory, clears parts of it when a newer build
 * is installed, and copies bundled assets into it. All methods reach the activity through
 * MainActivity.getInstance(), so that instance must exist before any of them runs.
 */
package com.lanriren.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.tendcloud.tenddata.TalkingDataGA;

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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameUtils {

    public GameUtils() {
    }

    /**
     * Only calls the native initJNI on the caller's thread; purge is its counterpart and releases
     * the native side later on the GL thread.
     */
    public static void init() {
        initJNI();
    }

    /**
     * Kills this app's own process by its pid, so no code after the call runs.
     */
    public static void killSelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Despite the name, runnables go onto the GL view's event queue, so they run on the render
     * thread and not on the Android UI thread; the native callbacks below use this so the engine
     * is entered from one thread.
     */
    public static void runInMainThread(Runnable run) {
        MainActivity.getInstance().getGLView().queueEvent(run);
    }

    /**
     * Most branches post to the UI thread with runOnUiThread. Codes 8, 9, 10 and 99 run on the
     * calling thread, and codes not listed here do nothing.
     */
    public static void handleSystemCmd(int cmd, final String args) {
        DebugUtil.LogDebug("GameUtils", "handleSystemCmd " + cmd + args);

        // A throwaway thread waits 200 ms and then posts to the UI thread, so the interstitial is
        // shown at least 200 ms after this call returns; an interrupt only shortens the wait.
        if (cmd == 1) {
            //show interstitial ad
            Thread t = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.getInstance().showInterstitialAD();
                        }
                    });
                }
            };
            t.start();
        } else if (cmd == 2) {
            //show reward video ad
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.getInstance().showRewardVideo();
                }
            });
        } else if (cmd == 3) {
            //buy iap item
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.getInstance().buyIAPProduct(args);
                }
            });

        } else if (cmd == 4) {
            //open url
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // openURL queues again, onto the GL view thread, so this command makes two
                    // thread hops before the intent starts.
                    GameUtils.openURL(args);
                }
            });
        } else if (cmd == 5) {
            //show banner
            int sposId = Integer.parseInt(args);
            // sposId was parsed on the calling thread, so non-numeric args throw
            // NumberFormatException to the caller of handleSystemCmd before anything is posted.
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.getInstance().showBannerAD(sposId);
                }
            });
        } else if (cmd == 6) {
            //hide banner
            int sposId = Integer.parseInt(args);
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.getInstance().hideBannerAD(sposId);
                }
            });
        } else if (cmd == 11) {
            //play video
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.getInstance().playVideo(args);
                }
            });
        } else if (cmd == 7) {
            //main activity handle back pressed
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.getInstance().doHandleBackPressed();
                }
            });
        } else if (cmd == 8) {
            // When not signed in, starts the sign-in intent with true and -1 instead of opening
            // the leaderboard; any exception is only logged.
            try {
                if (MainActivity.getInstance().isGoogleSignedIn()) {
                    MainActivity.getInstance().showLeaderBoardUI();
                } else {
                    MainActivity.getInstance().startGoogleSignInIntent(true, -1);
                }
            } catch (Exception e) {
                DebugUtil.LogDebug("LeaderBoard", "showLeaderboard error" + e.toString());
            }
        } else if (cmd == 9) {
            try {
                // The parse is inside the try, so unlike codes 5 and 6, bad input such as "12a" is
                // logged rather than thrown; "1200" becomes score 1200 and is sent, or passed to
                // sign-in with false.
                int score = Integer.parseInt(args);
                DebugUtil.LogDebug("GameUtils", "SubmitLeaderBoardScore " + score);
                if (MainActivity.getInstance().isGoogleSignedIn()) {
                    MainActivity.getInstance().updateLeaderboardScore(score);
                } else {
                    MainActivity.getInstance().startGoogleSignInIntent(false, score);
                }
            } catch (Exception e) {
                DebugUtil.LogDebug("LeaderBoard", "SubmitLeaderBoard Error" + e.toString());
            }
        } else if (cmd == 10) {
            DebugUtil.LogDebug("TalkingDataCustomEvent", "args: " + args);
            // The expected format is name^key^value^key^value; "LevelEnd^level^3^result^win" gives
            // event LevelEnd with level=3 and result=win.
            String[] elements = args.split("\\^");
            DebugUtil.LogDebug("Track", "size " + elements.toString());
            String eventName = elements[0];
            Map<String, Object> trackProp = new HashMap<String, Object>();
            Bundle bundle = new Bundle();
            // index+1 < length drops an unpaired last key. "A^k1^v1^k2" tracks only k1. split also
            // discards trailing empty fields, so "A^k^" yields ["A","k"] and k is dropped too.
            for (int index = 1; index + 1 < elements.length; index += 2) {
                String key = elements[index];
                String value = elements[index + 1];
                trackProp.put(key, value);
                bundle.putString(key, value);
                DebugUtil.LogDebug("Track", key + " " + value);
            }

            // Country is written after the loop, so it overwrites any Country pair passed in args.
            String country = Locale.getDefault().getCountry();
            trackProp.put("Country", country);
            bundle.putString("Country", country);
            // The same event name and properties go to both TalkingData and Firebase Analytics;
            // the Map feeds the first and the Bundle the second.
            TalkingDataGA.onEvent(eventName, trackProp);
            MainActivity.getInstance().mFirebaseAnalytics.logEvent(eventName, bundle);
        } else if (cmd == 99) {
            DebugUtil.LogDebug("Track", "handle99 " + args);
            // Needs at least three caret-separated fields; fewer throw
            // ArrayIndexOutOfBoundsException to the caller, because nothing here catches it.
            String[] elements = args.split("\\^");

            DebugUtil.LogDebug("Track", "size " + elements.toString());
            String eventName = elements[0];
            String key = elements[1];
            String value = elements[2];


            DebugUtil.LogDebug("Track", "track level:" + args + "      " + eventName + " " + key + " " + value);

            Map<String, Object> trackProp = new HashMap<String, Object>();
            trackProp.put(key, value);
        }
    }


    /**
     * Returns the device's Android API level.
     */
    public static int getDeviceVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Same dual reporting as command 10, with Country as the only property.
     */
    public static void TrackEvent(String Event) {
        Map<String, Object> trackProp = new HashMap<String, Object>();
        Bundle bundle = new Bundle();

        String country = Locale.getDefault().getCountry();
        trackProp.put("Country", country);
        bundle.putString("Country", country);
        TalkingDataGA.onEvent(Event, trackProp);

        MainActivity.getInstance().mFirebaseAnalytics.logEvent(Event, bundle);
    }


    /**
     * Depth first: children are removed before their directory, since File.delete fails on a
     * non-empty directory. A missing path returns at once, and every delete result is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists())
            return;

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * Overwrites gameConfig.sav with the version code as decimal text, for example "42", which
     * checkNewBuild reads back with Scanner.nextInt.
     */
    private static void saveCurrentVersionCode() {
        int curVersionCode = getVersionCode();
        DebugUtil.TraceError("IO", "saveCurrentVersionCode " + Integer.toString(curVersionCode));
        String savePath = getDocPath() + "gameConfig.sav";
        File fileToSave = new File(savePath);
        try {
            FileOutputStream fos = new FileOutputStream(fileToSave, false);
            fos.write(String.valueOf(curVersionCode).getBytes());
            fos.close();
            DebugUtil.TraceError("IO", "saveCurrentVersionCode: " + String.valueOf(curVersionCode).getBytes());
        } catch (Exception e) {
            DebugUtil.TraceError("IO", "saveCurrentVersionCode failed" + e.toString());
        }
    }

    /**
     * Removes data1.bin and the whole mc2 folder. copyAssertFileToDocPath skips files that already
     * exist, so without this step stale mc2 files from an older build would never be replaced.
     */
    private static void clearCache() {
        String cacheDb = getDocPath() + "data1.bin";
        File localfileCacheDb = new File(cacheDb);
        if (localfileCacheDb.exists()) {
            localfileCacheDb.delete();
        }

        String cacheFile = getDocPath() + "mc2";
        File cacheFilefile = new File(cacheFile);
        if (cacheFilefile.exists()) {
            deleteRecursive(cacheFilefile);
        }
    }


    /**
     * If getPackageInfo returns null, reading versionCode throws NullPointerException.
     */
    public static int getVersionCode() {
        PackageInfo pi = getPackageInfo();
        return pi.versionCode;
    }

    /**
     * Looks up this app's own package; any failure is printed and turned into null.
     */
    public static PackageInfo getPackageInfo() {
        try {
            MainActivity activity = MainActivity.getInstance();
            Context ctx = activity;
            return ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(),
                            PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps a persistent ID in a folder on external storage, outside the app's private files
     * directory. If storage is not mounted it returns without setting m_uniqueDeviceID.
     */
    public static void genCustomUDID() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DebugUtil.TraceError("LIFE", "can not access external file");
            return;
        }
        DebugUtil.LogDebug("Life", "genCustomUDID ");
        File sdCardDir = Environment.getExternalStorageDirectory();
        File boatgameDir = new File(sdCardDir, "boatgame");
        if (!boatgameDir.exists()) {
            boolean ret = boatgameDir.mkdirs();
            DebugUtil.LogDebug("LIFE", "boatgame dir not exist, mkdir:" + ret);
        }

        File localfile = new File(boatgameDir, "global.dat");
        if (!localfile.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(localfile, false);
                // The ID is assigned to the activity before the write, so it is set for this
                // session even if writing the file fails.
                String iciId = UUID.randomUUID().toString();
                MainActivity.getInstance().m_uniqueDeviceID = iciId;
                fos.write(iciId.getBytes());
                fos.close();
                DebugUtil.LogDebug("LIFE", "generateAndSave UUID: " + iciId);
            } catch (Exception e) {
                DebugUtil.TraceError("LIFE", "generateAndSave UUIDfile failed" + e.toString());
            }
        } else {
            try (FileInputStream fis = new FileInputStream(localfile)) {
                // Reads in 1 KB chunks with the default charset; a 36-character UUID fits in one
                // chunk.
                byte[] buffer = new byte[1024];
                int len = 0;
                StringBuilder sb = new StringBuilder("");
                while ((len = fis.read(buffer)) > 0) {
                    sb.append(new String(buffer, 0, len));
                }
                MainActivity.getInstance().m_uniqueDeviceID = sb.toString();
                DebugUtil.LogDebug("LIFE", String.format("get uniqueID from file, %s", MainActivity.getInstance().m_uniqueDeviceID));
                return;
            } catch (Exception e) {
                DebugUtil.TraceError("LIFE", ("read udidFile failed" + e.toString()));
            }
        }
    }

    /**
     * Save and clear run when the file is missing, unreadable, or older than the running build.
     * Saved 41 with current 42 clears the cache, while saved 42 with current 42 does nothing.
     * After a downgrade from 43 to 42 nothing is saved, so 43 stays stored and a later reinstall
     * of 43 will not clear.
     */
    public static void checkNewBuild() {
        String savePath = getDocPath() + "gameConfig.sav";
        File fileToLoad = new File(savePath);

        boolean needSave = false;
        if (fileToLoad.exists()) {
            int versionCodeNow = -1;
            int versionCodeLast = -1;
            try (FileInputStream fis = new FileInputStream(fileToLoad)) {
                Scanner scanner = new Scanner(fis);
                versionCodeLast = scanner.nextInt();

                versionCodeNow = getVersionCode();
                DebugUtil.TraceError("IO", String.format("checkNewBuild, %d, %d", versionCodeLast, versionCodeNow));
                if (versionCodeNow > versionCodeLast) {
                    needSave = true;
                } else {
                    needSave = false;
                }
            } catch (Exception e) {
                DebugUtil.TraceError("IO", "checkNewBuild failed" + e.toString());
                needSave = true;
            }
        } else {
            needSave = true;
        }

        if (needSave) {
            // The new code is saved before clearing; clearCache's own result is never checked.
            saveCurrentVersionCode();

            //clear cache
            clearCache();
        }
    }

    /**
     * Creates a subfolder of the document path. It must run before files are copied into that
     * folder, because copyAssertFileToDocPath only creates the file and not its parent. The mkdirs
     * result is ignored.
     */
    public static void addDocPathDir(String dir) {
        String path = getDocPath() + dir;
        DebugUtil.LogDebug("IO", "addDocPathDir" + path);
        File docdir = null;
        try {
            docdir = new File(path);
            if (docdir.exists()) {
                DebugUtil.LogDebug("IO", "dir exsit:" + docdir.toString());
                return;
            }
            docdir.mkdirs();
        } catch (Exception e) {
            DebugUtil.TraceError("IO", "construct doc dir failed" + e.toString());
        }
    }

    public static String getDocPath() {
        // The path ends in "/", so callers append relative names directly. The folder is created
        // on demand, and the path is returned even if mkdirs fails.
        String path = MainActivity.getInstance().getFilesDir().getPath() + "/lanriren/Doc/" + MainActivity.getInstance().getAppShortName() + "/";
        File docdir = null;
        try {
            docdir = new File(path);
            if (docdir.exists()) {
                DebugUtil.LogDebug("IO", "dir exsit:" + docdir.toString());
                return path;
            }
            docdir.mkdirs();
        } catch (Exception e) {
            DebugUtil.TraceError("IO", "construct doc dir failed" + e.toString());
        }
        return path;
    }

    /**
     * Copies in 64 KB blocks until read returns -1. It leaves both streams open, so the caller
     * must close them, and it logs failures before rethrowing them.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            DebugUtil.TraceError("IO", "copyFile failed");
            throw e;
        }
    }

    /**
     * Tests existence by opening the asset; an IOException means absent, and the stream is always
     * closed in finally.
     */
    public static boolean isAssetFileExist(String filePath) {
        AssetManager manager = MainActivity.getInstance().getAssets();
        InputStream in = null;
        try {
            in = manager.open(filePath);
            if (in != null) {
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Copies only the entries listed directly under assets/video. Any per-file failure is handled
     * inside copyAssertFileToDocPath, so one bad entry does not stop the loop.
     */
    public static void copyVideoToDocPath() {
        addDocPathDir("video");
        AssetManager assets = MainActivity.getInstance().getAssets();
        try {
            String[] names = assets.list("video");
            DebugUtil.LogDebug("LifeCircle", "video size len:" + names.length);
            for (int i = 0; i < names.length; i++) {
                String item = "video/" + names[i];
                copyAssertFileToDocPath(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills mc2 after checkNewBuild has cleared it; files that already exist are left as they
     * are.
     */
    public static void copyMC2ToDocPath() {
        addDocPathDir("mc2");
        AssetManager assets = MainActivity.getInstance().getAssets();
        try {
            String[] names = assets.list("mc2");
            DebugUtil.LogDebug("LifeCircle", "mc2 size len:" + names.length);
            for (int i = 0; i < names.length; i++) {
                String item = "mc2/" + names[i];
                copyAssertFileToDocPath(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result[i] matches the order returned by assets.list. "sfx_12.wav" splits into
     * ["sfx","12.wav"], the last four characters are cut, and it gives 12. Entries not ending in
     * .wav give -1.
     */
    public static int[] getSoundList() {
        DebugUtil.LogDebug("AudioEngine", "getSoundList");
        AssetManager assets = MainActivity.getInstance().getAssets();
        try {
            String[] names = assets.list("sound");
            int[] result = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                String ext = name.substring(name.length() - 4);
                if (ext.equals(".wav")) {
                    // Only block[1] is read, so a name must be prefix_number.wav. Any parse or
                    // index failure makes the whole method return null rather than a partial list.
                    String block[] = name.split("_");
                    String numberPart = block[1].substring(0, block[1].length() - 4);
                    int id = Integer.parseInt(numberPart);
                    result[i] = id;
                } else {
                    result[i] = -1;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same pattern as the video and mc2 copies, for the sound folder.
     */
    public static void copySoundToDocPath() {
        addDocPathDir("sound");
        AssetManager assets = MainActivity.getInstance().getAssets();
        try {
            String[] names = assets.list("sound");
            DebugUtil.LogDebug("LifeCircle", "sounds size len:" + names.length);
            for (int i = 0; i < names.length; i++) {
                String s = "sound/" + names[i];
                copyAssertFileToDocPath(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A destination that already exists is skipped without comparing contents, so updated assets
     * arrive only after clearCache or manual deletion.
     */
    public static void copyAssertFileToDocPath(String file) {
        String destfilepath = getDocPath() + file;
        DebugUtil.LogDebug("LifeCircle", "copyAssertFileToDocPath:" + file + ",outpath:" + destfilepath);
        File destfile = new File(destfilepath);
        if (destfile.exists()) {
            DebugUtil.TraceError("IO", "copyAssertFileToDocPath is exist: " + destfilepath);
            return;
        }

        try {
            destfile.createNewFile();
            try (InputStream in = MainActivity.getInstance().getAssets().open(file);
                 OutputStream fout = new FileOutputStream(destfile, false)) {
                copyFile(in, fout);
            }
        } catch (Exception e) {
            // Deleting the partial file on failure lets the next call retry instead of treating a
            // truncated copy as present.
            destfile.delete();
            DebugUtil.TraceError("IO", "copyAssertFileToDocPath failed 0 " + e.toString());
        }
    }

    /**
     * Forwards activity resume to the engine on the GL view thread; onPause does the same for
     * pause.
     */
    public static void onResume() {
        MainActivity.getInstance().getGLView().queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        callOnResume();
                    }
                });
    }

    public static void onPause() {
        MainActivity.getInstance().getGLView().queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        callOnPause();
                    }
                });
    }


    /**
     * The SKU is captured and passed to native code on the GL thread.
     */
    public static void OnBuyProductSucceed(final String sku) {
        DebugUtil.LogDebug("IAB", "OnBuyProductSucceed "+sku);
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("IAB", "run callOnBuyProductSucceed "+sku);
                callOnBuyProductSucceed(sku);
            }
        });
    }

    /**
     * Audio is paused at once on the caller's thread, and the engine is told "PauseGame" later
     * through the queue; resumeGame mirrors this order.
     */
    public static void pauseGame() {
        DebugUtil.LogDebug("GameUtil", "pauseGame ");
        AudioEngine.pauseAllSounds();
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand PauseGame ");
                callSystemCommand("PauseGame", "");
            }
        });
    }

    public static void resumeGame() {
        DebugUtil.LogDebug("GameUtil", "resumeGame ");
        AudioEngine.resumeAllSounds();
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand ResumeGame ");
                callSystemCommand("ResumeGame", "");
            }
        });
    }

    /**
     * Each callback below sends a fixed command name to callSystemCommand on the GL thread, with
     * empty args unless stated.
     */
    public static void onShowInterstitialADFailed() {
        DebugUtil.LogDebug("AD", "onShowInterstitialADFailed ");
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand ShowInterstitialADFailed ");
                callSystemCommand("ShowInterstitialADFailed", "");
            }
        });
    }

    public static void onRewardVideoDone() {
        DebugUtil.LogDebug("RewardVideo", "onRewardVideoDone ");
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand AddRewardVideoReward ");
                callSystemCommand("AddRewardVideoReward", "");
            }
        });
    }

    /**
     * Generic form of the callbacks around it, taking the command name and args from the caller.
     */
    public static void callSystemCommandWraper(final String fSysCmd, final String fargs) {
        DebugUtil.LogDebug("callSystemCommandWraper", fSysCmd+",args"+fargs);
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand "+fSysCmd+" "+fargs);
                callSystemCommand(fSysCmd, fargs);
            }
        });
    }

    public static void removeADS() {
        DebugUtil.LogDebug("AD", "removeADS ");
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand RemoveAllADs ");
                callSystemCommand("RemoveAllADs", "");
            }
        });
    }

    /**
     * Unboxes a Boolean, so null throws NullPointerException; true is sent as "Show" and false as
     * "NotShow".
     */
    public static void enableShowMoreGame(Boolean enable) {
        DebugUtil.LogDebug("AD", "enableShowMoreGame " + enable);
        String sFargs = "";
        if (enable) {
            sFargs = "Show";
        } else {
            sFargs = "NotShow";
        }
        final String args = sFargs;

        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand ShowMoreGame " + args);
                callSystemCommand("ShowMoreGame", args);
            }
        });
    }


    public static void onWatchRewardFalied(String adType) {
        DebugUtil.LogDebug("AD", "onWatchRewardFalied " + adType);
        final String args = adType;
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand WatchRewardVideoFailed " + args);
                callSystemCommand("WatchRewardVideoFailed", args);
            }
        });
    }

    public static void onWatchRewardVideoOver(String rewardType, int rewardQty) {
        DebugUtil.LogDebug("AD", "onWatchRewardVideoOver " + rewardType + " " + Integer.toString(rewardQty));
        // Uses the same caret separator as handleSystemCmd; "coins" and 50 become "coins^50".
        final String args = rewardType + "^" + Integer.toString(rewardQty);
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                DebugUtil.LogDebug("AD", "run callSystemCommand WatchRewardVideoOver " + args);
                callSystemCommand("WatchRewardVideoOver", args);
            }
        });
    }

    /**
     * Queues the native release behind any pending GL thread events.
     */
    public static void purge() {
        MainActivity.getInstance().getGLView().queueEvent(
                new Runnable() {
                    @Override
                    public void run() {
                        releaseJNI();
                    }
                });
    }


    /**
     * The catch covers only the queueing; exceptions inside callOnBackKeyPressed surface later on
     * the GL thread, and its boolean result is discarded.
     */
    public static void onBackKeyPressed() {
        try {
            runInMainThread(new Runnable() {
                @Override
                public void run() {
                    callOnBackKeyPressed();

                }
            });
        } catch (Exception e) {
            DebugUtil.LogDebug("GameUtil", "onBackKeyPress exception");
        }
    }

    /**
     * Unlike most native calls here, setAdStep runs directly on the caller's thread.
     */
    public static void setAdStepInfo(int round, int step) {
        DebugUtil.LogDebug("GameUtil", "setAdStepInfo " + round + "," + step);
        setAdStep(round, step);
    }


    /**
     * For game 7, it first looks for asset icons/icon_7.sp, then for the document file
     * icons/icon_7.splocal. Only if both are absent does it ask HttpUtil to fetch the .sp path
     * from the server, with the .splocal relative name as the target.
     */
    private static void checkAndLoadGameIcon(int gameId) {
        String assetPath = "icons/icon_" + gameId + ".sp";
        if (isAssetFileExist(assetPath)) {
            DebugUtil.LogDebug("GameUtil", "checkAndLoadGameIcon " + " " + gameId + "exist in asset dir");
            return;
        }

        String gameIconLocal = "icons/icon_" + gameId + ".splocal";
        String gameIconLocalFull = getDocPath() + gameIconLocal;
        File localfileGameIcon = new File(gameIconLocalFull);
        if (localfileGameIcon.exists()) {
            DebugUtil.LogDebug("GameUtil", "checkAndLoadGameIcon " + " " + gameId + "exist" + " in doc dir:" + gameIconLocalFull);
            return;
        }

        DebugUtil.LogDebug("GameUtil", "checkAndLoadGameIcon " + " " + gameId + "can not found in local");
        String serverPath = "http://203.0.113.10:9092/gamedatas/" + assetPath;
        HttpUtil.getInstance().newHttpDownloadRequest(serverPath, gameIconLocal, MainActivity.getInstance(), null);
    }

    /**
     * Clearing first makes the array replace the native list rather than add to it. A missing
     * GameID, Priority, URL or GameName stops the loop, leaving the earlier entries added.
     */
    public static void setPromotionGameList(final JSONArray array) {
        DebugUtil.LogDebug("GameUtil", "setPromotionGameList " + array.length());
        try {
            clearAllGamePromotion();
            for (int i = 0; i < array.length(); i++) {
                JSONObject gameJson = array.getJSONObject(i);
                int gameId = gameJson.getInt("GameID");
                int priority = gameJson.getInt("Priority");
                String gameUrl = gameJson.getString("URL");
                String gameName = gameJson.getString("GameName");

                checkAndLoadGameIcon(gameId);

                addGamePromotion(gameId, gameName, priority, gameUrl);
            }
        } catch (Exception e) {
            DebugUtil.LogDebug("GameUtil", "setPromotionGameList exception");
        }
    }

    public static void openURL(String url) {
        DebugUtil.LogDebug("GameUtils", "openURL: " + url);
        final String finalUrl = url;
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(finalUrl));
                    MainActivity.getInstance().startActivity(intent);
                } catch (Exception e) {
                    // no market app: fall back to the store web page in a browser
                    if (finalUrl.indexOf("market://") != -1) {
                        String finalfinalurl = "http://play.google.com/store/apps/details?" + finalUrl.substring("market://details?".length());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalfinalurl));
                        MainActivity.getInstance().startActivity(Intent.createChooser(intent, MainActivity.getInstance().getChooseBroswerTip()));
                    } else {
                        DebugUtil.TraceError("OpenURL", "OpenURL error:" + finalUrl);
                    }
                }
            }
        });
    }

    /**
     * init, setAdStepInfo and setPromotionGameList call these natives on the caller's thread; all
     * other callers go through the GL view queue.
     */
    private static native void initJNI();

    private static native void releaseJNI();

    private static native void callOnPause();

    private static native void callOnResume();

    private static native boolean callOnBackKeyPressed();

    private static native void callOnBuyProductSucceed(String sku);

    private static native void callSystemCommand(String sCmd, String other);

    private static native void setAdStep(int round, int step);

    private static native void addGamePromotion(int id, String name, int priority, String url);

    private static native void clearAllGamePromotion();
}
