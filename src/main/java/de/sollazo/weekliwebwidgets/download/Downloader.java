/*
 * Downloads a list of URLs to files while a non-cancelable progress dialog is shown, and reports
 * the outcome through DownloaderCallback. download turns the sources into indexed items and a
 * queue of pending indexes, then waits for the dialog's onStart to style the dialog and launch the
 * first tasks. Each task runs on the AsyncTask thread pool, and its progress reports reach the
 * main thread. There they advance the dialog and, with several files, pull the next index off the
 * queue. A failure, the cancel control or a pause of the dialog stops the tasks through cleanup,
 * which deletes the download directory unless the run had finished.
 */
package de.sollazo.weekliwebwidgets.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Downloader {

    private DownloaderCallback callback;
    private WISProgressDialogFragment progressDialog;
    private FragmentManager fragmentManager;
    /**
     * Number of valid items in the current run; it picks the concurrency and the progress mode,
     * and each task receives it.
     */
    private int taskCount;
    /**
     * Most recently started task; cleanup checks its cancelled state.
     */
    private DownloadTask currentTask;
    /**
     * Set when the run completes; keeps cleanup from deleting the downloaded files.
     */
    private boolean finished = false;
    /**
     * Tells the dialog's onPause that the dismissal came from a cancel, an error or completion, so
     * the pause callback is skipped.
     */
    private boolean cancelled = false;
    /**
     * Highest percentage drawn so far; lower reports from tasks that finish out of order are not
     * drawn.
     */
    private int lastProgress = 0;
    private Context context;
    /**
     * Free bytes measured once per run; each task checks its content length against this figure.
     */
    private long freeSpace;
    /**
     * Directory that cleanup deletes when a run is stopped before it finishes.
     */
    private String directory;

    /**
     * Keyed by item index; in batch mode entries are removed as each file finishes.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, DownloadTask> tasks = new HashMap<>();
    /**
     * FIFO queue of item indexes not yet started; startTask takes from its head.
     */
    private ArrayList<Integer> pendingIndexes = new ArrayList<>();
    private DocumentBrowserConf downloadConfig;

    /**
     * The fragment manager hosts the progress dialog; the context supplies the files directory
     * used for the free-space figure.
     */
    public Downloader(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }


    /**
     * Deletes files depth-first and then the directory itself, and does nothing unless the path is
     * an existing directory. A failed delete is only logged, and the parent's own delete then
     * fails as well because the parent is not empty.
     */
    public static void deleteRecursive(String dirName) {
        File directory = new File(dirName);
        if (directory.isDirectory() && directory.exists()) {
            File[] subFiles = directory.listFiles();
            for (File item : subFiles) {
                if (item.exists()) {
                    if (item.isDirectory()) {
                        deleteRecursive(item.getAbsolutePath());
                    } else {
                        if (item.delete()) {
                            Log.i("WISDownloader", "The file: \"" + item.getAbsolutePath() + "\" has been successfully deleted");
                        } else {
                            Log.e("WISDownloader", "There was an error deleting the file: " + item.getAbsolutePath());
                        }
                    }
                }
            }
            if (directory.delete()) {
                Log.i("WISDownloader", "The directory: \"" + dirName + "\" has been successfully deleted");
            } else {
                Log.e("WISDownloader", "There was an error deleting the directory: " + dirName);
            }
        }
    }

    /**
     * Measured on the volume of the app's internal files directory, not on the items' target
     * directories.
     */
    private long getFreeSpace() {
        File path = new File(context.getFilesDir().getAbsoluteFile().toString());
        return path.getFreeSpace();
    }

    private boolean isValidUrl(String url) {
        if(!URLUtil.isValidUrl(url)) {
            Log.w("WISDownloader", url + " - is not a valid URL");
            return false;
        }
        return true;
    }

    /**
     * Marks the run finished so cleanup keeps the files, and sets cancelled so the onPause raised
     * by this dismissal does not report a pause.
     */
    private void dismissDialog() {
        finished = true;
        cancelled = true;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setDownloadConfig(DocumentBrowserConf downloadConfig) {
        this.downloadConfig = downloadConfig;
    }

    /**
     * Only sources with a valid URL are downloaded; if none remain, no dialog is shown and no
     * callback fires.
     */
    public void download(ArrayList<DownloadSource> sources) {
        final HashMap<Integer, DownloadItem> items = buildTasks(sources);
        if(items.isEmpty()) return;

        taskCount = items.size();

        // More than five items run five at a time, otherwise one at a time. For example, 8 items
        // start 5 tasks, while 3 items start 1 task and run one after another.
        int concurrentTasks = taskCount > 5 ? 5 : 1;

        final int maxProgress = getMaxProgress();

        // Captured once; every task compares its own length against this same figure, whatever
        // earlier files have used.
        freeSpace = getFreeSpace();

        progressDialog = WISProgressDialogFragment.newInstance();
        // Non-cancelable so that back presses can't close it; onProgress also checks this flag.
        progressDialog.setCancelable(false);
        progressDialog.show(fragmentManager, "pbDialog");
        // Tasks start only from this listener's onStart, so nothing downloads before the dialog is
        // showing and its views exist.
        progressDialog.setListener(new WISProgressDialogFragment.ProgressListener() {
            @Override
            public void onStart() {

                progressDialog.setMax(maxProgress);
                progressDialog.setPercentText(0);

                // Each styling value is applied only when set: null strings and zero sizes keep
                // the layout's defaults. Color strings go through Color.parseColor, which throws
                // on a format it does not recognise.
                if(downloadConfig != null) {
                    View view = progressDialog.getView();
                    if(view != null) {
                        LinearLayout ly = view.findViewById(R.id.lyDownloadContainer);
                        TextView progressTitle = view.findViewById(R.id.tvDownloadTitle);
                        TextView progressPercent = view.findViewById(R.id.tvDownloadProgress);
                        TextView progressCancel = view.findViewById(R.id.tvDownloadCancel);
                        if(downloadConfig.getBackgroundColor() != null) {
                            ly.setBackgroundColor(Color.parseColor(downloadConfig.getBackgroundColor()));
                        }

                        if(downloadConfig.getTitle() != null) {
                            progressTitle.setText(downloadConfig.getTitle());
                        }
                        if(downloadConfig.getTitleColor() != null) {
                            progressTitle.setTextColor(Color.parseColor(downloadConfig.getTitleColor()));
                        }
                        if(downloadConfig.getTitleSize() != 0) {
                            progressTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, downloadConfig.getTitleSize());
                        }
                        if(downloadConfig.getProgressTextColor() != null) {
                            progressPercent.setTextColor(Color.parseColor(downloadConfig.getProgressTextColor()));
                        }
                        if(downloadConfig.getProgressTextSize() != 0) {
                            progressPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, downloadConfig.getProgressTextSize());
                        }
                        if(downloadConfig.getCancelText() != null) {
                            progressCancel.setText(downloadConfig.getCancelText());
                        }
                        if(downloadConfig.getCancelTextColor() != null) {
                            progressCancel.setTextColor(Color.parseColor(downloadConfig.getCancelTextColor()));
                        }
                        if(downloadConfig.getCancelTextSize() != 0) {
                            progressCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, downloadConfig.getCancelTextSize());
                        }
                        if(downloadConfig.getProgressBarColor() != null) {
                            ProgressBar progressBar = view.findViewById(R.id.pbImgDownload);
                            // BlendModeColorFilter needs API 29; older devices use the PorterDuff
                            // overload.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                progressBar.getProgressDrawable().setColorFilter(new BlendModeColorFilter(Color.parseColor(downloadConfig.getProgressBarColor()), BlendMode.SRC_IN));
                            } else {
                                progressBar.getProgressDrawable().setColorFilter(Color.parseColor(downloadConfig.getProgressBarColor()), PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }
                }

                // start the first batch of concurrent downloads
                for(int i = 0; i < concurrentTasks; i++) {
                    startTask(items);
                }
            }

            @Override
            public void onCancel() {
                // Set before cleanup so that the onPause raised by dismissing the dialog is
                // ignored and only onCancel reaches the callback.
                cancelled = true;
                cleanup();
                if(callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onPause() {
                // A pause that follows a cancel, an error or completion only clears the flag. Any
                // other pause, such as the app going to the background, stops the run and deletes
                // its directory.
                if(cancelled) {
                    cancelled = false;
                    return;
                }
                cleanup();
                if(callback != null) {
                    callback.onPause();
                }
            }
        });
    }

    /**
     * Asks each recorded task to cancel with interruption; a null entry ends the loop early.
     */
    private void cancelTasks() {
        for (Map.Entry<Integer, DownloadTask> entry : tasks.entrySet()) {
            DownloadTask task = tasks.get(entry.getKey());
            if(task == null) return;
            task.cancel(true);
        }
    }

    public void setCallback(DownloaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the item at the head of the pending queue. An empty queue makes this a no-op, which
     * happens while the last items are still running.
     */
    private void startTask(final HashMap<Integer, DownloadItem> items) {
        if(pendingIndexes.size() < 1) {
            return;
        }

        int index = pendingIndexes.get(0);
        final DownloadItem item = items.get(index);
        pendingIndexes.remove(0);
        if(item == null) return;

        // The item, the run's item count and the free space travel as AsyncTask arguments, which
        // doInBackground unpacks by position.
        currentTask = (DownloadTask) new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item, taskCount, freeSpace);
        // Set after execute but still in time, because progress and result callbacks are posted to
        // the main thread, which is busy running this method until it returns.
        currentTask.setListener(new DownloadTask.TaskListener() {
            @Override
            public void onFailure(int errorCode) {
                // One failure ends the whole run: the tasks are cancelled and the directory is
                // removed before onError.
                cancelled = true;
                cleanup();
                if(callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onProgress(int progress) {
                //download progress
                if(!progressDialog.isCancelable()) {
                    // Draws only while the dialog is shown and not being removed, and while it
                    // keeps the non-cancelable setting from download.
                    if(progressDialog.isVisible() && !progressDialog.isRemoving()) {
                        // Progress only moves forward. With 8 items, if item 5 reports 62 and item
                        // 3 later reports 37, the bar stays at 62.
                        if(progress > lastProgress) {
                            progressDialog.setPercentText(progress);
                            progressDialog.setProgress(progress);
                            lastProgress = progress;
                        }
                    }
                }

                // With one item, progress is byte-based, and completion is the single report of
                // exactly 100.
                if(taskCount < 2) {
                    if(progress == getMaxProgress()) {
                        dismissDialog();
                        if(callback != null) {
                            callback.onComplete();
                        }
                    }
                } else {
                    // With several items, a task reports only once, after its file is closed, so
                    // any report here means that item is done.
                    int itemIndex = item.getIndex();
                    tasks.remove(itemIndex);
                    items.remove(itemIndex);
                    // The run completes once every item has finished, whichever finishes last.
                    if(!items.isEmpty()) {
                        startTask(items);
                    } else {
                        dismissDialog();
                        if(callback != null) {
                            callback.onComplete();
                        }
                    }
                }

            }
        });
        // Recorded so that cleanup can cancel it; in batch mode the entry is dropped when the item
        // finishes.
        tasks.put(item.getIndex(), currentTask);
    }

    /**
     * Indexes run consecutively from 1 over valid sources only, so [valid, invalid, valid] gives
     * indexes 1 and 2. The same indexes are appended to pendingIndexes in order.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, DownloadItem> buildTasks(ArrayList<DownloadSource> sources) {

        int index = 1;
        HashMap<Integer, DownloadItem> list = new HashMap<>();
        for(DownloadSource source : sources) {
            if(!isValidUrl(source.getUrl())) {
                continue;
            }
            pendingIndexes.add(index);
            DownloadItem item = new DownloadItem();
            item.setFileName(source.getFileName());
            item.setUrl(source.getUrl());
            item.setDirectory(source.getDirectory());
            item.setIndex(index);
            list.put(index, item);
            index++;
        }
        return list;
    }

    /**
     * Streams one URL to a file and reports progress as a percentage. Success is signalled only
     * through the final progress report, and failure only through onFailure with a code.
     */
    private static class DownloadTask extends AsyncTask<Object, Integer, Boolean> {

        private TaskListener listener;
        // 1 = invalid URL or interrupted, 2 = not enough free space, 3 = file not found
        private int errorCode = 1;

        public void setListener(TaskListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread, so listener code may touch the dialog.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            if(listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        protected Boolean doInBackground(Object... args) {
            // A task cancelled before it starts does no network or file work.
            if(isCancelled()) {
                return true;
            }
            DownloadItem item = (DownloadItem) args[0];
            String urlString = item.getUrl();
            String path = item.getDirectory();
            int taskCount = (int) args[1];
            long freeSpace = (long) args[2];
            InputStream stream = null;
            OutputStream output = null;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.connect();

                // This is -1 when the server sends no length. The free-space check then passes,
                // and no byte progress is published, because total < -1 never holds.
                int lenghtOfFile = conn.getContentLength();

                stream = new BufferedInputStream(url.openStream());
                // The directory string must end with a separator, since the file path is built by
                // plain concatenation.
                output = new FileOutputStream(path + item.getFileName());

                byte[] data = new byte[1024];

                long total = 0;
                int count;

                // Compared against the run-wide free space, not against what other concurrent
                // files use.
                if(freeSpace < lenghtOfFile) {
                    errorCode = 2;
                    return false;
                }

                while ((count = stream.read(data)) != -1) {
                    // Byte-level progress only for a single download of known length, and below
                    // 100 until the file is closed; with several, each file reports once.
                    if(taskCount == 1) {
                        total += count;
                        // Example: 512 of 2048 bytes gives 25. Because total is a long, total *
                        // 100 does not overflow for large files.
                        if(total < lenghtOfFile)
                            publishProgress((int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                // With several items, the final report is index * 100 / count; for example, item 3
                // of 8 gives 37. Downloader treats any such report as that item finishing.
                output.flush();
                output.close();
                stream.close();

                // Reported once the file is whole and closed, so completion never sees a partial
                // file; a single download reaches 100 also when the server sent no length.
                publishProgress(taskCount > 1 ? (item.getIndex() * 100) / taskCount : 100);

            } catch (MalformedURLException e) {
                // An interrupted read is reported with the same code, 1, as a malformed URL.
                errorCode = 1;
                e.printStackTrace();
                return false;
            } catch (InterruptedIOException e) {
                errorCode = 1;
                return false;
            } catch (FileNotFoundException e) {
                // Caught ahead of IOException, its superclass. It is raised when the output file
                // can't be created or, for HTTP, when the resource is missing.
                errorCode = 3;
                return false;
            } catch (IOException e) {
                // Other I/O errors keep the default code 1.
                e.printStackTrace();
                return false;
            } finally {
                // Closes whatever was opened, including on the early free-space return; closing
                // streams that are already closed is harmless.
                IOUtils.closeQuietly(stream, output);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success needs no call here; the last progress report has already signalled
            // completion.
            if(!result) {
                if(listener != null) {
                    listener.onFailure(errorCode);
                }
            }

        }

        public interface TaskListener {
            void onProgress(int progress);
            void onFailure(int errorCode);
        }
    }

    /**
     * Fixed scale of 100, matching the percentages that DownloadTask publishes.
     */
    private int getMaxProgress() {
        return 100;
    }

    /**
     * Acts only while the latest task is not cancelled. cancelTasks cancels it when it is still
     * recorded in tasks, so a later stop path then skips this body. The directory is deleted
     * unless dismissDialog has already marked the run finished.
     */
    private void cleanup() {
        if(currentTask != null) {
            if(!currentTask.isCancelled()) {
                cancelTasks();
                progressDialog.dismiss();
                if(!finished) {
                    deleteRecursive(directory);
                }
            }
        }
    }

    /**
     * onError receives DownloadTask's code; onCancel and onPause arrive after the tasks are
     * stopped and the directory removed.
     */
    public interface DownloaderCallback {
        void onError(int errorCode);
        void onComplete();
        void onCancel();
        void onPause();
    }
}
