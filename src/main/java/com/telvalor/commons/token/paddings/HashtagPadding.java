package com.telvalor.commons.token.paddings;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;

/**
 * A padding that adds hashtags to the end of the data to bring it into the
 * correct block size.
 * 
 * To get it to work with unpadding, the padding is removing all trailing
 * hashtags.
 * 
 */
public class HashtagPadding implements BlockCipherPadding {

    /**
     * Every pad byte is this character's single-byte value, 0x23, and padCount recognises padding
     * only by that value.
     */
    private static final char PAD_CHAR = '#';

    /**
     * Initialize the padding.
     * 
     * @param random
     *            the random bytes - not used.
     * @throws IllegalArgumentException
     *             can throw, but won't...
     */
    public void init(SecureRandom random) throws IllegalArgumentException {
        // nothing to do.
    }

    /**
     * Return the name of the algorithm the padding implements.
     * 
     * @return Hashtag
     */
    public String getPaddingName() {
        return "Hashtag";
    }

    /**
     * Add hashtags until it reaches the end of block...
     * 
     * @param in
     *            the buffer
     * @param inOff
     *            the offset in in where the padding is to start
     * @return the number of padding bytes added
     */
    public int addPadding(byte[] in, int inOff) {
        // Fills from inOff to the end of the buffer. For example, a 16-byte block holding 5 data
        // bytes gets 11 pad bytes.
        int added = in.length - inOff;

        while (inOff < in.length) {
            in[inOff] = (byte) PAD_CHAR;
            inOff++;
        }

        return added;
    }

    /**
     * Count the hashtags at the end of the block...
     * 
     * @param in
     *            the block.
     */
    public int padCount(byte[] in) throws InvalidCipherTextException {
        int count = in.length;
        
        // Walks back from the end. An all-'#' block yields its full length, an empty array yields
        // 0, and nothing here throws.
        while (count > 0 && in[count - 1] == (byte) PAD_CHAR) {
            count--;
        }

        return (in.length - count);
    }

}
