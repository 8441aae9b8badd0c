package app.progress;

/**
 * Thrown by work that stops because its ProgressListener was canceled.
 */
public final class CanceledException extends RuntimeException {
}
