/*
 * Stand-in for the progress library's ProgressInfo, which no registry here serves: only what the
 * app reads (percent, speed, finish) and what DownloadUtils fills in.
 */
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private long currentbytes;
    private long contentLength;
    private long eachBytes;
    private long intervalTime;
    private boolean finish;

    public void setCurrentbytes(long currentbytes) {
        this.currentbytes = currentbytes;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /** Bytes read since the previous report. */
    public void setEachBytes(long eachBytes) {
        this.eachBytes = eachBytes;
    }

    /** Milliseconds since the previous report. */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /** Percent of contentLength read so far; 0 while the length is unknown. */
    public int getPercent() {
        if (contentLength <= 0) return 0;
        return (int) (currentbytes * 100 / contentLength);
    }

    /** Bytes per second over the last interval. */
    public long getSpeed() {
        if (intervalTime <= 0) return 0;
        return eachBytes * 1000 / intervalTime;
    }

    public boolean isFinish() {
        return finish;
    }
}
