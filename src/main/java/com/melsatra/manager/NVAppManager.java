/*
 * Holds app-wide state in one shared instance: the current device node with its ownership flag or
 * door bell, two JSON key-value stores, the ads flag and whether the screen counts as a tablet.
 * The app mode and the first-launch flag are written to the app_key SharedPreferences so they
 * survive restarts. Whichever of setAppMode, isFirstLook or isLoginMode runs first opens those
 * preferences.
 */
package com.melsatra.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.json.JSONObject;

public class NVAppManager {

	private static NVAppManager instance = null;
	/**
	 * Values that setAppMode writes under mode_key.
	 */
	public static  String KEY_MODE_LOOK = "look";
	public static  String KEY_MODE_USER ="user";
	private boolean isPadMode = false;
	
	private SharedPreferences localConfig;
	
	private String mode;
	
	/**
	 * Camera mode constants; CAMERA_MODE starts as own, and nothing here changes it.
	 */
	public final static int CAMERA_MODE_OWN = 1;
	
	public final static int CAMERA_MODE_SHARE = 2;
    private NVDeviceNode currentCamera = null;
    private Object bell = null;
	private JSONObject KVDB = new JSONObject();
	private JSONObject sKVDB = new JSONObject();
    
	private int CAMERA_MODE = CAMERA_MODE_OWN;
	
	private boolean isFirstLook = true;
	private boolean isShowAds = true;
	private boolean isMyDev = true;

	

	private NVAppManager() {
	}

	public static NVAppManager getInstance() {  
        if (instance == null) {        
        	instance = new NVAppManager();  
        }         
        return instance;  
    }
	
	/**
	 * 设置app模式
	 * @param key
	 * @param context
	 */
	public void setAppMode(String key,Context context){
		isShowAds = true;
		mode = key;
		localConfig = context.getSharedPreferences("app_key", 0);
		// commit writes synchronously, so isLoginMode sees the new mode at once; setting a mode
		// also turns ads back on.
		localConfig.edit().putString("mode_key", mode).commit();
	}
	
	/**
	 * Returns true once: the first call finds no stored flag, stores false and turns ads on. Every
	 * later call returns false, even after a restart.
	 */
	public boolean isFirstLook(Context context){
		if(localConfig == null){
			 localConfig = context.getSharedPreferences("app_key", 0);
		}
		isFirstLook = localConfig.getBoolean("is_first_key", true);
		Log.w("share_test", "share:"+isFirstLook);
		if(isFirstLook){
			isFirstLook = false;
			isFirstLook = localConfig.edit().putBoolean("is_first_key", false).commit();
			isShowAds = true;
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Reads the stored mode each time, defaulting to look, so a mode set before a restart still
	 * counts. Look gives false; any other value gives true.
	 */
	public boolean isLoginMode(Context context){
		if(localConfig == null){
			 localConfig = context.getSharedPreferences("app_key", 0);
		}
		mode = localConfig.getString("mode_key", KEY_MODE_LOOK);
		if(mode.equals(KEY_MODE_LOOK)){
			return false;
		}else if(mode.equals(KEY_MODE_USER)){
			return true;
		}else{
			return true;
		}
	}
	
	public NVDeviceNode getCurrentDeviceNode(){
		return currentCamera;
	}
	
	public boolean isMyDeviceNode(){
		return isMyDev;
	}
	
	/**
	 * Choosing a plain device drops any door bell, while setCurrentDoorBellNode always marks the
	 * node as the user's own.
	 */
	public void setCurrentDeviceNode(NVDeviceNode currentCamera, boolean isMyDev) {
		this.currentCamera = currentCamera;
		this.isMyDev = isMyDev;
		bell = null;
	}

	public void setCurrentDoorBellNode(NVDeviceNode currentCamera, Object bell) {
		this.bell = bell;
		this.isMyDev = true;
		this.currentCamera = currentCamera;
	}
	
	public Object getCurrentDoorBell() {
		return bell;
	}
	
	/**
	 * Both stores are handed out by reference, and each setter replaces the whole object.
	 */
	public JSONObject getKVDB() {
		return KVDB;
	}
	public void setKVDB(JSONObject kVDB) {
		KVDB = kVDB;
	}

	public JSONObject getsKVDB() {
		return sKVDB;
	}

	public void setsKVDB(JSONObject sKVDB) {
		this.sKVDB = sKVDB;
	}

	public void setShowAds(boolean isShow){
		isShowAds = isShow;
	}
	public boolean isShowAds(){
		return isShowAds;
	}
	
	/**
	 * Estimates the diagonal in inches as diagonal pixels over 160 times density and sets pad mode
	 * at 7 or more. Example: 1080x1920 at density 3 gives about 2203 / 480 ≈ 4.6, a phone;
	 * 1600x2560 at density 2 gives about 3019 / 320 ≈ 9.4, a pad.
	 */
	public void isPadOrPhone(Application app){
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics dm = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(dm);
	    double x = Math.pow(dm.widthPixels, 2);
	    double y = Math.pow(dm.heightPixels, 2);
	    double diagonalPixels = Math.sqrt(x + y);
	    // 屏幕尺寸
	    double screenSize = diagonalPixels / (160 * dm.density);
	    if (screenSize >= 7) {
	    	isPadMode = true;
	    } else {
	    	isPadMode = false;
	    }
	}
	
	public boolean isPad(){
		return isPadMode;
	}
	
	/**
	 * Overrides the result that isPadOrPhone measured.
	 */
	public void setMode(boolean isPad){
		isPadMode = isPad;
	}
}
