/*
 * Concrete game activity that adds full-screen playback of raw-resource videos, a delayed server
 * login, and application of the configuration the server returns. onCreate sets the layout and
 * root view, then runs startGame and AdManager.initAds. checkAmazon copies a data file, then on
 * the UI thread schedules startLogin, which ten seconds later posts login parameters through
 * HttpManager and names abc as the callback. abc parses the JSON reply and pushes ad steps, ad
 * order lists, the promotion list and custom integers into GameUtils and AdManager.
 */
package com.lanriren.gun;

import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AdManager;
import app.ads.GameConfig;
import app.ads.GameUtils;
import app.ads.HttpManager;
import framework.Logger;
import app.ads.SoundEngine;

/**
 * Game activity that adds video playback, the server login and the
 * remote ad configuration.
 */
public class MyGame extends GameActivity {
    /**
     * Set true in startLogin when the request is scheduled to send, not when a reply arrives;
     * isCalledLogin reports it.
     */
    public boolean loginDone = false;
    @Override
    public boolean isCalledLogin(){
        return loginDone ;
    }
    /**
     * videoPlaying is true from playVideo until the completion listener runs; videoView and
     * mediaController are built on the first playVideo call and reused.
     */
    public boolean videoPlaying = false;
	public VideoView videoView = null;
	public MediaController mediaController = null;


