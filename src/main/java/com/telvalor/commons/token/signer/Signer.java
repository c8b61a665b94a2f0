package com.telvalor.commons.token.signer;

import com.telvalor.commons.token.util.TokenConstants;
import com.telvalor.commons.token.util.TokenUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Signs a set of bytes appending a separator and the message HMAC-SHA1
 * signature.
 * 
 * <p>
 * In plain words join <code>value</code>.<code>signature(value)</code>
 * 
 */
public class Signer {

	/** The app's secret key */
	private String secretKey;

	private String salt;

	/** URL safe separator */
	private String separator;

	/**
	 * Constructor that uses the default salt and separator with the
	 * required secret key.
	 * 
	 * @param secretKey
	 *            key to use
	 * @throws UnsupportedEncodingException
	 */
	public Signer(String secretKey)
			throws UnsupportedEncodingException {
		// Round-tripping through UTF-8 leaves an ordinary string unchanged. A null key throws
		// NullPointerException.
		this.secretKey = new String(
				TokenUtils.convertToUTF8Bytes(secretKey), "UTF-8");
		this.salt = "itsdangerous.Signer";
		this.separator = ".";
	}

	/**
	 * The salt can be specified; a blank salt keeps the default.
	 * 
	 * @param secretKey
	 *            String
	 * @param salt
	 *            String
	 * @throws UnsupportedEncodingException
	 */
	public Signer(String secretKey, String salt)
			throws UnsupportedEncodingException {
		this(secretKey);

		// Blank covers null, empty and whitespace-only salts, and all of them keep
		// "itsdangerous.Signer".
		if (!StringUtils.isBlank(salt)) {
			setSalt(salt);
		}
	}

	protected void setSalt(String salt) {
		this.salt = salt;
	}

	protected String getSecretKey() {
		return secretKey;
	}

	protected String getSalt() {
		return salt;
	}

	protected String getSeparator() {
		return separator;
	}

	/**
	 * Sign the given string
	 * 
	 * @param value
	 *            byte[]
	 * @return String
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws IOException
	 */
	public String sign(byte[] value) throws NoSuchAlgorithmException,
			SignatureException, IOException {

		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(30);
		byte[] separator = TokenUtils.convertToUTF8Bytes(getSeparator());
		// write
		baos.write(value);
		// separator
		baos.write(separator);
		// signature
		baos.write(getSignature(value));

		// The output is value, ".", then a 27-character signature: 20 HMAC-SHA1 bytes in base64
		// with padding stripped. Bytes of value that are not valid UTF-8 are replaced when turned
		// into the string.
		return baos.toString("UTF-8");
	}

	/**
	 * Returns the signature for the given value and key.
	 * 
	 * @param value
	 *            byte[] UTF8 bytes
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws IOException
	 */
	protected byte[] getSignature(byte[] value)
			throws NoSuchAlgorithmException, SignatureException, IOException {

		// Malformed UTF-8 sequences in value become U+FFFD here, so such input is signed in its
		// replaced form.
		byte[] valueBytes = TokenUtils.convertToUTF8Bytes(value);
		byte[] key = deriveKey();

		// Convert to byte string with base 64 encoding
		String signature = TokenUtils.base64Encode(calculateSignature(key,
				valueBytes));

		return signature.getBytes("UTF-8");
	}

	/**
	 * Calculates the signature for the given value and key using HMAC-SHA1.
	 * 
	 * @param key
	 *            The derived key to use.
	 * @param data
	 *            The value to sign.
	 * @return The signature for the given value and key.
	 * @throws SignatureException
	 *             If creating the cryptographic hash fails.
	 */
	protected byte[] calculateSignature(byte[] key, byte[] data)
			throws SignatureException {
		try {

			// The data is re-encoded once more; valid UTF-8 passes through byte for byte.
			byte[] rawHmac = HmacUtils.hmacSha1(key, 
				TokenUtils.convertToUTF8Bytes(data));

			return rawHmac;
		} catch (Exception e) {
			// Any failure, including runtime exceptions, surfaces as SignatureException with the
			// cause kept.
			throw new SignatureException("Could not calculate signature: "
					+ e.getMessage(), e);
		}
	}

	/**
	 * This returns the signing key that can be used. The key depends on the
	 * secretKey and salt only.
	 * 
	 * @return A string of bytes to be used as signing key.
	 */
	protected byte[] deriveKey() throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest
				.getInstance(TokenConstants.SHA1_ALGORITHM_NAME);

		// want to make raw bytes out of all this mush
		ByteArrayOutputStream baos = new ByteArrayOutputStream(30);

		// add the salt
		baos.write(TokenUtils.convertToUTF8Bytes(getSalt()));

		// add the key constant
		baos.write("signer".getBytes(TokenConstants.US_ASCII_ENCODING));

		// add the secret key
		baos.write(getSecretKey().getBytes(TokenConstants.UTF8_ENCODING));

		// The key is SHA-1 over salt + "signer" + secretKey joined with no delimiter, for example
		// "itsdangerous.Signer" + "signer" + key. It is 20 bytes and depends on nothing else, so
		// changing the salt or key changes every signature.
		digest.update(baos.toByteArray());

		return digest.digest();
	}

}
