package com.baidu.security.datareport.utils.codec;

/**
 * Provides the highest level of abstraction for Encoders.
 * <p>
 * This is the sister interface of {@link Decoder}. Every implementation of Encoder provides the necessary constructs to implement a particular encoding standard, such as Base64.
 */

public interface Encoder
{

    /**
     * Encodes an "Object" and returns the encoded content as an Object. The Objects here may just be <code>byte[]</code> or <code>String</code> s depending on the implementation used.
     *
     * @param obj
     *            An object to encode
     * @return An "encoded" Object
     * @throws EncoderException
     *             An encoder exception is thrown if the encoder experiences a failure condition during the encoding process.
     */
    Object encode(Object obj)
            throws EncoderException;

}
