/*
 * A navigation drawer item whose openItem composes a support email. The constructor gathers the
 * app version name and code, the Android release, and the device maker and model once. It formats
 * them, with the signed-in user's stored email, into the message body. openItem then sends
 * address, subject and body through a share chooser.
 */
package at.apa.pdfwlclient.lensing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.VolatileResources;

import de.herternerallgemeine.areader.R;

public class NavDrawerItemCrosswords extends com.velrotor.reader.layout.NavDrawerItemCrosswords {
    private String supportEmail;
    private String emailSubject;
    private String emailBody;
    private VolatileResources resources;

    public NavDrawerItemCrosswords(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = Application.getVolatileResources();
        String app = Application.getVersionName() + " " + String.valueOf(Application.getVersionCode());
        String androidVersion = "Android: " + Build.VERSION.RELEASE;
        // Only the first letter of the manufacturer is upper-cased, e.g. samsung with model
        // SM-G991B gives Samsung SM-G991B.
        String manuf = Character.toUpperCase(Build.MANUFACTURER.charAt(0)) + Build.MANUFACTURER.substring(1);
        String device = manuf + ' ' + Build.MODEL;
        this.supportEmail = this.resources.getString(R.string.support_email_address);
        this.emailSubject = this.resources.getString(R.string.support_email_subject);

        // The body is fixed at construction, so signing in or out later does not change it.
        // Signed-out users get the literal text null as the fourth value, and a missing stored
        // email gives an empty string.
        if(User.isLoggedIn()) {
            SharedPreferences prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            this.emailBody = this.resources.getFormattedString(R.string.support_email_body, new Object[]{app, androidVersion, device, (prefs.getString("user_email", ""))});
        }
        else {
            this.emailBody = this.resources.getFormattedString(R.string.support_email_body, new Object[]{app, androidVersion, device, "null"});
        }
    }

    @Override
    public void openItem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.supportEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, this.emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, this.emailBody);
        this.context.startActivity(Intent.createChooser(intent, this.resources.getString(R.string.crosswords_title)));
    }
}
