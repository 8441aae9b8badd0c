package app.progress;

/**
 * Asked by long-running work whether it should stop.
 */
public interface ProgressListener {
    boolean isCanceled();
}
