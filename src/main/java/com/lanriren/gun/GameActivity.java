/*
 * Base game activity that loads a native library, ties the game's Java-side singletons (sound, GL
 * view, config, HTTP, ads) to the Android lifecycle, and exposes hooks for a subclass to override.
 * onCreate records the activity as the static instance and hands it to HttpManager. startGame then
 * initializes the engines and loads the config. initGame, reached through onRenderStart, passes
 * assets, document path, language and package name to JNIUtils, starts the advertising-ID fetch
 * and loads the consent form. Lifecycle callbacks pause and resume sounds and the GL view,
 * onDestroy releases them and clears the static instance, and many methods are stubs returning
 * fixed values for subclasses.
 */
package com.lanriren.gun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.utils.JNIUtils;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.Locale;

import advertising.AdIdProvider;

import consent.ConsentError;
import consent.ConsentForm;
import consent.ConsentManager;
import consent.ConsentRequest;

import app.ads.AdManager;
import app.ads.GameConfig;
import app.ads.GameUtils;
import app.ads.HttpManager;
import framework.Logger;
import app.ads.SoundEngine;

import services.PlayServicesChecker;

/**
 * The base game activity class.
 */
	public class GameActivity extends Activity  {
 
	 // Used to load the 'Cocos' library on application startup.
    static {
        // Runs once when the class loads, before any instance exists, so the native library is
        // present before any lifecycle method or JNIUtils call runs.
        System.loadLibrary("Cocos");
    
    }
    /**
     * Set in onCreate and cleared in releaseResources; getInstance, IdfaFetchTask and MyGame read
     * it, so after onDestroy they see null.
     */
    public static  GameActivity instance = null;
 
    public ConsentForm consentForm;
    /**
     * Callback for ConsentManager.updateConsentStatus; a null error is ignored, otherwise error
     * code and message are logged under the GDPR tag.
     */
    public static void logConsentError(final ConsentError consentError) {
        if (consentError == null) {
            return;
        }
        Logger.info("GDPR", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
    }

    /**
     * Failure callback from consentForm.load in initConsent; it logs only the error message.
     */
    public static void logConsentResult(final ConsentError consentError) {
        Logger.info("GDPR", consentError.getMessage());
    }
    /**
     * Reached only after the consent form loads successfully, through the success lambda in
     * initConsent.
     */
    private void requestConsent() {
        ConsentManager.updateConsentStatus(GameActivity.this, GameActivity::logConsentError);
    }
    
    
    public AssetManager assets;
    public boolean initialized = false;
    public boolean m_adsEnabled = true;
    public int m_pendingCode = -1;
    public GL2JNIView m_glView = null;
    public boolean m_setupDone = false;
    public RelativeLayout m_rootLayout = null;
    /**
     * Advertising ID, empty until IdfaFetchTask.onPostExecute stores its result; it stays empty
     * when tracking is limited or the lookup fails.
     */
    public String m_IDFA="";
    public EditText inputField = null;
    public static GameActivity getInstance(){
        return instance;
    }
	/**
	 * Called from startGame, which MyGame runs in onCreate after the content view is set; JNI
	 * helpers, sound players and the GL view are set up before the window flags change. The volume
	 * call routes hardware volume keys to the music stream while this activity is in front.
	 */
	public final void initEngines() {
        JNIUtils.init();
        SoundEngine.getInstance().initPlayers();
        GameUtils.initGLView();
        
        // Set Volume Control
        setVolumeControlStream	(	AudioManager.STREAM_MUSIC );
        // Enable Hardware Acceleration
        enableHardwareAcceleration();
    }
 
    public boolean isAdsEnabled() {
		return m_adsEnabled;
	}   
 
    /**
     * Default stubs warn and return fixed values; MyGame overrides isAdmobInitialized and
     * isCalledLogin.
     */
    public boolean isAdmobInitialized(){
        Logger.warn("IAB","MainActivity.isAdmobInitialized, should override in CustomMainActivity");
        return true;
    }
    
    public boolean isCalledLogin(){
        Logger.warn("LIFE","MainActivity.isCalledLogin, should override in CustomMainActivity");
        return false;
    }

    public boolean isSetupDone(){
        return m_setupDone;
    }
    
    /* 视频播放方法
    */     
    public void playVideo(String filename){
        Logger.warn("Video","should not come here");
    }
    
    
	/**
	 * Engines are initialized first, then GameConfig loads its configuration.
	 */
	public void startGame(){
        initEngines(); 
        GameConfig.getInstance().loadConfig(); 
    }

    /**
     * A sound-release failure is logged, not thrown, so the static instance and view references
     * are still cleared; after this getInstance returns null.
     */
    public final void releaseResources() {
        try{
            SoundEngine.getInstance().releaseAll();
        }catch (Exception ex){
            Logger.warn("MainActivity","AudioEngine.purge exception");
        }
        instance = null;
        m_glView = null;
        m_rootLayout = null;
        System.gc();
    }
    /**
     * The request has debug mode off and the loaded form is kept in consentForm. The success
     * lambda updates the consent status through requestConsent; the failure lambda logs through
     * logConsentResult.
     */
    public void initConsent(){
        ConsentRequest consentRequest = new ConsentRequest.ConsentRequestBuilder()
                .setDebugMode(false)
                .build();

        consentForm = ConsentManager.getConsentForm(this);

        consentForm.load(this, consentRequest, () -> {
                GameActivity.this.requestConsent();
        }, (ConsentError consentError) -> {
            GameActivity.logConsentResult(consentError);
        });
    }
    /**
     * Reached through onRenderStart; MyGame's override stores the package name in HttpManager
     * before this runs.
     */
    public void initGame() {
    	assets = this.getAssetManager();
        String docPath = GameUtils.getInstance().getDocPath();
		
        JNIUtils.OldESticksam(assets, docPath,getLanguageCode(),this.getApplicationContext().getPackageName());
        GameUtils.getInstance().createDocDir("icons");

        // The advertising-ID task starts only when the SDK version from GameUtils is not
        // Build.VERSION_CODES.M (API 23). Any exception while starting it is swallowed, so the
        // rest of initGame still runs.
        try {
            if(GameUtils.getInstance().getSdkVersion() != Build.VERSION_CODES.M)
               new IdfaFetchTask().execute();
        }
        catch (Exception ex){}
        GameUtils.getInstance().checkNewBuild();

        // Reports the start scene, which is "PlayGame" unless a subclass overrides getStartScene.
        GameUtils.getInstance().sendEvent(getStartScene());
        initConsent();
    }
    
    /**
     * Runs the Play services check and advertising-ID lookup off the main thread; onPostExecute
     * writes the result back on the main thread. Both steps reach the activity through
     * GameActivity.getInstance().
     */
    @SuppressLint("StaticFieldLeak")
    public class IdfaFetchTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                String result="";
                // Any code other than 0 skips the lookup, and the empty result is returned.
                int resultCode = PlayServicesChecker.getInstance().checkAvailability(GameActivity.getInstance().getApplicationContext());
                // 0 means the Play services are available
                if(resultCode == 0) {
                    // Limited ad tracking returns empty at once. If getAdIdInfo throws, adIdInfo
                    // stays null, the getId call below throws and is caught, and the empty result
                    // is returned.
                    AdIdProvider.AdIdInfo adIdInfo=null;
                    try {
                        adIdInfo = AdIdProvider.getAdIdInfo(GameActivity.getInstance().getApplicationContext());
                        if (adIdInfo.isLimitAdTrackingEnabled()) {
                            // 不允许获取IDFA
                            return "";
                        }
                    }catch (java.lang.Exception ex){
                        ex.printStackTrace();
                    }
                    try{
                        result=adIdInfo.getId();
                    }
                    catch (Exception ex){
                       Logger.warn("LIFE","get idfa error");
                   }
                }
                return result;
            }
            catch (Exception ex){

              Logger.warn("LIFE","google service not avaliable");
            }

            return "";
        }
        @Override
        public void onPostExecute(String result) {
            // Any result, including the empty string, replaces m_IDFA.
            GameActivity.getInstance().m_IDFA = result;
            Logger.info("IDFA","id is:"+result);

        }        
    }
    
    
    /**
     * Store-specific ads are set up only when HttpManager's channel name equals getStoreName().
     */
    public void checkAmazon()
    {
        if(HttpManager.getInstance().getChannelName().equals(this.getStoreName()))
        { 
            setupAmazonAds();
        }
    }
    public void markSetupDone() {
        this.m_setupDone = true;
    }

    public void onRenderStart() {
        initGame();
    }

    /**
     * True when AdManager.admobReward is non-null, or when UnityAds is initialized and
     * AdManager.rewardReloadPending is false.
     */
    public boolean isRewardVideoReady() {
        return AdManager.getInstance().admobReward != null
                || (UnityAds.isInitialized() && !AdManager.getInstance().rewardReloadPending);
    }
    
    public void setupAmazonAds(){       
      
        Logger.info("AD","setupAmazonAds ");
    }

	/**
	 * Creates the EditText once, pinned to the top of the root layout, and later calls make it
	 * visible again. The root layout must already be set, as MyGame.onCreate does. Focus and
	 * cursor placement are posted 50 ms later so they apply after the view is attached. The
	 * selection goes to the end of the text, after 5 characters for "hello".
	 */
	public void showInputBox(String text){
	    Logger.info("Input","showInputBox " + text);
        if (inputField==null){
            inputField = new EditText(this);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            inputField.setLayoutParams(layoutParams);

            // setWidth fixes the view at 3000 pixels whatever the WRAP_CONTENT params say; input
            // is limited to one line.
            inputField.setWidth(3000);
            inputField.setMaxLines(1);
            GameActivity.getInstance().getRootLayout().addView(inputField);

        }else{
            inputField.setVisibility(View.VISIBLE);
        }
        inputField.setCursorVisible(true);
        inputField.bringToFront();
        inputField.setText(text);
        inputField.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputField.requestFocus();
                inputField.setSelection(inputField.getText().length());
            }
        }, 50);
        // The listener is replaced on every call. On IME_ACTION_DONE the text goes to
        // GameUtils.onInputBoxDone and the box hides. Returning false leaves the editor's default
        // action handling in place, so the keyboard closes as usual.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Logger.info("Input","OnKeyboardDone:"+inputField.getText().toString());
                    GameUtils.getInstance().onInputBoxDone(
                        inputField.getText().toString());
                    inputField.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
    }
    public void hideInputBox(){
        if (inputField!=null){
            inputField.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Interstitials are skipped once disableAds has run; showRewardVideo below does not check this
     * flag.
     */
    public  void showAds(){
	    if(!isAdsEnabled())
	        return;
	    AdManager.getInstance().showInterstitial();
    }
    public  void showRewardVideo(){
        AdManager.getInstance().showReward();
    }

    public int checkPackagePermission(String sdk_permission, String package_name) {
        return (getPackageManager().checkPermission(sdk_permission, package_name));
    }

    public AssetManager getAssetManager(){
        return this.getAssets();
    }
	public void disableAds(){
		m_adsEnabled = false;	
	}
    public final void resumeGlView(){
    	if(m_glView != null) m_glView.onResume();
    		
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Calls Activity's own onBackPressed and bypasses MyGame's override that routes to GameUtils,
     * so the default back behaviour runs.
     */
    public void handleBackPress(){
    	super.onBackPressed();
    }
    public boolean isBackKeyHandled(int keyCode){return true;}
	public boolean isKeyHandled(int keyCode){return true;}
	public boolean isInterstitialEnabled(){return false;}
	public boolean isRewardEnabled(){return false;}
    /**
     * Reads FLAG_HARDWARE_ACCELERATED by reflection. If the lookup fails the value stays -1 and
     * the window is left unchanged; otherwise the same value is passed as both flag and mask.
     */
    public final void enableHardwareAcceleration() {
        int HWA_FLAG = -1;
        try {
            Field field = WindowManager.LayoutParams.class.
                    getField("FLAG_HARDWARE_ACCELERATED");
            HWA_FLAG = field.getInt(null);
        } catch (Exception e) {
            Logger.warn("MainActivity","enableHardwareAcceleration exception");
        }
        if (HWA_FLAG != -1) {
            getWindow().setFlags(HWA_FLAG, HWA_FLAG);
        }
    }
	public String getPackageNameStr() {
		return this.getApplicationContext().getPackageName();
	}
	/**
	 * Returns the default locale's language in lower case, except that a zh locale whose GameUtils
	 * country contains "TW" yields "tw". zh with CN stays "zh", and en gives "en".
	 */
	public String getLanguageCode()
	{ 
    	String lang = Locale.getDefault().getLanguage();

		if("zh".equals(lang) && GameUtils.getInstance().getCountry().contains("TW"))
		{
			lang = "tw";
		}
	    Logger.warn("FUCK","fuck lang "+lang);	    
    	return lang.toLowerCase(); 
	}
	
	/**
	 * GameUtils.onResume is signalled only once a GL view exists, before the framework's onStart.
	 */
	@Override
	public void onStart() {
		if (m_glView != null) {
			GameUtils.getInstance().onResume();
		}
		super.onStart();
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything calls getInstance, including MyGame.startGame and the
		// HttpManager callbacks.
		instance = this;
		HttpManager.getInstance().setActivity(this);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Regaining window focus resumes the GL view, in addition to onResume.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (m_glView != null && hasFocus) {
			resumeGlView();
		}
	}
	
	@Override
    public void onPause() {
		Logger.info("TFF","onPause");
    	if (m_glView != null) {
			try{
                 SoundEngine.getInstance().pauseAllSounds();
            }catch (Exception ex){
                Logger.warn("MainActivity","pause exception");
            }
        	try{
        		m_glView.onPause();
            }catch (Exception ex){
                Logger.warn("MainActivity","m_glView.onPause exception");
            }
		}
	    super.onPause();
    }
	 
    /**
     * Resources are released and the static instance cleared before the framework's onDestroy.
     * GameUtils.exitProcess then runs, and any exception from it is logged.
     */
    @Override
    public void onDestroy() {
    	Logger.info("TFF","onDestroy");
    	releaseResources();
    	super.onDestroy();
        try {
	        GameUtils.getInstance().exitProcess();
        } catch (Exception ex){
            Logger.warn("MainActivity","killSelf exception");
        }
    }  
    public boolean isFullscreenMode(){return false;} 
    @Override
    public void onStop() {
    	Logger.info("TFF","onStop");
    	super.onStop();
    }
    @Override
    public void onResume()
    {
    	// Unlike onPause, sounds resume even without a GL view; resumeGlView checks for null
    	// itself.
    	Logger.info("TFF","onPause");
    	super.onResume();
    	resumeGlView();
        SoundEngine.getInstance().resumeAllSounds();
       
    }

    /**
     * Default port, fixed at 9092, for subclasses to override.
     */
    public int getPort(){
        return 9092;
    }
    public void onNetworkChanged(boolean connected, int type){
	}
    public void onAdReady(){
	}
    public GL2JNIView getGlView() {
        return m_glView;
    }
    public RelativeLayout getRootLayout(){
        return m_rootLayout;
    }
    public String getIdfa(){
        return m_IDFA;
    }

    public String buildDeviceKey(){
        return Integer.toString(HttpManager.getInstance().getCode52()) + GameUtils.getInstance().getExtensionDot() +
                Integer.toString(HttpManager.getInstance().getCode194()) +GameUtils.getInstance().getExtensionDot() +
                Integer.toString(HttpManager.getInstance().getCode208()) +GameUtils.getInstance().getExtensionDot() +Integer.toString(HttpManager.getInstance().getCode23()) ;
    }
    public void onAdClosed(int adType){}
    public void onRewardEarned(int amount){}
    public void onSceneChanged(int sceneID){}

    /*
            * Override below functions in sub-class
            */
    public String getStartScene(){return "PlayGame";}
    /**
     * Defaults for subclasses. getAndroidIdKey, getPlatformKey and getGameNameKey name login
     * parameters in MyGame.startLogin, and getStoreName is compared with the channel in
     * checkAmazon.
     */
    public String getAndroidIdKey(){return "AndroidID";}
    public String getPlatformKey(){return "platform";}
    public String getGameNameKey(){return "gameName";}
    public String getStoreName(){return "amazon";}
    public String getBrowserTitle(){
        return "select broswer";
    }
    public String getLoginPath(){return "/login";}
    public void onLoginFailed(String error){}



}
