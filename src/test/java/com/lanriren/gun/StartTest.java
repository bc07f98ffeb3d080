package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;
import app.ads.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsConfigAndAds() {
        MyGame game = Robolectric.buildActivity(MyGame.class).setup().get();
        assertEquals(game.m_glView, game.getRootLayout().getChildAt(0));
        assertFalse(GameConfig.getInstance().loadFailed);
        assertEquals("ca-app-pub-3940256099942544/1033173712", GameConfig.getInstance().getAdmobInterstitialId());
        assertEquals("1234567", GameConfig.getInstance().getUnityGameId());
        assertNotNull(AdManager.getInstance().admobInterstitial);
        assertNotNull(AdManager.getInstance().admobReward);
    }
}
