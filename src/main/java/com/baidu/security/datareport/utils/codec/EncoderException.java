package com.baidu.security.datareport.utils.codec;

/**
 * Thrown when there is a failure condition during the encoding process. This exception is thrown when a {@link Encoder} encounters encoding specific exception such as invalid data, inability to
 * calculate a checksum, characters outside of the expected range.
 */

public class EncoderException
        extends Exception
{

    /**
     * Constructs a new exception with <code>null</code> as its detail message. The cause is not initialized, and may be subsequently initialized by a call to
     * {@link Throwable#initCause(Throwable)}.
     */
    public EncoderException()
    {
        // This is a checked exception, so every caller of Encoder.encode must catch or declare it.
        // No message and no cause are set, so getMessage() returns null.
        super();
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may be subsequently initialized by a call to
     * {@link Throwable#initCause(Throwable)}.
     *
     * @param message
     *            a useful message relating to the encoder specific error.
     */
    public EncoderException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     * <p>
     * Note that the detail message associated with {@code cause} is <em>not</em> automatically incorporated into this exception's detail message.
     * </p>
     *
     * @param message
     *            The detail message which is saved for later retrieval by the {@link Throwable#getMessage()} method.
     * @param cause
     *            The cause which is saved for later retrieval by the {@link Throwable#getCause()} method. A <code>null</code> value is permitted, and indicates that the cause is nonexistent or
     *            unknown.
     */
    public EncoderException(String message, Throwable cause)
    {
        // Keeps the lower-level failure, for example an IOException while encoding, reachable
        // through getCause() with its own stack trace.
        super(message, cause);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of <code>(cause==null ? null : cause.toString())</code> (which typically contains the class and detail message of
     * <code>cause</code>). This constructor is useful for runtime exceptions that are little more than wrappers for other throwables.
     *
     * @param cause
     *            The cause which is saved for later retrieval by the {@link Throwable#getCause()} method. A <code>null</code> value is permitted, and indicates that the cause is nonexistent or
     *            unknown.
     */
    public EncoderException(Throwable cause)
    {
        // The detail message is built from the cause, so a null cause leaves both getMessage() and
        // getCause() null.
        super(cause);
    }

}