    /**
     * The name gets a "video" prefix and is resolved as a raw resource, so "intro" plays
     * res/raw/videointro, and getIdentifier gives 0 for a missing name. The game is paused once
     * playback starts and resumed by the completion listener; any exception is only logged.
     */
    @Override
    public void playVideo(String filename){
        Logger.info("VideoPlayer","playvideo:" +  filename);
        String videoName = "video"+filename;
        try {
            if (videoView == null) {
                videoView = new VideoView(this);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // An explicit pixel size from the display metrics replaces the MATCH_PARENT
                // values.
                layoutParams.width = displayMetrics.widthPixels;
                layoutParams.height = displayMetrics.heightPixels;
                videoView.setLayoutParams(layoutParams);
                mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
                // Added to the root layout of the activity registered with HttpManager, so
                // onCreate must already have set m_rootLayout.
                HttpManager.getInstance().getActivity().getRootLayout().addView(videoView);

                // Places the video surface on top of the window, above other surfaces such as the
                // GL view.
                videoView.setZOrderOnTop(true);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback is muted by setting both channel volumes to 0.
                        mp.setVolume(0, 0);
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.info("Video", "onVideoComplete");
                        videoView.stopPlayback();
                        videoView.setVisibility(View.INVISIBLE);
                        videoPlaying = false;
                        GameUtils.getInstance().resumeGame(MyGame.this.getApplicationContext().getPackageName());
                    }
                });
                // Touches with Y below 100 pixels are consumed. Others return false, so
                // VideoView's own touch handling, such as showing the media controller, still
                // runs.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Logger.info("Video", "YPos:" + event.getY());
                        if (event.getY() < 100) {
                            return true;
                        }
                        return false;
                    }
                });
            }
            videoPlaying = true;
            videoView.setVisibility(View.VISIBLE);

            int resID = getResources().getIdentifier(videoName, "raw", getPackageName());


            String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + resID;


            videoView.setVideoURI(Uri.parse(uriPath));

            videoView.start();
            GameUtils.getInstance().pauseGame(this.getApplicationContext().getPackageName());
        } catch (Exception e) {
            Logger.warn("VideoPlayer", e.toString());
        }
    }

    @Override
    public void initGame() {
        // The package name is stored before super.initGame runs.
        HttpManager.getInstance().setPackageName(this.getApplicationContext().getPackageName());
        super.initGame();
    }
 
    @Override
	public void checkAmazon()
	{
		super.checkAmazon();  
		// Copies data1.bin, then hops to the UI thread so the Handler in startLogin is bound to
		// the main looper.
		initGameInfo();

		HttpManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               startLogin();
            }
        });
	}
    /**
	 * Login response callback, invoked by name; applies the remote configuration.
	 *
	 * @param extra Remote config data string
	 */
    public void abc(String extra)
    {
        // All parsing sits in one try block: a missing key or bad value logs and stops, and any
        // settings applied before it stay in place.
        Logger.debug(GameUtils.getInstance().getActivityKey(),extra);

        try
        {
            JSONObject rootNode = new JSONObject(extra);
            JSONArray arrayNode = rootNode.getJSONArray(HttpManager.getInstance().getPromotionListKey());
            JSONObject configNode = rootNode.getJSONObject(SoundEngine.getInstance().getConfigKey());
            Logger.info("AD","list len "+arrayNode.length());
            // An InterstitialADStep of 5 or less rejects the whole reply before anything is
            // applied, so 5 returns while 6 continues.
            if (GameConfig.getInstance().getJsonInt(configNode, "InterstitialADStep") <= 5){
                Logger.info("AD","InterstitialADStep error");
                return;
            }
            GameUtils.getInstance().setPromotionGameList(arrayNode);
            int interstitialADInitStep =
                    GameConfig.getInstance().getJsonInt(configNode, "InterstitialADInitStep");
            int interstitialADStep =
                    GameConfig.getInstance().getJsonInt(configNode, "InterstitialADStep");

            GameUtils.getInstance().setAdStepInfo(interstitialADInitStep, interstitialADStep);

            GameUtils.getInstance().enableShowMoreGame(GameConfig.getInstance().getJsonBoolean(configNode, "ShowMoreGame"));
            // Each order list replaces AdManager's interstitial or reward order only when
            // non-empty; a JSON [2, 1] becomes int[] {2, 1}.
            JSONArray arrayRules = GameConfig.getInstance().getJsonArray(configNode, "OrderI");
            JSONArray arrayRulesR =	GameConfig.getInstance().getJsonArray(configNode, "OrderR");
            if (arrayRules.length()>0){
                int []  rules = new int[arrayRules.length()];
                for (int i=0;i<arrayRules.length();i++) {
                    rules[i] = arrayRules.getInt(i);
                }
                AdManager.getInstance().setInterstitialOrder(rules);
            }
            if (arrayRulesR.length()>0){
                int []  rules = new int[arrayRulesR.length()];
                for (int i=0;i<arrayRulesR.length();i++) {
                    rules[i] = arrayRulesR.getInt(i);
                }
                AdManager.getInstance().setRewardOrder(rules);
            }

            boolean enableADS = GameConfig.getInstance().getJsonBoolean(configNode, "EnableADS");
            int customParamInt = GameConfig.getInstance().getJsonInt(configNode, "CustomParamInt");
            int customParamInt2 = GameConfig.getInstance().getJsonInt(configNode, "CPI2");
            // Ads are disabled only when EnableADS is false and ActiveVersionCode equals this
            // build's version code, so any other build keeps its ads.
            if(!enableADS &&
                    GameConfig.getInstance().getJsonInt(configNode, "ActiveVersionCode") == GameUtils.getInstance().getVersionCode() ){
                disableAds();
            }
            GameUtils.getInstance().setCustomInt2(customParamInt2);
            GameUtils.getInstance().setCustomInt(customParamInt);
        } catch (Exception ex) {
            Logger.info("Login","login callback error" + ex.toString());
        }
    }

    /**
	 * Returns the game's display name, which is sent to the server on login.
	 *
	 * @return Your game's name
	 */
	public String getAppName(){
        return this.getString(R.string.app_name);
    }
    /**
	 * Initializes game-specific data.
	 */
    public void initGameInfo(){     
    	// Runs from checkAmazon and copies data1.bin from the assets into the document path.
    	Logger.info("Lift","initGameCustomInfo:"+this.getString(R.string.app_name));
        GameUtils.getInstance().copyAssetToDocPath("data1.bin");
    }
   
    
    
    
    
    /**
     * Does not call super, so the result is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Logger.info("TFF","onActivityResult("+requestCode+","+resultCode+","+data);
    }
    @Override
    public void onBackPressed() {
 		// Back presses go to GameUtils; GameActivity.handleBackPress still reaches the default
 		// behaviour.
 		GameUtils.getInstance().onBackKeyPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Logger.info("LIFE","CustomMainActivity.onCreate");
        // The order matters. super.onCreate registers the static instance and the HttpManager
        // activity, and the layout supplies m_rootLayout for the input box and video view. Only
        // after that do startGame and AdManager.initAds run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_rootLayout = findViewById(R.id.rootlayout);      
    	super.startGame();
    	
    	AdManager.getInstance().initAds(this);
    }
 
  
    @Override
    public boolean isInterstitialEnabled() {
        return true;
    }

        
    @Override
    public boolean isAdmobInitialized(){
          return true;
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();    
    }

    @Override
    public void onPause() {
        super.onPause();
    }
 
    @Override
    public void onResume()
    {
    	Logger.info("CustomActivity","onResume");
        super.onResume();
       
    }   
	@Override
    public void onStart() {
       super.onStart();
    }
    @Override
    public void onStop() {
    	super.onStop();
    }
              
    /**
     * Builds the platform, game name, advertising ID, language, country and version code
     * parameters and posts them to the server URL. Because this runs 10 seconds later, it sends
     * whatever IdfaFetchTask has stored in m_IDFA by then, which is empty if the task has not
     * finished.
     */
    public void startLogin(){
		Runnable runnable = new Runnable() {   
		@Override  

		public void run() {
				Map<String, String> params = new HashMap<String, String>();
				String platform = HttpManager.getInstance().getChannelName() ;
	    		params.put(GameActivity.getInstance().getPlatformKey(), platform);
				params.put(GameActivity.getInstance().getGameNameKey(),MyGame.this.getAppName());

				// Although the variable is named androidID, it holds the advertising ID from
				// getIdfa and is sent under getAndroidIdKey().
				String androidID = getIdfa();
	    		
				params.put(getAndroidIdKey(), androidID);
				String lang = getLanguageCode();
				String country =GameUtils.getInstance().getCountry();
				params.put(HttpManager.getInstance().getLangKey(), lang);
				params.put(HttpManager.getInstance().getCountryKey(), country);
	    		params.put(HttpManager.getInstance().getVersionKey(),Integer.toString(GameUtils.getInstance().getVersionCode()));
				loginDone = true;
    	        Logger.info("AD","loginToServer "+androidID+","+MyGame.this.getString(R.string.app_name));

				// The string "abc" must match the name of the callback method above that applies
				// the reply.
				HttpManager.getInstance().postRequest(HttpManager.getInstance().getServerUrl(), params, GameActivity.getInstance(),"abc");
				
	  		}

		};
		 // new Handler() binds to the calling thread's looper, which is the main thread when
		 // reached through checkAmazon.
		 Handler handler = new Handler();
	     handler.postDelayed(runnable, 10000);//10 seconds
	}

}
