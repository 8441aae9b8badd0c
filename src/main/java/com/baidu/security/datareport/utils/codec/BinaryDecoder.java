package com.baidu.security.datareport.utils.codec;

/**
 * Defines common decoding methods for byte array decoders.
 */

public interface BinaryDecoder
        extends Decoder
{

    /**
     * Decodes a byte array and returns the results as a byte array.
     *
     * @param bytes
     *            A byte array which has been encoded with the appropriate encoder
     * @return a byte array that contains decoded content
     */
    byte[] decode(byte[] bytes);
}
