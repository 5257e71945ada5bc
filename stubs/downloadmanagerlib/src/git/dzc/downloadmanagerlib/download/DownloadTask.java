/* Stand-in for downloadmanagerlib's DownloadTask: what to fetch, where to save it, and how far it got. */
package git.dzc.downloadmanagerlib.download;

public class DownloadTask {
    private String id;
    private String saveDirPath;
    private String fileName;
    private String url;
    long toolSize;
    long completedSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Percent done, 0 while the size is unknown. */
    public float getPercent() {
        return toolSize > 0 ? completedSize * 100f / toolSize : 0;
    }

    /** The whole size in bytes, as the server gave it. */
    public long getToolSize() {
        return toolSize;
    }
}
