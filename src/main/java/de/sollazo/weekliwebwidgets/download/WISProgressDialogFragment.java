/*
 * A title-less progress dialog with a bar, a percentage text and a cancel control, which forwards
 * its start, cancel clicks and pauses to one ProgressListener. The views are looked up in
 * onCreateView. Until then the progress setters do nothing, and onStart calls the listener only
 * once the views exist.
 */
package de.sollazo.weekliwebwidgets.download;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class WISProgressDialogFragment extends DialogFragment {

    private ProgressBar progressBar;
    private TextView progressText;
    private ProgressListener listener;

    public static WISProgressDialogFragment newInstance() {
        return new WISProgressDialogFragment();
    }

    /**
     * No-op before onCreateView has run; setProgress and setPercentText follow the same rule.
     */
    public void setMax(int max) {
        if(progressBar == null) return;
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        if(progressBar == null) return;
        progressBar.setProgress(progress);
    }

    public void setPercentText(int progress) {
        if(progressText == null) return;
        // Formats the number with the download_percentage string resource.
        progressText.setText(getString(R.string.download_percentage, progress));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress_dialog, container, false);
        Dialog dialog = getDialog();
        if(null != dialog) {
            // Outside touches can't close the dialog, and the window's title bar is removed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }


        progressBar = view.findViewById(R.id.pbImgDownload);
        progressText = view.findViewById(R.id.tvDownloadProgress);

        TextView cancelButton = view.findViewById(R.id.tvDownloadCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCancel();
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // The listener hears of the pause before the fragment's own onPause runs, including the
        // pause that follows dismiss().
        if(listener != null) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against starting before the view exists, since the listener styles and fills
        // those views.
        if(progressText == null) return;
        if(listener != null) {
            listener.onStart();
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public interface ProgressListener {
        void onStart();
        void onCancel();
        void onPause();
    }
}
