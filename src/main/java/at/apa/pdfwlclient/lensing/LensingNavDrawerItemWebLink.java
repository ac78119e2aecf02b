/*
 * A navigation drawer entry that opens its link in LensingWebActivity, either with title, fallback
 * link and link-handling flag or as a bare link, and that keeps its previous URL when given an
 * empty one.
 */
package at.apa.pdfwlclient.lensing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velrotor.reader.layout.NavDrawerItemWebLink;

public class LensingNavDrawerItemWebLink extends NavDrawerItemWebLink {
    public LensingNavDrawerItemWebLink(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onItemClick() {
        if(this.launchWithDetails) {
            LensingWebActivity.launch(this.activity, this.url, this.fallbackUrl, this.title, this.webViewHandlesLinks, true);
        }
        else {
            this.activity.startActivity(LensingWebActivity.createIntent(this.activity, this.url, null));
        }

        this.afterItemClick();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        this.title = title;
    }

    @Override
    public void setUrl(String url) {
        // Null or empty input leaves the stored url unchanged, so an earlier value survives.
        if(!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }
}
