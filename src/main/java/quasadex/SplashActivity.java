/*
 * When the splash stops it opens MainActivity and finishes itself, so back does not return to it;
 * its background is white.
 */
package quasadex;

import android.content.Intent;
import android.graphics.Color;

import com.yyxiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this,MainActivity.class));
        finish();

    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

}
