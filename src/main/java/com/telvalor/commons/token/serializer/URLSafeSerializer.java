package com.telvalor.commons.token.serializer;

import com.telvalor.commons.token.signer.Signer;
import com.telvalor.commons.token.util.TokenUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.zip.DeflaterOutputStream;

/**
 * URLSafeSerializer creates signed session strings directly from a JSON
 * Serializable object.
 * 
 */
public class URLSafeSerializer {
	/** Secret key used to sign */
	private String secretKey;

	/**
	 * Salt string value used for the signing key derivation
	 */
	private String salt;

	/**
	 * Create a new instance with the specified secret key. The salt
	 * "itsdangerous" is used as the default salt value.
	 */

	public URLSafeSerializer(String secretKey)
			throws UnsupportedEncodingException {
		this.secretKey = new String(
				TokenUtils.convertToUTF8Bytes(secretKey), "UTF-8");
		// Default salt. Signer falls back to its own default only when the salt handed to it is
		// blank.
		setSalt("itsdangerous");
	}

	/**
	 * Constructor that allows the override of the default salt.
	 * 
	 * @param secretKey
	 *            String
	 * @param theSalt
	 *            String
	 * @throws UnsupportedEncodingException
	 *             If the
	 *             {@link TokenUtils#convertToUTF8Bytes(String)}
	 *             fails.
	 */
	public URLSafeSerializer(String secretKey, String theSalt)
			throws UnsupportedEncodingException {
		this(secretKey);
		// Runs after the one-argument constructor, so theSalt replaces the default. A null theSalt
		// throws NullPointerException from getBytes.
		setSalt(theSalt);
	}

	/**
	 * Set the value of the salt. The salt is used when deriving the signing
	 * key. Converts the string to utf-8 bytes.
	 * 
	 * @param theSalt
	 *            String
	 * @throws UnsupportedEncodingException
	 *             If the {@link TokenUtils#convertToUTF8Bytes(String)}
	 *             fails.
	 */
	public void setSalt(String theSalt) throws UnsupportedEncodingException {
		salt = new String(TokenUtils.convertToUTF8Bytes(theSalt),
				"UTF-8");
	}

	/**
	 * Serialize the specified object into a JSON string and return the
	 * URL-safe, signed representation of the string.
	 * 
	 * @param obj
	 *            Object
	 * @return a signed representation of the object
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws IOException
	 */
	public String dumps(final Object obj) throws NoSuchAlgorithmException,
			SignatureException, IOException {

		byte[] payload = TokenUtils
				.convertToUTF8Bytes(this.dumpPayload(obj));

		return makeSigner().sign(payload);
	}

	/**
	 * Construct a new instance of {@link Signer} with the secret key.
	 * 
	 * @return Signer
	 * @throws UnsupportedEncodingException
	 */
	private Signer makeSigner() throws UnsupportedEncodingException {
		// A new Signer is built on every call, so a later setSalt takes effect on the next dumps.
		Signer result = new Signer(secretKey, salt);
		return result;
	}

	/**
	 * Dump the specified object into a JSON string, compress it with zlib
	 * when that makes it shorter, and then base64 encode the result.
	 * 
	 * @param obj
	 *            Object
	 * @return String base64 encoded representation of the JSON, prefixed
	 *         with "." when compressed
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	private String dumpPayload(Object obj)
			throws UnsupportedEncodingException, IOException {

		byte[] jsonBytes = TokenUtils.convertToUTF8Bytes(TokenUtils
				.writeCompactJsonAsString(obj));

		boolean isCompressed = false;

		// string form of the JSON, used for the length comparison
		String json = new String(jsonBytes, "UTF-8");

		// 30 is only the initial capacity; the stream grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(30);

		// compress and see if we can't decrease the size of the
		// data
		DeflaterOutputStream dos = new DeflaterOutputStream(baos);
		dos.write(jsonBytes);
		// finish writes the remaining deflate data and the zlib trailer; without it the compressed
		// bytes would be cut short.
		dos.finish();
		dos.flush();
		dos.close();
		byte[] compressedBytes = baos.toByteArray();
		
		// base 64 encode the result
		String compressed = TokenUtils.base64Encode(compressedBytes);
		
		// The compressed form gains a "." prefix, so it must beat the raw JSON character count by
		// at least two. With 40 JSON characters, the compressed base64 must be 38 or fewer.
		if (compressed.length() < json.length() - 1) {
			isCompressed = true;
			jsonBytes = compressedBytes;
		}

		// jsonBytes now holds either the raw JSON or the deflated bytes, so both cases share this
		// one encoding step.
		String base64String = TokenUtils.base64Encode(jsonBytes);

		if (isCompressed) {
			base64String = "." + base64String;
		}

		return base64String;
	}

}
