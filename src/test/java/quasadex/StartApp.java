/*
 * Plays the launch in order: the splash is built and resumed, the main looper's clock is moved
 * past the splash delay so the splash's delayed hand-off runs, and the intent it started builds
 * MainActivity; any dialog then showing is printed.
 */
package quasadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.yyxiaomi.GameSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app in its host, Robolectric, as a new user would: the launcher's splash, then the
 * MainActivity it hands off to, and prints what the screen shows. Run by the README's start
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("启动: " + splash.getClass().getName());
        // Advancing by exactly SPLASH_TIME runs tasks posted with that delay; if the splash waited
        // any longer, nothing would have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_TIME));
        // Null when the splash started no activity within that time.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("当前界面: " + main.getClass().getName() + (splash.isFinishing() ? "（闪屏已关闭）" : ""));
        // Gives the latest dialog created, even one already dismissed, hence the isShowing check;
        // null when none was created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("对话框: " + shadowOf(dialog).getTitle());
            System.out.println("  " + shadowOf(dialog).getMessage());
            System.out.println("  [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] ["
                    + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        }
    }
}
