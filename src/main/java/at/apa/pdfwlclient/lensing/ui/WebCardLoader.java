/*
 * Binds a kiosk web card by preparing its WebView for script content and touch handling, then
 * opening a ProductViewer brochure widget in it. The widget query is three resource strings plus
 * fixed display flags, and the region is found by matching the card title against two parallel
 * resource arrays.
 */
package at.apa.pdfwlclient.lensing.ui;

import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebChromeClient;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.kioskcontent.WebCardViewHolder;
import com.velrotor.reader.ui.kioskcontent.WebViewCardHelper;

import de.herternerallgemeine.areader.R;
import de.sollazo.weekliwebwidgets.services.ProductViewer;

/**
 * Fills a web card with a sollazo brochure widget whose region is chosen by the card title.
 */
public class WebCardLoader extends WebViewCardHelper {

    public BaseActivity activity;
    private final VolatileResources volatileResources;

    public WebCardLoader(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.volatileResources = Application.getVolatileResources();
    }

    /**
     * Touch-down position in view pixels, shared by every card this loader binds and overwritten
     * on each ACTION_DOWN.
     */
    float touchDownX = 0, touchDownY = 0;

    @Override
    public void bindWebCard(final String title, WebCardViewHolder holder) {


        holder.webView.setWebChromeClient(new WebChromeClient());
        // Script support and a chrome client are set before the widget loads its page into this
        // view.
        holder.webView.getSettings().setJavaScriptEnabled(true);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ceva","Cliked");
            }
        });


        // Keeps the parent from intercepting mostly horizontal drags inside the web view
        holder.webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ViewParent parent = v.getParent();
                // Only down, cancel and move are handled; other actions leave the parent's
                // intercept state as it was.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        touchDownX = event.getX();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        parent.requestDisallowInterceptTouchEvent(false);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Example: down at (100, 200), move to (180, 215) gives dy 15 under 25, so
                        // the parent is blocked; move to (105, 260) gives dy 60 and dx 5 under 10,
                        // so it may intercept again; move to (150, 260) fails both tests and
                        // changes nothing.
                        if ((touchDownY - 25 < event.getY()) && (event.getY() < touchDownY + 25)){
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else if ((touchDownX - 10 < event.getX()) && (event.getX() < touchDownX + 10)){
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                        break;

                }

                // Returning false lets the web view process the event as well.
                return false;
            }
        });

        holder.webView.setBackgroundColor(Color.TRANSPARENT);

        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);

        holder.webView.setFocusable(false);
        holder.webView.setFocusableInTouchMode(false);

        ProductViewer brochure = ProductViewer.forBrochure();

        String config = "slot=" + this.volatileResources.getString(R.string.sollazo_slot)
                + "&key=" + this.volatileResources.getString(R.string.sollazo_key)
                + "&config=" + this.volatileResources.getString(R.string.sollazo_config)
                + "&showTitle=true&providerLogo=true&providerLogoPosition=3";

        String[] regionTitles = this.volatileResources.getStringArray(R.array.sollazo_region_titles);
        String[] regionCodes = this.volatileResources.getStringArray(R.array.sollazo_region_codes);

        // If no title matches, this initial empty value is what reaches setRegion; the loop does
        // not stop early, so with repeated titles the last match wins, and regionCodes needs an
        // entry at every index of a matching title.
        String regionCode = "";
        for (int i = 0; regionTitles.length > i; i++) {
            if (regionTitles[i].equals(title)) {
                regionCode = regionCodes[i];
            }
        }

        ProductViewer.ProductViewerBuilder builder = brochure.newWidgetBuilder();
        builder.setActivity(activity);
        builder.setWebView(holder.webView);
        builder.setQuery(config);
        builder.setRegion(regionCode);
        builder.open();
    }

}
