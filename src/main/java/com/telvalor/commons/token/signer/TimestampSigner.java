package com.telvalor.commons.token.signer;

import com.telvalor.commons.token.util.TokenUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Calendar;

/**
 * Works like the regular {@link Signer} but also records the time of the
 * signing.
 * 
 */
public class TimestampSigner extends Signer {

	/**
	 * Offset subtracted from the current time in seconds - Jan 1, 2011 UTC
	 */
	public static final int EPOCH = 1293840000;

	public TimestampSigner(String secretKey)
			throws UnsupportedEncodingException {
		super(secretKey);
	}

	public TimestampSigner(String secretKey, String salt)
			throws UnsupportedEncodingException {
		super(secretKey, salt);
	}

	/**
	 * Sign the given string
	 * 
	 * @param value
	 *            byte[]
	 * @return String
	 * @throws IOException
	 * @throws SignatureException
	 * @throws NoSuchAlgorithmException
	 */
	@Override
	public String sign(byte[] value) throws NoSuchAlgorithmException,
			SignatureException, IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream(30);
		value = TokenUtils.convertToUTF8Bytes(value);

		// write
		int timestampSeconds = getTimestamp();
	    
		// 300 seconds after EPOCH gives bytes 0x01 0x2C and the timestamp "ASw". A time at or
		// before EPOCH gives an empty field.
		byte[] timestampBytes = TokenUtils.intToBytes(timestampSeconds);
		
		String timestamp = TokenUtils.base64Encode(timestampBytes);
		
		byte[] separator = TokenUtils.convertToUTF8Bytes(getSeparator());
		baos.write(value);
		// separator
		baos.write(separator);
		// write signing timestamp value
		baos.write(timestamp.getBytes("UTF-8"));

		// This snapshot is taken before the second separator, so the signature covers
		// "value.timestamp" and not the trailing dot.
		value = baos.toByteArray();
		
		  // and signature
		baos.write(separator);
		
		baos.write(getSignature(value));
		
		
		// The result is value.timestamp.signature, one more dot-separated field than Signer
		// produces.
		return baos.toString("UTF-8");

	}

	/**
	 * Returns the signing timestamp
	 * 
	 * @return int
	 */
    public int getTimestamp() {
    	 Calendar cal = Calendar.getInstance(); 
    	 cal.set(Calendar.MILLISECOND, 0);
    	 long nowInMillis = cal.getTimeInMillis();
    	// Whole seconds since EPOCH; the millisecond reset and the division both discard
    	// sub-second time.
    	return (int) ((nowInMillis / 1000) -  EPOCH);
    }
    
}
