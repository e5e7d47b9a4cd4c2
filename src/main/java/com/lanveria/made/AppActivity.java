/*
 * Runs an app whose logic lives in Lua scripts driven from the GL thread, with this Activity as
 * the Java side of that bridge. CreateApp sets up the window, audio, accelerometer, GL view,
 * MainHandler and the start permission request, and stores this instance in the static mActivity.
 * OnSetEnv writes package and device data into the native dictionary APP_INFO and fixes the
 * storage paths. OnBeforeLuaLoad then creates the directories and hands over to the handler, and
 * OnLuaCall starts Lua. The static sys_/dict_/call_lua wrappers reach native code only on the GL
 * thread; IME and fatal-dialog requests go to the handler as Message codes.
 */
package com.lanveria.made;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.application.ConstantValue;
import com.lanveria.dummy.R;
import com.lanveria.entity.common.SDTools;
import com.lanveria.made.handler.MainHandler;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The main Activity. Creates the OpenGL View.
 */
public class AppActivity extends Activity{

    /**
     * Dictionary name under which OnSetEnv stores every package and device value for the Lua side.
     */
    public static final String APP_INFO = "android_app_info";
    /**
     * Created once when the class loads, so each process gets a new random value, which OnSetEnv
     * publishes as "uuid".
     */
    public static String mUUID = UUID.randomUUID().toString();
    public AppGLSurfaceView mGLView = null;
    public static AppActivity mActivity = null;
    private static AppMusic mBackgroundMusicPlayer = null;
    private static AppSound mSoundPlayer = null;
    private static AppAccelerometer mAccelerometer = null;
    /**
     * Remembers whether script code asked for the accelerometer, so onPause and onResume turn the
     * sensor off and back on only in that case.
     */
    private static boolean mAccelerometerEnabled = false;
    private static AppHandler mHandler = null;
    private AppEditBoxDialog mEdit = null ;
    private GoogleCloudMessaging gcm;

    // The absolute path to the lua per file
    private String mUpdatePath = "";

    /**
     * Set by OnSetEnv to the "updateV1" folder under rootPath, with a trailing separator.
     */
    private String mUpdateZipPath = "";

    //图片路径从sys_get_string("storage_images")获取
    private String mImagePath = "";
    //音效路径从sys_get_string("storage_audio")获取
    private String mAudioPath = "";

    //apk中files 路径
    private String mApkFilesPath = "";

    //程序是否在前台
    public static boolean isScreen = false;
    //在后台时间，超过此时间应当使用重启
    private static final int BACKGROUND_MAX_MS = 1000 * 60 * 5;

    /**
     * Load the native library
     */
    static {
        // Runs when the class is initialised, so the library is loaded before any of the native
        // methods below is called.
        System.loadLibrary("lanveria20");
    }

