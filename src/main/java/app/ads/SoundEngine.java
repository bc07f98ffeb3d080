/*
 * Keeps one lazily created SoundEngine that owns a single SoundPool and two volume levels.
 * initPlayers must run before the pause, resume, stop and release methods, because each of them
 * dereferences soundPool. releaseAll sets the pool back to null, so those calls need initPlayers
 * again afterwards. The mute methods change only the two float fields, and this class sets them
 * only to 0 or 1.
 */
package app.ads;

import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Process-wide holder of the game's sound effect players and of the volumes they play at.
 */
public class SoundEngine {
    /**
     * Public so that test setup can reset it to null.
     */
    public static SoundEngine instance = null;
    /**
     * Null until initPlayers and again after releaseAll.
     */
    public SoundPool soundPool = null;
    /** 1 plays sound effects, 0 mutes them. */
    public float effectVolume = 1;
    /** 1 plays all sound, 0 mutes it. */
    public float volume = 1;

    public static SoundEngine getInstance() {
        if (instance == null) {
            instance = new SoundEngine();
        }
        return instance;
    }

    public void initPlayers() {
        // Up to 8 streams play at once, tagged as game sound effects.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(8)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    public void pauseAllSounds() {
        soundPool.autoPause();
    }

    public void resumeAllSounds() {
        soundPool.autoResume();
    }

    public void stopAllSounds() {
        // Pauses through autoPause just as pauseAllSounds does, so resumeAllSounds can bring the
        // streams back; CommandsTest expects commands 20, 21 and 22 to give autoPause, autoResume,
        // autoPause.
        soundPool.autoPause();
    }

    public void muteAllSoundEffect() {
        effectVolume = 0;
    }

    public void unMuteAllSoundEffect() {
        effectVolume = 1;
    }

    public void muteAll() {
        volume = 0;
    }

    public void unMuteAll() {
        volume = 1;
    }

    public void releaseAll() {
        // Release comes before nulling; LifecycleTest checks for null after the activity is
        // destroyed.
        soundPool.release();
        soundPool = null;
    }

    public String getShowValue() {
        return "Show";
    }

    public String getWavExtension() {
        return "wav";
    }

    public String getConfigKey() {
        return "Config";
    }

    public String getPackageKey() {
        return "Package";
    }
}
