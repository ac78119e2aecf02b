/*
 * Kiosk grid fragment that adds a flip button to the options menu and, when it is pressed, asks
 * the hosting LensingKiosk activity to flip. onCreate turns the options menu on,
 * onCreateOptionsMenu inflates and styles the button, and the button's click is routed into
 * onOptionsItemSelected.
 */
package at.apa.pdfwlclient.lensing.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import at.apa.pdfwlclient.lensing.LensingKiosk;

import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;

import de.herternerallgemeine.areader.R;

public class LensingKioskGridFragment extends KioskGridFragment {

    public static KioskGridFragment newInstance(Bundle args) {
        LensingKioskGridFragment fragment = new LensingKioskGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The flip menu is inflated only into a menu with no visible items, so an already filled
        // menu gets no duplicate, yet findItem below still expects menu_flip to be present.
        if (!menu.hasVisibleItems()) {
            inflater.inflate(R.menu.flip_menu, menu);
        }
        final MenuItem flipItem = menu.findItem(R.id.menu_flip);
        View flipView = flipItem.getActionView();

        ImageView imageView = flipView.findViewById(R.id.flip_button_vector);
        imageView.setImageResource(R.drawable.ic_cs_live_flip);

        TextView flipTextView = flipView.findViewById(R.id.flip_button_text);
        flipTextView.setText("Web");

        // The item shows a custom action view, which receives the touch instead of the menu item,
        // so the click is forwarded by hand.
        flipView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(flipItem);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_flip) {

            L.debug("firebasetr", " **********  onOptionsItemSelected *****  " + item.toString());

            FragmentActivity activity = getActivity();
            // The test is for the exact class, so a subclass of LensingKiosk is not flipped,
            // though the event is still reported as handled.
            if (activity != null && activity.getClass() == LensingKiosk.class) {
                ((LensingKiosk) activity).flip();
            }
            return true;
        }

        return false;
    }
}