    /**
     * Only calls the superclass; the real setup is in CreateApp, which takes the same Bundle and
     * must be called separately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts code 6 with a BACKGROUND_MAX_MS delay (300000 ms). onResume removes it, so it
        // reaches the handler only if the Activity stays paused for five minutes. For example,
        // resuming after two minutes cancels it.
        mHandler.sendEmptyMessageDelayed(6, BACKGROUND_MAX_MS);
        if(mAccelerometer != null && mAccelerometerEnabled){
            mAccelerometer.disable();
        }
        if ( mGLView != null ){
        	mGLView.onPause();         	
        }       
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops the pending background message posted by onPause, so a short trip to the
        // background never delivers it.
        mHandler.removeMessages(6);
        if(mAccelerometer != null && mAccelerometerEnabled){
            mAccelerometer.enable();
        }
        
        if ( mGLView != null ){
        	mGLView.onResume();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(mHandler != null){
            // Lets the handler tear down its own state before isScreen is cleared.
            mHandler.OnDestroy();
        }
        isScreen = false;        
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        // Back is consumed only when the handler's back() returns true. Otherwise the default
        // Activity handling runs, which finishes the Activity.
        if( pKeyCode == KeyEvent.KEYCODE_BACK){
        	if ( mHandler.back() ){
        		return true;    
        	}
        }
        return super.onKeyDown(pKeyCode, pEvent);                   
    }

    /**
     * lua call Java
     * luacall java 时调用
     * @param key 事件名称
     * @param jsonStr 参数    json格式
     */
    public void luaCallEvent(final String key , final String jsonStr){
        // The dict_ and call_lua wrappers return -1 off the GL thread, so the work is queued onto
        // it. If mGLView is still null, nothing is queued and the event is silently dropped.
        runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                // The Lua side gets the event name from dictionary "LuaCallEvent". It reads
                // CallResult 0 and the JSON under "<key>_result" from a dictionary named after the
                // key, then "event_call" is run. For key "pay", the JSON goes to entry
                // "pay_result" in dictionary "pay".
                dict_set_string("LuaCallEvent" , "LuaCallEvent", key);
                dict_set_int( key ,"CallResult", 0);
                //数据传输
                dict_set_string( key , key + "_result" , jsonStr );
                call_lua( "event_call" );
            }
        });
    }


    /**
     * Returns false, and stops before creating the audio, sensor, view or handler, when the
     * keyguard restricts input. In that case mHandler and mGLView stay null and mActivity already
     * points here. Otherwise it returns true after the permission request is issued.
     */
    public boolean CreateApp(Bundle savedInstanceState) {
        mActivity = this;
        // No title of application
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // fullScreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if( km.inKeyguardRestrictedInputMode () ) {
            return false;
        }

        mAccelerometer = new AppAccelerometer(this);
        mBackgroundMusicPlayer = new AppMusic();
        mSoundPlayer = new AppSound();

        AppBitmap.setContext(this);
        AppHelper.init(this);
        
        // A null Bundle means a fresh start, so the start dialog is shown. When the Activity is
        // recreated from saved state, any start dialog is dismissed instead.
        if ( savedInstanceState == null ){
        	AppHelper.showStartDialog();
        }else{
        	AppHelper.dismissStartDialog();
        }

        // Initialize
        mEdit = null;
        // Set the layout
        setContentView(R.layout.main);

        // Create the OpenGL display
        mGLView = findViewById(R.id.gl_surfaceview);
        mGLView.requestFocus();

        // Create the handler
        mHandler = new MainHandler(this);

        // Marks the app as in the foreground once the view and handler exist; onDestroy sets it
        // back to false.
        AppActivity.isScreen = true;
        String[] permissions = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Stops at the first permission not granted. All three are then requested together with
        // REQUEST_CODE_START, and onRequestPermissionsResult handles the answer.
        boolean needRequest = false;
        for (String permission : permissions) {
            if ( ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED ) {
                needRequest = true;
                break;
            }
        }

        // Nothing is requested when all three are already granted, so onRequestPermissionsResult
        // is not called for the start code.
        if (needRequest) {
            //没有权限,进行权限的获取
            ActivityCompat.requestPermissions(mActivity,
                    permissions, ConstantValue.REQUEST_CODE_START);
        }
        
        return true;
    }

    @Override
    protected void onStart(){
        super.onStart();
    }    

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    /**
     * 在OnLuaCall调用之前，创建目录，初始化图片、音效路径等参数
     */
    protected void OnBeforeLuaLoad() {

        // mUpdatePath is set by OnSetEnv, so that must run first. sys_get_string returns null off
        // the GL thread, so this method must also run on the GL thread to get the storage paths.
        File file = new File(mUpdatePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        System.out.println("mUpdatePath路径"+mUpdatePath);
        
        //图片
        mImagePath = sys_get_string("storage_images");

        // A separator is added only to a non-empty path, so "/data/x/img" becomes "/data/x/img/".
        if ( mImagePath != null && mImagePath.length() > 0 ){
 
            mImagePath += File.separator ;
        }
        
        File imgFile = new File(mImagePath);
        if (!imgFile.exists()) {
        	imgFile.mkdirs();
        }
        System.out.println("图片文件路径"+mImagePath);
        
        mAudioPath = sys_get_string("storage_audio");

        if ( mAudioPath != null && mAudioPath.length() > 0 ){
 
        	mAudioPath += File.separator ;
        }
        
        // mkdir creates only the last directory of the audio path, so its parent must already
        // exist. The image path uses mkdirs, which also creates missing parents.
        File audioFile = new File(mAudioPath);
        if (!audioFile.exists()) {
        	audioFile.mkdir();
        }

        //资源状态获取
        ConstantValue.initResStatus();
        
        System.out.println("音效文件路径"+mAudioPath);
        
        //初始化lua线程
        mHandler.OnBeforeLuaLoad();
    }

    /**
     * 启动lua，并进入主循环
     */
    protected void OnLuaCall() {
        // Runs after OnBeforeLuaLoad has set up the paths and the Lua thread in the handler.
        mHandler.OnLuaCall();

    }

    /**
     * Every dict_set_ call here returns -1 unless it runs on the GL thread, so values written from
     * another thread are lost without notice. It also sets mUpdatePath, mUpdateZipPath and
     * mApkFilesPath, which OnBeforeLuaLoad and the getters rely on.
     */
    public void OnSetEnv() {

        String apk = "";
        String packageName = this.getPackageName();
        PackageInfo pi = null;
        final PackageManager pm = this.getApplication().getPackageManager();
        ApplicationInfo appInfo;

        try {
            appInfo = pm.getApplicationInfo(packageName, 0);
            apk = appInfo.sourceDir;

            pi = pm.getPackageInfo(packageName, 0);
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        } catch (final PackageManager.NameNotFoundException e) {
        }

        // pi is filled by getPackageInfo in the try block above; the catch only swallows
        // NameNotFoundException.
        int versionCode = pi.versionCode;
        String versionName = pi.versionName;
        String packages = pi.packageName;
        String lib = this.getApplicationInfo().dataDir + "/lib";
        String files = this.getApplication().getFilesDir().toString();
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String deviceId = APNUtil.getMachineId(this);
        String imsi = APNUtil.getSimOperator(this);
        String iccid = APNUtil.getSimSerialNumber(this);
        
        String appname = getResources().getString(R.string.app_name);
        String modelName = APNUtil.getMachineName();
        String phoneNumber_gprs = APNUtil.getTelephone(this);
        String deviceNet = APNUtil.checkNetWork(this);
        String deviceMac = APNUtil.getLocalMacAddress(this);
        String device_os = APNUtil.getMachineOS();

        String rat = ConstantValue.rat;
        int simType = APNUtil.getSimCardType(this);

        File file = this.getCacheDir();

        String cache;

        //判断sd卡是否可用
        boolean isSdCard = SDTools.isExternalStorageWriteable();

        cache = file.getAbsolutePath();
        // The leading dot makes the folder hidden. For package com.example.game the result is
        // "/storage/emulated/0/.com.example.game", and the update folder below becomes
        // "/storage/emulated/0/.com.example.game/updateV1/".
        String rootPath;
        rootPath = Environment.getExternalStorageDirectory().getPath()
                + "/." + this.getPackageName();

        String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String phoneModel = android.os.Build.MODEL;
        //更新文件路径
        mUpdatePath = this.getApplication().getFilesDir().toString() + File.separator;

        // mUpdatePath and mApkFilesPath both resolve to the internal files directory plus a
        // separator. Only this zip path points to external storage.
        mUpdateZipPath = rootPath + File.separator + "updateV1" + File.separator ;

        // 从apk中获取文件的路径:包路径/files
        mApkFilesPath = this.getApplication().getFilesDir().toString() + File.separator;
        System.out.println("getApplication().getFilesDir()"+this.getApplication().getFilesDir());
        System.out.println("Environment.getExternalStorageDirectory().getPath()"+Environment.getExternalStorageDirectory().getPath());
        //APK信息
        dict_set_int(APP_INFO, "version_code", versionCode);
        dict_set_string(APP_INFO, "version_name", versionName);
        dict_set_string(APP_INFO, "packages", packageName);
        dict_set_string(APP_INFO, "apk_path", apk);
        dict_set_string(APP_INFO, "lib_path", lib);
        dict_set_string(APP_INFO, "files_path", files);
        dict_set_string(APP_INFO, "sd_path", sd);        
        dict_set_string(APP_INFO, "lang", lang);
        dict_set_string(APP_INFO, "country", country);
        
        //设备信息
        dict_set_string(APP_INFO, "uuid", mUUID);
        // The same machine id is stored under both "device_id" and "imei".
        dict_set_string(APP_INFO, "device_id", deviceId);
        dict_set_string(APP_INFO, "cache", cache);
        dict_set_string(APP_INFO, "rootPath", rootPath);        
        dict_set_string(APP_INFO, "imsi", imsi);
        dict_set_string(APP_INFO, "imei", deviceId);
        dict_set_string(APP_INFO, "iccid", iccid);
        dict_set_string(APP_INFO, "phoneNumber", phoneNumber_gprs);
        dict_set_string(APP_INFO, "androidId", androidId);
        dict_set_string(APP_INFO, "phoneModel", phoneModel);
        dict_set_string(APP_INFO, "appname", appname);
        // "packages" above holds getPackageName(), while "packageName" holds the name from
        // PackageInfo.
        dict_set_string(APP_INFO, "packageName", packages);
        dict_set_string(APP_INFO, "modelName", modelName);
        dict_set_string(APP_INFO, "net", deviceNet);
        dict_set_string(APP_INFO, "mac", deviceMac);
        
        dict_set_string(APP_INFO, "appid", "");
        dict_set_string(APP_INFO, "appkey", "");

        // isSdCard becomes 1 when external storage is writable and 0 otherwise, because the
        // dictionary stores ints.
        dict_set_int(APP_INFO, "api", 0);
        dict_set_int(APP_INFO, "isSdCard", isSdCard ? 1: 0);
        dict_set_int(APP_INFO, "simType", simType);
        dict_set_string(APP_INFO, "device_os", device_os);
        dict_set_string(APP_INFO, "rat", rat);
        
        // Calls the native setter directly, without the GL-thread check that sys_set_string
        // applies.
        sysSetString("call_native_class_name", "LuaEvent");
        
    }
    public String getUpdatePath(){
    	return mUpdatePath;
    }
    public String getUpdateZipPath(){
    	return mUpdateZipPath;
    }
    public String getImagePath(){
    	return mImagePath;
    }
    public String getAudioPath(){
    	return mAudioPath;
    }

    public String getApkFilesPath(){
        return mApkFilesPath;
    }
    /**
     * The Runnable runs later on the GL thread through the view's event queue. When mGLView is
     * null it is discarded.
     */
    public void runOnLuaThread(Runnable runnable){
        if ( mGLView != null ){
        	mGLView.queueEvent(runnable);  
        }
    }
    
    /**
     * The dialog is kept in mEdit so that closeIMEEdit can close it later.
     */
    public void showAppEditBoxDialog(EditBoxMessage msg) {
    	mEdit = new AppEditBoxDialog(mActivity, msg.title, msg.content, msg.inputMode, msg.inputFlag, msg.returnType, msg.maxLength);
		mEdit.show();
	}
    
    protected void showDialog(String title, String msg) {    	
        new AlertDialog.Builder(this)
	        .setTitle(title)
	        .setMessage(msg)
	        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	         	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {	            	 	
	            }
	        })                
	        .create()
	        .show();        
	}

    /**
     * Holder that carries edit box settings in Message.obj; note the constructor takes title
     * before content.
     */
    public static class EditBoxMessage{
    	public String content ;
    	public String title ;
    	public int inputMode;
    	public int inputFlag;
    	public int returnType ;
    	public int maxLength ;
    	public EditBoxMessage(String title , String content, int inputMode, int inputFlag, int returnType, int maxLength){
    		this.content = content ;
    		this.title = title ;
    		this.inputMode = inputMode;
        	this.inputFlag = inputFlag ;
        	this.returnType = returnType ;
        	this.maxLength = maxLength ;
    	}
    }

    /**
     * Holder that carries a title and message in Message.obj for the fatal-error dialog posted by
     * showMessageBox.
     */
    public static class DialogMessage{
    	public String message ;
    	public String title ;
    	public DialogMessage(String title , String message ){
    		this.message = message ;
    		this.title = title ;
    	}
    }
    
    /**
     * Keeps its message in mistake. The no-argument form uses a default text about calling from
     * the wrong thread.
     */
    public static class IllegalThreadException extends Exception{

    	private static final long serialVersionUID = 5014653039158031528L;
    	private String mistake;
    	
    	public IllegalThreadException(){
    		super();
    		mistake = "can't call this function by current thread";
    	}
    	
    	public IllegalThreadException(String s){
    		super(s);
    		mistake = s;
    	}
    	
    	public String getError(){
    		return mistake;
    	}
    }

    /**
     * Returns true if the current thread is the GL thread.
     */
    public static boolean checkThread(){
    	// Uses the static mActivity and its view, so CreateApp must have run and created mGLView
    	// before any wrapper below is called.
    	return mActivity.mGLView.isGLThread() ;
    }

    public static AppHandler getHandler() {
        return mHandler;
    }
    
    public static float getBackgroundMusicVolume() {
        return mBackgroundMusicPlayer.getBackgroundVolume();
    }

    public static boolean isBackgroundMusicPlaying() {
        return mBackgroundMusicPlayer.isBackgroundMusicPlaying();
    }

    public static void openIMEEdit( byte[] content , byte[] title , int inputMode, int inputFlag, int returnType, int maxLength){
    	Message msg = new Message();
		// Sent with code 2, and the handler decides how the request is shown. Content and title
		// bytes are decoded with the platform default charset; null or empty arrays become "".
		msg.what = 2 ;
		String tmpContent = "" ;
		if ( content != null && content.length > 0 ){
			tmpContent = new String( content ) ;
		} 
		String tmpTitle = "" ;
		if ( title != null && title.length > 0 ){
			tmpTitle = new String( title );
		}
		// input mode and return type are fixed
		msg.obj = new EditBoxMessage( tmpTitle, tmpContent, 6, inputFlag, 1, maxLength);
		mHandler.sendMessage(msg);
	}

    public static native void nativeCloseIme(byte[] cibuffer, int cilen);

    public static void closeIMEEdit(){
    	if ( mActivity.mEdit != null ) {
    		mActivity.mEdit.close();
    		mActivity.mEdit = null;
    	}
	}

    /**
     * Only a title exactly equal to "FATAL" (case-sensitive) posts code 1 with a DialogMessage.
     * Any other title shows nothing.
     */
    public static void showMessageBox( String strTitle, String strMessage ){
    	//如果是致命错误，退出程序提示
    	if ( strTitle.compareTo( "FATAL" ) == 0 )
    	{
    		Message msg = new Message();
    		msg.what = 1 ;
    		msg.obj = new DialogMessage(strTitle, strMessage);
    		mHandler.sendMessage(msg);
    	}
    }
    
    /**
     * Finishes the Activity when one is set, releases both audio players, then kills this process,
     * so no code after the call runs.
     */
    public static void terminateProcess(){
    	if( mActivity != null){
    		mActivity.finish();
    	}
        mBackgroundMusicPlayer.Release();
        mSoundPlayer.Release();
		android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void playBackgroundMusic(String path, boolean isLoop) {
    	mBackgroundMusicPlayer.playBackgroundMusic(path, isLoop);
    }

    public static void stopBackgroundMusic() {
    	mBackgroundMusicPlayer.stopBackgroundMusic();
    }    
    
    public static void end(){
    	//关闭声音释放资源
    	mBackgroundMusicPlayer.end();
        mSoundPlayer.end();
    }

    public static void pauseBackgroundMusic() {
        mBackgroundMusicPlayer.pauseBackgroundMusic();
    }

    public static void resumeBackgroundMusic() {
        mBackgroundMusicPlayer.resumeBackgroundMusic();
    }

    public static void rewindBackgroundMusic() {
        mBackgroundMusicPlayer.rewindBackgroundMusic();
    }

    public static void setBackgroundMusicVolume(float volume) {
        mBackgroundMusicPlayer.setBackgroundVolume(volume);
    }
    
    public static void preloadBackgroundMusic(String path) {
        mBackgroundMusicPlayer.preloadBackgroundMusic(path);
    }

    public static int playEffect(String path, boolean isLoop) {
        return mSoundPlayer.playEffect(path, isLoop);
    }

    public static void stopEffect(final int id) {
        mSoundPlayer.stopEffect(id);
    }

    public static float getEffectsVolume() {
        return mSoundPlayer.getEffectsVolume();
    }

    public static void setEffectsVolume(float volume) {
        mSoundPlayer.setEffectsVolume(volume);
    }

    public static void preloadEffect(String path) {
        mSoundPlayer.preloadEffect(path);
    }

    public static void unloadEffect(String path) {
        mSoundPlayer.unloadEffect(path);
    }


    public static void pauseEffect(int id) {
        mSoundPlayer.pauseEffect(id);
    }

    public static void pauseAllEffects() {
        mSoundPlayer.pauseAllEffects();
    }

    public static void resumeEffect(int id) {
        mSoundPlayer.resumeEffect(id);
    }

    public static void resumeAllEffects(){
        mSoundPlayer.resumeAllEffects();
    }

    public static void stopAllEffects() {
    	mSoundPlayer.stopAllEffects();
    }
    
    public static void setAnimationInterval(double interval) {
        // Converts seconds to nanoseconds and truncates. For 1/60 s, 1e9 × 0.016666… =
        // 16666666.67, which is stored as 16666666.
        AppRenderer.animationInterval = (long) (1000000000.0 * interval);
    }
    
    public static double sys_get_double( String strName, double nDefValue )
    {
    	// Each sys_get_ wrapper returns the caller's default off the GL thread, so the caller
    	// cannot tell that result from a stored value.
    	if(checkThread()){
    		return sysGetDouble( strName, nDefValue ); 			
    	}else{
    		return nDefValue;
    	}

    }
    public static int sys_get_int( String strName, int nDefValue )
    {
    	if(checkThread()){
    		return sysGetInt( strName, nDefValue ); 			
    	}else{
    		return nDefValue;
    	}

    }
    public static String sys_get_string( String strName )
    {
    	// Off the GL thread this returns null, and the setters below return -1. Only a call on the
    	// GL thread reaches native code.
    	if( !checkThread() ){
    		return null ;
    	}

    	return sysGetString( strName ); 
    }
    public static int sys_set_double( String strName, double nValue )
    {
    	if( !checkThread() ){
    		return -1 ;
    	}
    	return sysSetDouble( strName, nValue ); 
    }
    public static int sys_set_int( String strName, int nValue )
    {
    	if( !checkThread() ){
    		return -1 ;
    	}
    	return sysSetInt( strName, nValue ); 
    }
    public static int sys_set_string( String strName, String strValue )
    {
    	if( !checkThread() ){
    		return -1 ;
    	}

    	return sysSetString( strName, strValue ); 
    }

    public static double dict_get_double( String strFile, String strName, double nDefValue )
    {

    	if(checkThread()){
    		return dictGetDouble( strFile, strName, nDefValue); 			
    	}else{
    		return nDefValue;
    	}
    }
    public static int dict_get_int( String strFile, String strName, int nDefValue )
    {
    	if(checkThread()){
    		return dictGetInt( strFile, strName, nDefValue); 			
    	}else{
    		return nDefValue;
    	}
    }
    public static String dict_get_string( String strFile, String strName )
    {
    	if( !checkThread() ){
    		return null ;
    	}

    	// Missing or empty values become "", so a null from this method means only that it was
    	// called off the GL thread.
    	byte[] b  = dictGetString( strFile, strName );

        //为了区别IO错误,如果没有字符串时,返回空字符串,而不是NULL
    	if( b == null || b.length == 0 )
    	{
    		return "";
    	}

    	return new String( b ) ;
    }
    public static int dict_set_double( String strFile, String strName, double nDefValue )
    {

    	if( !checkThread() ){
    		return -1 ;
    	}
    	return dictSetDouble( strFile, strName, nDefValue ); 
    }
    public static int dict_set_int( String strFile, String strName, int nDefValue )
    {
    	if( !checkThread() ){
    		return -1 ;
    	}
    	return dictSetInt( strFile, strName, nDefValue ); 
    }
    public static int dict_set_string(String strFile, String strName, String strValue)
    {
    	if( !checkThread() ){
    		return -1 ;
    	}
    	// Null and empty strings are both passed to native code as null. Other values are encoded
    	// with the platform default charset, the same one dict_get_string uses to decode.
    	if( strValue == null || strValue.length() == 0 )
    	{
    		return dictSetString(strFile, strName, null);
    	}
    	
    	return dictSetString(strFile, strName, strValue.getBytes());
    }
    public static int dict_delete( String strFile )
    {
    	if( !checkThread() ){
    		return -1 ;
    	}
    	return dictDelete( strFile ); 
    }
    
    /**
     * Logs every call and its thread check, and returns -1 without running anything when not on
     * the GL thread. Otherwise it returns the native callLua result.
     */
    public static int call_lua( String strFile)
    {
    	Log.e( "", "call_lua "+ strFile );
    	if( !checkThread() )
    	{
        	Log.e( "", "checkThread false ");
    		return -1 ;
    	}

    	Log.e( "", "checkThread true ");
    	
		return callLua(strFile); 
    }
    
    /**
     * Native ends of the wrappers above. The Java side calls them only after checkThread has
     * confirmed the GL thread, except for the direct sysSetString in OnSetEnv.
     */
    private static native double sysGetDouble( String strName, double nDefValue );
    private static native int sysGetInt( String strName, int nDefValue );
    private static native String sysGetString( String strName );
    private static native int sysSetDouble( String strName, double nValue );
    private static native int sysSetInt( String strName, int nValue );
    private static native int sysSetString( String strName, String strValue );
    
    private static native double dictGetDouble( String strFile,  String strName, double nDefValue );
    private static native int dictGetInt( String strFile,  String strName, int nDefValue );
    private static native byte[] dictGetString( String strFile,  String strName );
    private static native int dictSetDouble( String strFile,  String strName, double nValue );
    private static native int dictSetInt( String strFile,  String strName, int nValue );
    private static native int dictSetString( String strFile,  String strName, byte[] strValue );
    private static native int dictDelete(String strFile);

    private static native int callLua( String fileName);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Listeners are asked in the handler's order, and the first one returning true stops the
		// loop. When none claims the result, only the superclass sees it.
		for(PreferenceManager.OnActivityResultListener onActivityResultListener : mHandler.getOnActivityResultListeners())
		{
			if(onActivityResultListener.onActivityResult(requestCode,resultCode, data))
			{
				return;
			}
		}
	}
	public static void enableAccelerometer() {
		// The flag is set before the sensor changes, so later onPause and onResume calls follow
		// this choice.
		mAccelerometerEnabled = true;
	    mAccelerometer.enable();
	}
	public static void disableAccelerometer() {
		mAccelerometerEnabled = false;
	    mAccelerometer.disable();
	}
	public GoogleCloudMessaging getGcm() {
		// Created on first use from the base context and then reused for the life of the Activity.
		if (gcm == null)
			gcm = GoogleCloudMessaging.getInstance(this.getBaseContext());
		
		return gcm;
	}

    /**
     * Callback for each request from ActivityCompat.requestPermissions
     * 权限获取
     * @param requestCode The request code for which is callback
     * @param permissions 已经请求好的权限
     * @param grantResults 获取状态
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The start code and any unknown code both use the permission_start text. The other codes
        // choose the storage, SMS or camera text.
        Log.d("zyh ", "onRequestPermissionsResult "  + requestCode) ;
        String text = getResources().getString(R.string.permission_start);
        if (requestCode == ConstantValue.REQUEST_CODE_START) {
            text = getResources().getString(R.string.permission_start) ;
        }else if (requestCode == ConstantValue.REQUEST_CODE_STORAGE) {
            text = getResources().getString(R.string.permission_storage);
        }else if (requestCode == ConstantValue.REQUEST_CODE_SMS) {
            text = getResources().getString(R.string.permission_sms);
        }else if (requestCode == ConstantValue.REQUEST_CODE_CAMERA) {
            text = getResources().getString(R.string.permission_camera);
        }

        // One dialog is shown, at the first denied entry, and the loop then stops. An empty result
        // array, as when the request is cancelled, shows nothing.
        for (int n : grantResults) {
            if (n != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.permission_tip))
                        .setMessage( text
                                +"\n"+getResources().getString(R.string.permission_request));
                // The quit button has no listener, so it only closes the dialog.
                builder.setNegativeButton(getResources().getString(R.string.permission_quit), null);
                builder.setPositiveButton(getResources().getString(R.string.permission_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //startInstalledAppDetails

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Opens the system app details screen for this package, where the user can
                        // grant the permission by hand.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });
                builder.create().show();

                break;
            }
        }
    }
}
