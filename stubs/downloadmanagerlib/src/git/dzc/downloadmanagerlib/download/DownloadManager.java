/*
 * Stand-in for downloadmanagerlib's DownloadManager: each added task downloads its url into
 * saveDirPath + fileName on a background thread and reports through its listener.
 */
package git.dzc.downloadmanagerlib.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    /** Error code passed to onError for any failure. */
    public static final int ERROR_DOWNLOAD = 1;

    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void addDownloadTask(final DownloadTask task, final DownloadTaskListener listener) {
        listener.onPrepare(task);
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                    task.toolSize = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    File target = new File(task.getSaveDirPath(), task.getFileName());
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    listener.onStart(task);
                    byte[] buffer = new byte[8192];
                    for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                        out.write(buffer, 0, count);
                        task.completedSize += count;
                        listener.onDownloading(task);
                    }
                    out.close();
                    in.close();
                    listener.onCompleted(task);
                } catch (Exception e) {
                    listener.onError(task, ERROR_DOWNLOAD);
                }
            }
        }.start();
    }
}
