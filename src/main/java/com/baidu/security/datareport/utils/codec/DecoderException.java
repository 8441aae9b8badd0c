package com.baidu.security.datareport.utils.codec;

/**
 * Thrown when there is a failure condition during the decoding process. This exception is thrown when a {@link Decoder} encounters a decoding specific exception such as invalid data, or
 * characters outside of the expected range.
 */

public class DecoderException
        extends Exception
{

    /**
     * Constructs a new instance with no detail message.
     */
    public DecoderException()
    {
        // This is a checked exception, so every caller of Decoder.decode must catch or declare it.
        // Neither a message nor a cause is set here.
        super();
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may be subsequently initialized by a call to
     * {@link Throwable#initCause(Throwable)}.
     *
     * @param message
     *            The detail message which is saved for later retrieval by the {@link Throwable#getMessage()} method.
     */
    public DecoderException(String message)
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
    public DecoderException(String message, Throwable cause)
    {
        // Use this form when wrapping another failure, such as a ClassCastException from a cast in
        // decode, so the original stack trace stays reachable via getCause().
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
    public DecoderException(Throwable cause)
    {
        // The message is derived from the cause, so getMessage() repeats the cause's class name
        // and text.
        super(cause);
    }

}
