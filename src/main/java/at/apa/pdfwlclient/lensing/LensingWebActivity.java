/*
 * A web screen that catches three kinds of links before the WebView loads them. vlinternal links
 * are split into url, title and gototab query values for handleInternalLink, links in the app's
 * own scheme go to handleSchemeIntent, and mailto links open a mail app. Scheme links naming the
 * kiosk or live environment replace this screen with that activity. The static launch and
 * createIntent build the intents that open this screen.
 */
package at.apa.pdfwlclient.lensing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.ui.WebActivity;

import de.herternerallgemeine.areader.R;

public class LensingWebActivity extends WebActivity {
    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                try {
                    // Each caught case returns true so the WebView does not load the URL itself;
                    // any other URL falls through to the base class.
                    if(url.startsWith("vlinternal://")) {
                        Uri uri = Uri.parse(url);
                        String urlQuery = uri.getQueryParameter("url");
                        String titleQuery = uri.getQueryParameter("title");
                        String gotoTabQuery = uri.getQueryParameter("gototab");
                        LensingWebActivity.this.handleInternalLink(urlQuery, titleQuery, gotoTabQuery);
                        return true;
                    }

                    if(url.startsWith(LensingWebActivity.this.resourceProvider.getText(R.string.scheme) + "://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        LensingWebActivity.this.handleSchemeIntent(intent);
                        return true;
                    }

                    if(url.startsWith("mailto:")) {
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        LensingWebActivity.this.startActivity(mailIntent);
                        return true;
                    }
                }
                catch(ActivityNotFoundException e) {
                    Context context = Application.getAppContext();
                    Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }
        };
    }

    @Override
    public void handleSchemeIntent(Intent intent) {
        Uri data = intent.getData();

        // This is a substring match on the whole URI, and kiosk_environment is tested first, so a
        // URI containing both opens the kiosk.
        if(data.toString().contains("kiosk_environment")) {
            Intent newIntent = new Intent(this, LensingKiosk.class);
            // NEW_TASK with CLEAR_TOP brings up the target activity, and finish then takes this
            // web screen off the back stack.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(newIntent);
            this.finish();
        }
        else if(data.toString().contains("live_environment")) {
            Intent newIntent = new Intent(this, LiveNewsActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(newIntent);
            this.finish();
        }
        else {
            super.handleSchemeIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public static void launch(Activity startingActivity, String link, String linkFallback, String title, boolean webViewHandlesLinks, boolean holdingTab) {
        // The link passes through URLHelper.prepareUrl while the fallback is stored unchanged;
        // overridePendingTransition(0, 0) below turns off the switch animation.
        Intent intent = LensingWebActivity.createIntent(startingActivity, URLHelper.prepareUrl(link), linkFallback);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WEB_VIEW_HANDLES_LINKS, webViewHandlesLinks);
        startingActivity.startActivity(intent);
        startingActivity.overridePendingTransition(0, 0);
    }

    /**
     * linkToLoadOffline may be null, as the plain drawer path passes it, and the fallback extra
     * then holds null.
     */
    public static Intent createIntent(Context context, String linkToLoad, String linkToLoadOffline) {
        Intent intent = new Intent(context, LensingWebActivity.class);
        intent.putExtra(EXTRA_LINK, linkToLoad);
        intent.putExtra(EXTRA_LINK_FALLBACK, linkToLoadOffline);
        return intent;
    }
}
