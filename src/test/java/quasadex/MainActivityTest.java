/*
 * Runs SplashActivity and MainActivity under Robolectric and checks outcomes through dialogs,
 * activity fields, JSBridge's statics and lines logged under tags such as Sdk, GameEngine,
 * ConchJNI and PlugManager. Every launch passes through the splash and its timer, and most tests
 * then accept the privacy dialog to get an initialized SDK. setUp resets JSBridge's statics, the
 * SDK's exit-dialog flag and the wake lock, because each of them outlives a single activity. The
 * api_data test serves a real local HTTP endpoint, so RequestHttpTask's network path runs end to
 * end.
 */
package quasadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.yy.nbalqsj.R;
import com.yyxiaomi.GameSplashActivity;
import com.yyxiaomi.Platform;
import com.yyxiaomi.Sdk;
import com.yyxiaomi.entity.UserInfo;
import com.yyxiaomi.utility.AppConfig;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import layaair.game.Market.GameEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A minimal api_data body that carries both URLs; httpBack needs both present and non-empty
     * before it starts the engine.
     */
    private static final String API_DATA = "{\"apiData\":{\"resourceUrl\":\"https://res.game.example/\",\"apiUrl\":\"https://api.game.example/\"}}";
    /**
     * Controller from the latest launch, kept so lifecycle tests can drive pause, stop and
     * restart.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        JSBridge.resourceUrl = "";
        JSBridge.apiUrl = "";
        JSBridge.userJson = null;
        Platform.getInstance().setShowExitDialog(false);
        // The wake lock is static in WakeLockUtil and would otherwise still be held from an
        // earlier test's activity.
        WakeLockUtil.releaseLock();
    }

    /** Starts the app from its launcher: the splash, then the MainActivity it starts. */
    private MainActivity launch() {
        // The splash starts MainActivity only after SPLASH_TIME has elapsed on the main looper, so
        // the started intent is read after idling and replayed into a fresh controller.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idleFor(GameSplashActivity.SPLASH_TIME);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        return controller.get();
    }

    /** A launch whose privacy dialog the user agrees to. */
    private MainActivity launchAgreed() {
        MainActivity activity = launch();
        // Right after a first launch, the latest dialog is expected to be the privacy dialog.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work to the main looper, so the looper is drained before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns the most recent script run through ConchJNI, read back from its log, or null when no
     * script has run yet.
     */
    private static String lastJS() {
        List<String> scripts = logs("ConchJNI");
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    private static UserInfo user() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUID("u1");
        userInfo.setUserName("玩家一");
        userInfo.setToken("t1");
        return userInfo;
    }

    /**
     * Engine start is recognised by a game_plugin_init line that loads web/index.js under
     * API_DATA's resource URL with a t1 query parameter; the value after t1= is not checked.
     */
    private static boolean engineLoaded() {
        for (String message : logs("GameEngine")) {
            if (message.startsWith("game_plugin_init https://res.game.example/web/index.js?t1=")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsWhiteSplashThenStartsMainActivity() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash window background is plain white, and nothing is started before the timer
        // fires.
        assertEquals(Color.WHITE, ((ColorDrawable) splash.getWindow().getDecorView().getBackground()).getColor());
        assertNull(shadowOf(splash).getNextStartedActivity());

        idleFor(GameSplashActivity.SPLASH_TIME);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Once SPLASH_TIME has passed, the splash has started MainActivity and is finishing
        // itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherCopyThatIsNotTaskRootFinishes() {
        // A launcher intent on an activity that is not the task root must finish before the SDK's
        // onCreate runs. A plain intent in the same position must carry on and register itself as
        // JSBridge.mMainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> copy = Robolectric.buildActivity(MainActivity.class, launcher);
        shadowOf(copy.get()).setIsTaskRoot(false);
        copy.create();
        assertTrue(copy.get().isFinishing());
        assertFalse(logs("Sdk").contains("onCreate"));
        copy.destroy();

        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class, new Intent());
        shadowOf(other.get()).setIsTaskRoot(false);
        other.create();
        assertFalse(other.get().isFinishing());
        assertSame(other.get(), JSBridge.mMainActivity);
    }

    @Test
    public void firstRunAgreeStoresConsentAndInitsSdk() {
        MainActivity activity = launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        // No SDK init has happened before the user makes a choice.
        assertFalse(activity.isInitSuccess);

        click(privacy, AlertDialog.BUTTON_POSITIVE);

        // Consent is stored under isAgreePrivace as false; reading the key with default true
        // proves the key was written.
        assertFalse(activity.getSharedPreferences("MyPrefsFile", 0).getBoolean("isAgreePrivace", true));
        assertTrue(activity.isAgree);
        assertTrue(activity.isInitSuccess);
        assertTrue(logs("PlugManager").contains("init YOUR_PRODUCT_CODE 24"));

        // A second launch finds the stored consent, so no new dialog appears (the latest is still
        // the first one) and the SDK initializes directly.
        MainActivity later = launch();
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(later.isInitSuccess);
    }

    @Test
    public void privacyDeclineFinishesWithoutInit() {
        MainActivity activity = launch();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(activity.isInitSuccess);
        // Declining writes nothing, so the stored value still reads as the default true.
        assertTrue(activity.getSharedPreferences("MyPrefsFile", 0).getBoolean("isAgreePrivace", true));
    }

    @Test
    public void initSuccessTriesEngineAndTurnsOnSdkExitDialog() {
        MainActivity activity = launchAgreed();
        assertTrue(activity.isInitSuccess);
        // Init success is expected to log "t2 " under MainActivity.TAG and turn on the SDK's exit
        // dialog, but without api_data the engine must stay unloaded.
        assertTrue(logs(MainActivity.TAG).contains("t2 "));
        assertTrue(Platform.getInstance().isShowExitDialog());
        assertFalse(engineLoaded());
    }

    @Test
    public void initFailureDialogOkFinishes() {
        MainActivity activity = launch();
        // Calling init with empty arguments is expected to fail and bring up the failure dialog,
        // whose positive button finishes the activity.
        Sdk.getInstance().init(activity, "", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SDK初始化失败,请退出重试?", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isInitSuccess);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apiDataFetchFillsBridgeAndStartsEngine() throws Exception {
        // Port 0 lets the system pick a free port. Only /game/api/api_data is served, so any other
        // path gets 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game/api/api_data", exchange -> {
            byte[] body = API_DATA.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = launchAgreed();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            RequestHttpTask missing = new RequestHttpTask();
            // A missing path yields null from the task and leaves JSBridge's URLs at the empty
            // values set in setUp.
            missing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "/nothing");
            // get blocks the test thread until doInBackground ends, but onPostExecute is posted to
            // the main looper, hence the idle that follows.
            assertNull(missing.get(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", JSBridge.resourceUrl);

            RequestHttpTask task = new RequestHttpTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "/game/api/api_data");
            task.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("https://res.game.example/", JSBridge.resourceUrl);
            assertEquals("https://api.game.example/", JSBridge.apiUrl);
            // A good body fills both bridge URLs and, because init is already done, starts the
            // engine.
            assertTrue(activity.isLoad);
            assertTrue(engineLoaded());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void badApiDataIsIgnored() {
        MainActivity activity = launchAgreed();
        // Non-JSON, a body without apiUrl and a body with empty URLs are each ignored: gameUrl
        // stays empty and nothing loads.
        activity.httpBack("<html>");
        activity.httpBack("{\"apiData\":{\"resourceUrl\":\"https://res.game.example/\"}}");
        activity.httpBack("{\"apiData\":{\"resourceUrl\":\"\",\"apiUrl\":\"\"}}");
        assertEquals("", activity.gameUrl);
        assertFalse(activity.isLoad);
    }

    @Test
    public void engineStartsOnceOnlyWithUrlAndInit() {
        MainActivity activity = launch();
        // api_data that arrives before consent does not start the engine, but consenting later
        // does, so the two events may come in either order.
        activity.httpBack(API_DATA);
        assertFalse(activity.isLoad);

        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isLoad);
        assertTrue(engineLoaded());
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The engine's view becomes the first child of the activity's content view.
        assertSame(GameEngine.getInstance().game_plugin_get_view(), content);

        // Further initEngine or httpBack calls must not start the engine again; exactly one
        // GameEngine line is logged in total.
        activity.initEngine();
        activity.httpBack(API_DATA);
        assertEquals(1, logs("GameEngine").size());
    }

    @Test
    public void loginSuccessSendsUserJsonToWeb() throws Exception {
        launchAgreed();
        // Login success is expected to turn the UserInfo into JSON with UID, userName, token,
        // channelId 24 and parentChannelId 1, store it in JSBridge.userJson and pass it quoted to
        // onLoginSuccess.
        Platform.getInstance().getLoginNotifier().onSuccess(user());
        JSONObject json = JSBridge.userJson;
        assertEquals("u1", json.getString("UID"));
        assertEquals("玩家一", json.getString("userName"));
        assertEquals("t1", json.getString("token"));
        assertEquals(24, json.getInt("channelId"));
        assertEquals(1, json.getInt("parentChannelId"));
        assertEquals("onLoginSuccess(" + JSONObject.quote(json.toString()) + ")", lastJS());
    }

    @Test
    public void loginCancelOrFailureCancelsOnChannels24And15ElseLogsInAgain() {
        launchAgreed();
        AppConfig config = AppConfig.getInstance();
        try {
            for (String channel : new String[]{"24", "15", "7"}) {
                // Each channel_type is set and the logs cleared before both notifier calls.
                // Channels 24 and 15 send cancelLogin() once per call, while 7 sends no script and
                // logs two lines under User.
                config.setConfigValue("channel_type", channel);
                ShadowLog.clear();
                Platform.getInstance().getLoginNotifier().onCancel();
                Platform.getInstance().getLoginNotifier().onFailed("e", "d");
                boolean cancels = !channel.equals("7");
                assertEquals(cancels ? List.of("cancelLogin()", "cancelLogin()") : List.of(), logs("ConchJNI"));
                assertEquals(cancels ? 0 : 2, logs("User").size());
            }
        } finally {
            // channel_type lives in the shared AppConfig instance, so it is put back to 24 even
            // when an assertion fails.
            config.setConfigValue("channel_type", "24");
        }
    }

    @Test
    public void logoutClearsUserAndAsksWebToLogInAgain() {
        launchAgreed();
        Platform.getInstance().getLoginNotifier().onSuccess(user());
        // Logout clears the stored user and sends reLogin(false) to the script.
        Platform.getInstance().getLogoutNotifier().onSuccess();
        assertNull(JSBridge.userJson);
        assertEquals("reLogin(false)", lastJS());
    }

    @Test
    public void switchAccountSendsUserJsonToWeb() throws Exception {
        launchAgreed();
        Platform.getInstance().getSwitchAccountNotifier().onSuccess(user());
        assertEquals("u1", JSBridge.userJson.getString("UID"));
        assertEquals("switchAccount(" + JSONObject.quote(JSBridge.userJson.toString()) + ")", lastJS());
    }

    @Test
    public void paySuccessSendsOrderToWeb() {
        launchAgreed();
        // The three values are expected as one quoted JSON string with sdkOrderID, cpOrderID and
        // extrasParams in that order.
        Platform.getInstance().getPayNotifier().onSuccess("sdk-9", "cp-9", "extra");
        String json = "{\"sdkOrderID\":\"sdk-9\",\"cpOrderID\":\"cp-9\",\"extrasParams\":\"extra\"}";
        assertEquals("onPayQuickSuccess(" + JSONObject.quote(json) + ")", lastJS());
    }

    @Test
    public void backExitsThroughSdkDialogOrAsksFirst() {
        // Without consent, and so without SDK init, back first asks through the activity's own
        // dialog, and only its positive button finishes the activity.
        MainActivity asked = launch();
        asked.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        assertFalse(asked.isFinishing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(asked.isFinishing());

        // After init, back shows no new dialog (the privacy dialog is still the latest), the exit
        // report reaches the plug-in and the activity finishes.
        MainActivity direct = launchAgreed();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        direct.onBackPressed();
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs("PlugManager").contains("exit"));
        assertTrue(direct.isFinishing());
    }

    @Test
    public void grantedStoragePermissionsStartEngine() {
        MainActivity activity = launchAgreed();
        activity.gameUrl = "https://res.game.example/";
        // Storage permissions are not granted by default here, so the check fails, and the last
        // request seen carries code 24 and two permissions.
        assertFalse(MainActivity.checkStoragePermission());
        assertEquals(24, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        // A code 24 result with every entry granted starts the engine, because gameUrl was set by
        // hand above.
        activity.onRequestPermissionsResult(24, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isLoad);
    }

    @Test
    public void deniedPermissionWarnsThenStartsEngine() {
        MainActivity activity = launchAgreed();
        activity.gameUrl = "https://res.game.example/";
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // Empty arrays, as the platform delivers for an interrupted request, bring up the
        // permission warning message.
        activity.onRequestPermissionsResult(24, new String[0], new int[0]);
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_waring), shadowOf(empty).getMessage().toString());

        // One denied entry out of two shows a separate warning dialog and holds the engine back
        // until its positive button is pressed.
        activity.onRequestPermissionsResult(24, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(warning == privacy || warning == empty);
        assertEquals(activity.getString(R.string.waring), shadowOf(warning).getTitle().toString());
        assertFalse(activity.isLoad);
        click(warning, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isLoad);

        // Results for other request codes are handed to the engine together with their code.
        activity.onRequestPermissionsResult(19, new String[0], new int[0]);
        activity.onRequestPermissionsResult(22, new String[0], new int[0]);
        assertTrue(logs("GameEngine").contains("onRequestPermissionsResult 19"));
        assertTrue(logs("GameEngine").contains("onRequestPermissionsResult 22"));
    }

    @Test
    public void lifecycleReachesSdkEngineAndWebAndHoldsWakeLock() {
        MainActivity activity = launchAgreed();
        // The wake lock is already held once the launched activity is running.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        activity.httpBack(API_DATA);
        // Logs are cleared after setup, so only the lifecycle calls below are compared.
        ShadowLog.clear();
        controller.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.restart().resume().newIntent(new Intent());
        activity.onActivityResult(21, 0, null);

        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The SDK sees every lifecycle step, the new intent and the activity result in order. The
        // engine sees only pause, resume and the result, and the script gets a single onStart()
        // call. Meanwhile the wake lock was dropped on stop and held again after resume.
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult 21"), logs("Sdk"));
        assertEquals(List.of("game_plugin_onPause", "game_plugin_onResume", "onActivityResult 21"), logs("GameEngine"));
        assertEquals(List.of("onStart()"), logs("ConchJNI"));
    }

    @Test
    public void screenHidesBarsAndChecksXiaomiGesturesAndNotch() {
        MainActivity activity = launch();
        View decor = activity.getWindow().getDecorView();
        // Immersive sticky full screen with hidden navigation is set at launch and restored when
        // focus returns after the flags have been cleared.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);

        // Setting the manufacturer alone does not satisfy isXiaoMi; the force_fsg_nav_bar global
        // setting must also be 1.
        assertFalse(MainActivity.isXiaoMi(activity));
        ShadowBuild.setManufacturer("Xiaomi");
        assertFalse(MainActivity.isXiaoMi(activity));
        Settings.Global.putInt(activity.getContentResolver(), "force_fsg_nav_bar", 1);
        assertTrue(MainActivity.isXiaoMi(activity));

        // Attaching the window logs under notch. The test window reports no cutout, so isNotch is
        // false and the safe height is 0.
        assertTrue(logs("notch").contains("onAttachedToWindow: "));
        assertFalse(NotchUtils.isNotch(activity));
        assertEquals(0, NotchUtils.getSafeHeight(activity));
    }
}
