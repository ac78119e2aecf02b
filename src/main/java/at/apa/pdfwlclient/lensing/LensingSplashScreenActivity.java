package at.apa.pdfwlclient.lensing;

import android.content.Intent;
import android.os.Bundle;

import at.apa.pdfwlclient.lensing.di.LensingComponentHolder;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity;

import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

/**
 * The launcher: opens the live news when the stored environment switch says "Web"
 * ("live_news_environment_set" true), else the ePaper kiosk, and finishes.
 */
public class LensingSplashScreenActivity extends SplashScreenActivity {

    @Override
    protected void injectDependencies() {
        // BaseKtActivity runs this before super.onCreate, so the fields are set before any screen
        // setup.
        LensingComponentHolder.Companion.getComponent(getApplication()).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean liveNews = ReaderPreferenceUtilities.getBoolean("live_news_environment_set");
        startActivity(new Intent(this, liveNews ? LiveNewsActivity.class : LensingKiosk.class));
        // Finishing takes the launcher off the back stack, so Back from the chosen screen does not
        // return here.
        finish();
    }
}
