/*
 * Downloads one URL into the device's Download folder on a background AsyncTask while a horizontal
 * progress dialog shows the percentage. When it finishes, it reports the saved path or a failure
 * through CallBackDownloadListener. start() must be called on the UI thread, because AsyncTask
 * runs onPreExecute there and that is where the dialog is created. Published progress updates the
 * dialog, and the dialog is dismissed only after the listener has been called.
 */
package queq.canival.selfservice.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProgressDialogDownload
{
    /**
     * Result strings passed from doInBackground to onPostExecute; the listener never receives
     * them.
     */
    public static final String RETURN_STATUS_SUCCESS = "RETURN_STATUS_SUCCESS";
    public static final String RETURN_STATUS_ERROR = "RETURN_STATUS_ERROR";
    private Context context;
    private String url_download;
    private ProgressDialog pDialog;
    private CallBackDownloadListener listener;
    public ProgressDialogDownload (Context context, String url_download, CallBackDownloadListener listener) {
        this.context = context;
        this.url_download = url_download;
        this.listener = listener;
    }

    public interface CallBackDownloadListener {
        void onDownloadSuccess(String filename);
        void onDownloadError();
    }

    private void onCreateDialog () {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Downloading file. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setMax(100);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    public void start() {
        // Each call creates a new task object, because a single AsyncTask can be executed only
        // once.
        new downloadFile().execute(url_download);
    }

    private class downloadFile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onCreateDialog();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int lenghtOfFile = conn.getContentLength();
                File f = new File("/mnt/sdcard/Download/");
                f.mkdirs();
                // The file is named after the last path segment of the URL. A file of that name
                // left by an earlier download is deleted and replaced.
                File file = new File(f, getFilename(f_url[0]));
                if (file.exists())
                    file.delete();
                FileOutputStream outputStream = new FileOutputStream(file);
                InputStream is = conn.getInputStream();
                byte[] data = new byte[1024];
                long total = 0;
                while ((count = is.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow int on large files. For
                    // example, 512 of 2048 bytes gives 51200 / 2048 = 25, published as the string
                    // "25".
                    publishProgress("" + (int)((total * 100) / lenghtOfFile));
                    outputStream.write(data, 0, count);
                }
                outputStream.close();
                is.close();
                return RETURN_STATUS_SUCCESS;

            } catch (Exception e) {
                // Every exception, from a malformed URL to a failed write, becomes
                // RETURN_STATUS_ERROR and is not rethrown.
                return RETURN_STATUS_ERROR;
            }
        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and turns the string published by doInBackground back into the
            // bar's value, out of the maximum of 100.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileurl) {
            // The success path is rebuilt from url_download using the same folder and getFilename,
            // so it names the file that doInBackground wrote.
            if (fileurl.equals(RETURN_STATUS_SUCCESS))
                 listener.onDownloadSuccess("/mnt/sdcard/Download/" + getFilename(url_download));
            else if (fileurl.equals(RETURN_STATUS_ERROR))
                 listener.onDownloadError();

            // The dialog is dismissed after the listener returns, so it is still on screen while
            // the callback runs.
            pDialog.dismiss();
        }
    }

    /**
     * Splits on "/" and keeps the last piece, so a URL ending in /files/app.apk gives app.apk.
     * String.split drops trailing empty strings, so a URL ending in "/" gives the segment before
     * the slash.
     */
    private String getFilename(String file_url) {
        String[] url = file_url.split("/");
        return url[url.length - 1];
    }
}
