package de.herternerallgemeine.areader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import at.apa.pdfwlclient.lensing.LensingSplashScreenActivity;
import de.herternerallgemeine.areader.stubs.StubServer;

/**
 * The app's start under Robolectric (README): serves stubs/feed on this machine, points the feed setting at it, launches
 * the manifest's launcher, follows it to the first screen, prints the texts that screen shows and writes its screenshot
 * to target/start-screen.png. -Dlive=true first sets the drawer's "Web" switch, so the start opens the live news.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        // server.start() answers the stub's base URL. It is stored before the splash is built, so
        // the app's first feed request goes to the stub.
        ReaderPreferenceUtilities.putString("live_news_base_url", server.start());
        // Boolean.getBoolean reads the system property "live", so it is true only when the run has
        // -Dlive=true.
        if (Boolean.getBoolean("live")) {
            ReaderPreferenceUtilities.putBoolean("live_news_environment_set", true);
        }
        Robolectric.buildActivity(LensingSplashScreenActivity.class).setup();
        // Robolectric records the intent the splash starts instead of launching it, so the next
        // screen is built by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Passing the splash's intent gives the screen the same extras it would get in the app.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // This waits 30 × 100 ms, about 3 s. Between pauses the main looper is idled so posted
        // work runs.
        for (int i = 0; i < 30; i++) { // let the feed load and the lists fill
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getSimpleName());
        printTexts(root);
        // The size comes from the layout done in setup(). createBitmap throws when either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is hidden, or clipped fully off screen, is skipped along with all its
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return; // on screen only
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
