/*
 * Streams one URL into a file on a new thread for each call, and reports through the listener as
 * it goes. DownloadFile returns at once and every listener call runs on the worker thread, so
 * listener code that touches views must hand the work to the main thread. While bytes are written
 * it reports whole-percent progress. It ends with OnDownloadDone, or with OnError if any step
 * throws.
 */
package org.welvelio.bhaktisudha;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file on a background thread. The listener is called on that thread.
 */
public class HttpFileDownloader {

    public interface DownloadStatusListener {
        void OnDownloadDone();

        /**
         * Receives the address as a string, the exception, and the target path, so a failure can
         * be matched to its file.
         */
        void OnError(String url, Exception e, String path);

        void OnProgress(DownloadProgress progress);
    }

    /**
     * A single instance is created for each download and passed to every OnProgress call, with its
     * value updated in place.
     */
    public static class DownloadProgress {
        /** Percent of the file written so far. */
        public int currentFileProgress;
    }

    public static void DownloadFile(final DownloadStatusListener listener, final URL url, final String targetPath) {
        new Thread() {
            @Override
            public void run() {
                try {
                    File target = new File(targetPath);
                    // Creates any missing parent folders so that FileOutputStream can open the
                    // target.
                    target.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // This is -1 when the server sends no length. In that case the check below
                    // skips every progress report.
                    long length = connection.getContentLength();
                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(target);
                    DownloadProgress progress = new DownloadProgress();
                    byte[] data = new byte[8192];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        total += count;
                        // Progress is reported only when the whole percent changes. For example,
                        // with a length of 129148, the first 8192 bytes give 8192*100/129148 = 6,
                        // so the first report is 6 and there are at most about a hundred reports.
                        if (length > 0 && (int) (total * 100 / length) != progress.currentFileProgress) {
                            progress.currentFileProgress = (int) (total * 100 / length);
                            listener.OnProgress(progress);
                        }
                    }
                    output.close();
                    input.close();
                    connection.disconnect();
                    listener.OnDownloadDone();
                } catch (Exception e) {
                    // Every failure ends here, including an error status that makes getInputStream
                    // throw.
                    listener.OnError(url.toString(), e, targetPath);
                }
            }
        }.start();
    }
}
