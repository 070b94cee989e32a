/*
 * Hosts the game: it shows a splash, reads engine config, starts the channel SDK and fetches a
 * server config whose resourceUrl becomes the engine's load URL. Two independent results must both
 * arrive before the engine starts: SDK init success (isInitSuccess) and a non-empty gameUrl from
 * httpBack. Whichever arrives second triggers a working initEngine, and isLoad stops a second
 * start. SDK callbacks for login, account switch, logout and payment are packed into JSON and
 * handed to JSBridge. Lifecycle events go to the SDK and, once loaded, to the engine plugin;
 * destroying the task root ends the process.
 */
package quasadex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yy.nbalqsj.R;
import com.yyxiaomi.BaseCallBack;
import com.yyxiaomi.Extend;
import com.yyxiaomi.Platform;
import com.yyxiaomi.Sdk;
import com.yyxiaomi.User;
import com.yyxiaomi.entity.UserInfo;
import com.yyxiaomi.notifier.ExitNotifier;
import com.yyxiaomi.notifier.InitNotifier;
import com.yyxiaomi.notifier.LoginNotifier;
import com.yyxiaomi.notifier.LogoutNotifier;
import com.yyxiaomi.notifier.PayNotifier;
import com.yyxiaomi.notifier.SwitchAccountNotifier;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;
import layaair.game.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public static final String TAG = "MainActivity";

    /**
     * Static so other classes can reach the splash; doDestroy dismisses it if it is still showing.
     */
    public static SplashDialog mSplashDialog;
    /**
     * Null until initEngine runs; every lifecycle call on it is guarded by isLoad.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set true only at the end of initEngine, so it also means mPlugin and mProxy are non-null.
     */
    boolean isLoad=false;

    /**
     * Set by the SDK init handler; initEngine refuses to start while it is false.
     */
    boolean isInitSuccess=false;
    /**
     * Stays empty until httpBack receives a non-empty resourceUrl; initEngine treats "" as not
     * ready.
     */
    String gameUrl="";
    /**
     * True once the privacy step is passed, either just now or on an earlier launch; httpBack
     * starts the engine only when it is set.
     */
    boolean isAgree=false;
    /**
     * Passed to Sdk init in both privacy branches of onCreate.
     */
    String productCode="YOUR_PRODUCT_CODE";
    String productKey="YOUR_PRODUCT_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent that lands on top of an existing task is finished at once, so the
        // running game comes forward instead of a fresh instance. The isTaskRoot check in
        // onDestroy keeps this short-lived instance from killing the process.
        if (!isTaskRoot()){
            Intent intent=getIntent();
            String action=intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)&&action!=null&&action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Set early because the static permission checks and the login retry read
        // JSBridge.mMainActivity.
        JSBridge.mMainActivity = this;

        // Runs asynchronously, and its response is parsed by httpBack. That response can arrive
        // before or after SDK init, which is why initEngine checks both.
        RequestHttpTask requestHttpTask=new RequestHttpTask();
        requestHttpTask.execute("https://web.game-service.example/game/api/api_data");
        //use a start window
        /**get and use the window,set it as a start window with full screen*/
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags are applied here, before any content is set; setContentView is
        // only called later, in initEngine.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设置沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /**set and show Splash dialog*/
        mSplashDialog = new SplashDialog(this);
        // Shown before config loading and SDK startup so it covers the whole wait until the engine
        // view replaces the content.
        mSplashDialog.showSplash();

        //config the start window over//

        /**read config.ini into config class*/
        InputStream is = getClass().getResourceAsStream("/assets/config.ini");
        // Loads config.ini from the classpath assets folder into the engine config singleton
        // before any engine object is created.
        config.GetInstance().init(is);

        LayaApp.init(this);
        Log.d(TAG, "t1 " + System.currentTimeMillis());
        Sdk.getInstance().onCreate(this);
        Platform.getInstance().setIsLandScape(true);//设置是否横屏
        // The notifiers are registered before either branch below calls Sdk init, so the init
        // result already has a handler.
        addNotifier();
        SharedPreferences sharedPreferences =getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The default of true makes a first launch show the privacy prompt. After acceptance it is
        // stored as false, so later launches go straight to init.
        boolean isAgreePrivace=sharedPreferences.getBoolean("isAgreePrivace",true);
        Log.d("0","isAgreePrivace:"+isAgreePrivace);
        if(isAgreePrivace){
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onSuccess(Object... objects) {
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putBoolean("isAgreePrivace",false);
                    editor.apply();
                    isAgree=true;
                    Sdk.getInstance().init(MainActivity.this,productCode, productKey);
                }

                @Override
                public void onFailed(Object... objects) {
                    // Declining the privacy prompt closes the activity without initializing the
                    // SDK, so the engine never starts.
                    MainActivity.this.finish();
                }
            });
        }else{
            isAgree=true;
            Sdk.getInstance().init(this,productCode, productKey);

        }
    }
    /**
     * Requests the listed permissions with request code 24 and returns Utils.checkPermission's
     * result. A later answer arrives in onRequestPermissionsResult, whose code-24 branch starts
     * the engine.
     */
    private boolean checkPhoneStatePermission() {

        Set<String> permissionSet = new HashSet<>();
        permissionSet.add(Manifest.permission.INTERNET);
        permissionSet.add(Manifest.permission.READ_PHONE_STATE);
        permissionSet.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissionSet.add("android.permission.MODIFY_AUDIO_SETTINGS");
        String[] permissions = new String[permissionSet.size()];
        permissionSet.toArray(permissions);
        boolean success = Utils.checkPermission(JSBridge.mMainActivity, permissions, 24);
        if (success) {
            return true;
        }
        return false;
    }

    /**
     * Same pattern for the storage permissions and the same request code 24. It depends on
     * JSBridge.mMainActivity having been set in onCreate.
     */
    public static boolean checkStoragePermission(){
        Set<String> permissionSet = new HashSet<>();
        permissionSet.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionSet.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] permissions = new String[permissionSet.size()];
        permissionSet.toArray(permissions);
        boolean success = Utils.checkPermission(JSBridge.mMainActivity, permissions, 24);
        if (success) {
            return true;
        }

        return false;
    }
    //添加监听器
    public void addNotifier(){
        //添加初始化监听器
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d("0","初始化成功");
                isInitSuccess=true;
                // The flag is set before initEngine because initEngine needs it. If gameUrl has
                // not arrived yet, initEngine returns early and httpBack starts the engine later.
                initEngine();
                // From here on exit() hands the back key to the SDK's own exit flow.
                Platform.getInstance().setShowExitDialog(true);

            }

            @Override
            public void onFailed(String error,String detail){
                isInitSuccess=false;
                Log.d("0","初始化失败");
                // The negative button only dismisses the dialog, which leaves the activity open
                // with the engine never started.
                new AlertDialog.Builder(MainActivity.this).setTitle("提示")
                        .setMessage("SDK初始化失败,请退出重试?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                }).setNegativeButton("取消", null).show();

            }
        });



        //添加登录监听器
        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                //获取用户信息成功
                Log.d("0","userInfo "+userInfo.toString());
                // Builds the payload for JSBridge.onLoginSuccess: UID, userName and token, plus
                // the current channel and parent channel ids. A JSONException is only printed, so
                // the bridge then hears nothing.
                JSONObject jsonObject=new JSONObject();
                int  parentChannelId= Extend.getInstance().getParentChannelType();
                int  channelId= Extend.getInstance().getChannelType();
                try {
                    jsonObject.put("UID",userInfo.getUID());
                    jsonObject.put("userName",userInfo.getUserName());
                    jsonObject.put("token",userInfo.getToken());
                    jsonObject.put("channelId",channelId);
                    jsonObject.put("parentChannelId",parentChannelId);
                    JSBridge.onLoginSuccess(jsonObject); //回调到web进行后续处理
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(){
                int channelId= Extend.getInstance().getChannelType();
                Log.d("0","登录取消  "+channelId);

                // Channels 24 and 15 report the cancel to JSBridge. Every other channel reopens
                // the login, so cancelling loops back to the login UI.
                if(channelId==24||channelId==15){ //渠道24或15取消登录时不再重新登录
                    JSBridge.cancelLogin();
                }else{
                    User.getInstance().login(JSBridge.mMainActivity);
                }
            }

            @Override
            public void onFailed(String error,String detail) {
                //登录失败
                int channelId= Extend.getInstance().getChannelType();
                Log.d("0","登录失败  "+channelId);
                // Uses the same channel split as onCancel, so a failed login on other channels
                // retries immediately.
                if(channelId==24||channelId==15){ //渠道24或15登录失败时不再重新登录
                    JSBridge.cancelLogin();
                }else{
                    User.getInstance().login(JSBridge.mMainActivity);
                }
            }
        });

        //添加登出监听器
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //登出成功监听
                JSBridge.userJson =null;
                // userJson is cleared before reLogin, so the relogin starts with no stored user.
                JSBridge.reLogin(false);
            }
            @Override
            public void onFailed(String error, String detail) {
                // 登出失败
            }
        });
        //添加切换账号监听器
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                    //切换账号成功
                Log.d("0","userInfo "+userInfo.toString());
                // Carries the same fields as the login payload but delivers them to
                // JSBridge.switchAccount.
                JSONObject jsonObject=new JSONObject();
                int  parentChannelId= Extend.getInstance().getParentChannelType();
                int  channelId= Extend.getInstance().getChannelType();
                try {
                    jsonObject.put("UID",userInfo.getUID());
                    jsonObject.put("userName",userInfo.getUserName());
                    jsonObject.put("token",userInfo.getToken());
                    jsonObject.put("channelId",channelId);
                    jsonObject.put("parentChannelId",parentChannelId);
                    JSBridge.switchAccount(jsonObject); //回调到web进行后续处理
                } catch(JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel() {
                //切换账号取消的时候调用
            }

            @Override
            public void onFailed(String error, String detail) {
                //切换账号失败
            }
        });

        //添加支付监听器
        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId,String cpOrderID,String extraProps) {
                //支付成功
                JSONObject jsonObject=new JSONObject();
                try {
                    // The JSON keys differ from the parameter names (sdkOrderID, extrasParams),
                    // and these keys are what the bridge receives.
                    jsonObject.put("sdkOrderID",sdkOrderId);
                    jsonObject.put("cpOrderID",cpOrderID);
                    jsonObject.put("extrasParams",extraProps);
                    JSBridge.onPayQuickSuccess(jsonObject); //回调到web进行后续处理
                } catch(JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancel(String msg) {
                //支付取消
            }

            @Override
            public void onFailed(String cpOrderID, String error, String detail) {
                //支付失败
            }
        });
        //添加退出监听器
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.d("0","exit on success ");
                // finish leads to onDestroy, which ends the process when this instance is the task
                // root.
                MainActivity.this.finish();
            }

            @Override
            public void onFailed(String error, String detail) {
                Log.d("0","exit on failed ");
            }
        });

    }


    /**
     * Uses the SDK exit directly once init success has set setShowExitDialog(true). Otherwise it
     * shows a local confirm dialog whose OK calls the same SDK exit, so the outcome reaches the
     * ExitNotifier either way.
     */
    private void exit() {
        if (Platform.getInstance().isShowExitDialog()) {
            // 如果是渠道服带有退出对话框的渠道，直接调用渠道的退出方法即可
            Sdk.getInstance().exit(this);
        } else {
            // 如果渠道服中没有退出框，需要游戏自己弹出并在回调中处理逻辑
            new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(MainActivity.this);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Expects {"apiData":{"resourceUrl":…,"apiUrl":…}}. Bad JSON or a missing key throws
     * JSONException, which is printed and leaves gameUrl empty, so the engine is not started from
     * here.
     */
    public void httpBack(String res){
        Log.d("0","api_data:  "+res);
        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONObject jsonData=jsonObject.getJSONObject("apiData");
            JSBridge.resourceUrl=jsonData.getString("resourceUrl");
            JSBridge.apiUrl=jsonData.getString("apiUrl");
            if(!JSBridge.resourceUrl.isEmpty()){
                gameUrl=JSBridge.resourceUrl;
                // Before privacy acceptance the start is deferred; the init success handler calls
                // initEngine itself once the SDK is ready.
                if(isAgree){
                    initEngine();
                }

            }
        } catch( JSONException e) {
            System.out.println(e);

        }

    }



    /**
     * Called from init success, httpBack and the permission result. It returns early until both
     * gameUrl and isInitSuccess are ready, and again after the first successful load.
     */
    public void initEngine(){

        Log.d(TAG, "t2 "+gameUrl);
        if(Objects.equals(gameUrl, "")||!isInitSuccess){
            return;
        }
        if(isLoad){
            return;
        }
        // resourceUrl is concatenated directly, so it must end with a slash: "R/" gives
        // "R/web/index.js?t1=<current millis>". The timestamp gives each start a distinct URL.
        String url=gameUrl+"web/index.js?t1="+System.currentTimeMillis();

        Log.d(TAG, "gameUrl "+url);
         /*set the runtime proxy*/

        mProxy=new RuntimeProxy(this);
        mPlugin = new GameEngine(this);    //create the plugin that provides the game view
        /*set the proxy, the gameUrl and the options*/
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", url);
        mPlugin.game_plugin_init(3);
        // The engine's view becomes the activity content; this is the only setContentView call in
        // the activity.
        setContentView(mPlugin.game_plugin_get_view());
        GameEngine.getInstance().mLayaGameEngine.setIsPlugin(true);

        // Set last, so an exception above leaves isLoad false and the lifecycle guards skip the
        // plugin.
        isLoad=true;


        Log.d(TAG, "t3 "+ System.currentTimeMillis());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("laya", "onActivityResult: requestCode "+requestCode);
        Log.d("laya", "onActivityResult: resultCode "+resultCode);
        Log.d("laya", "onActivityResult: intent "+data);
        Log.d("laya", "onActivityResult: intent "+(data==null));

        // Results for codes 21 and 23 go to the engine when it exists, and every result also goes
        // to the SDK.
        if(requestCode == 21 || requestCode == 23) {
            if(GameEngine.getInstance() != null) {
                GameEngine.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }

        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onStart(){
        super.onStart();
        Sdk.getInstance().onStart(this);
        //不锁屏
        WakeLockUtil.acquireLock(this);
        // The bridge is notified only once the engine has loaded.
        if (isLoad) {
            JSBridge.onStart();
        }

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad) {
            mPlugin.game_plugin_onPause();
        }
        Sdk.getInstance().onPause(this);

    }


    @Override
    protected void onResume() {
        // Reapplied on every resume because the system bars can reappear while the activity is in
        // the background.
        hideNavigationBar();
        super.onResume();
            //小米全面屏手势时，透明底部导航栏
         if(isXiaoMi(this)){
            translucentNavigation();
         }
         if(isLoad){
             mPlugin.game_plugin_onResume();
         }
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
        WakeLockUtil.releaseLock();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-root instance, such as the duplicate finished in onCreate, stops here, so it
        // neither shuts down the SDK nor kills the process the running game shares.
        if (!isTaskRoot()){
            return;
        }
        Sdk.getInstance().onDestroy(this);
        doDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        // Ends the whole process once the SDK, LayaApp and plugin have been torn down.
        Process.killProcess(Process.myPid());
        System.exit(0);

    }
    private void doDestroy()
    {
        LayaApp.onDestroy();
        if(mSplashDialog != null && mSplashDialog.isShowing())
        {
            mSplashDialog.dismiss();

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        Log.d("0","onBackPressed ");
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 19 and 22 belong to the engine; code 24 matches the request code used by the
        // permission checks above.
        if(requestCode == 19 ||requestCode == 22) {
            if(GameEngine.getInstance() != null) {
                GameEngine.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if(requestCode == 24)//动态权限
        {
            if(isAllPermissionsGranted(requestCode, permissions, grantResults)) {//有权限的时启动
                initEngine();
            } else {    //没有权限的时候告知权限错误
                AlertDialog.Builder waringDialog = new AlertDialog.Builder(MainActivity.this);
                waringDialog.setTitle(R.string.waring);
                waringDialog.setMessage(R.string.permission_waring);
                waringDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The engine starts after OK even when a permission was denied, so a
                        // denial only adds a warning.
                        initEngine();   //无论是否有权限，都运行一下
                    }
                });
                waringDialog.show();
            }
        }

    }

    /**
     * Null or empty results return false; otherwise any PERMISSION_DENIED entry gives false, e.g.
     * {GRANTED, DENIED} → false.
     */
    boolean isAllPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllPermissionGranted = true;

        if (grantResults == null || grantResults.length == 0)
            return false;

        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                isAllPermissionGranted = false;
                break;
            }
        }

        return isAllPermissionGranted;
    }

    /**
     * True only when the manufacturer string matches exactly and the global setting
     * force_fsg_nav_bar is non-zero; a missing setting reads as 0 and gives false.
     */
    public static boolean isXiaoMi(Context context) {
        return Build.MANUFACTURER.equals("Xiaomi") && Settings.Global.getInt(context.getContentResolver(),"force_fsg_nav_bar", 0) != 0;
    }

    /**
     * 透明底部导航栏
     * **/
    private void translucentNavigation() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("notch", "onAttachedToWindow: ");

        // The safe height is queried only on screens that NotchUtils reports as notched.
        if (NotchUtils.isNotch(this)) {
            NotchUtils.getSafeHeight(this);
        }
    }

    private void hideNavigationBar() {
        // IMMERSIVE_STICKY keeps the bars hidden and lets a swipe show them only briefly. The
        // LAYOUT flags lay content out as if the bars were absent, so the view does not resize
        // when they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, reapplies the hidden-bar flags.
        hideNavigationBar();
    }



}
