/*
 * showSplash builds a fresh white view, makes it the content of a full-screen, non-cancelable
 * dialog and shows it. Back cannot close the dialog; dismissing it is left to the caller.
 */
package quasadex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Covers the screen with a plain white page until the engine's view is ready.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    public void showSplash() {
        View content = new View(getContext());
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        setCancelable(false);
        show();
    }
}
