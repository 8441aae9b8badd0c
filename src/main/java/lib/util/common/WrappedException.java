package lib.util.common;

/**
 * A class representing an error by delegating to the underlying Java exception.
 */
public final class WrappedException extends Exception {
    public WrappedException() {
    }

    public WrappedException(String message) {
        super(message);
    }

    /**
     * Returns the given Throwable as a WrappedException. A RuntimeException
     * whose cause is a WrappedException yields that cause; any other
     * RuntimeException is thrown. Other throwables are returned as they are
     * if they are WrappedExceptions and wrapped otherwise.
     */
    public static final WrappedException wrap(Throwable throwable) {
        WrappedException result;
        // An unchecked exception is thrown again unless its cause is a WrappedException, which is
        // then returned unwrapped.
        if ((throwable instanceof RuntimeException)) {
            if ((((RuntimeException) throwable).getCause() instanceof WrappedException))
                result = (WrappedException) ((RuntimeException) throwable).getCause();
            else
                throw ((RuntimeException) throwable);
        } else {
            // A null throwable fails both instanceof checks and yields a WrappedException with no
            // cause.
            if ((throwable instanceof WrappedException))
                result = (WrappedException) throwable;
            else
                result = new WrappedException(throwable);
        }
        return result;
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
