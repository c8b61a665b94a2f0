package com.telvalor.commons.token.signer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * Signs values with HMAC-SHA256.
 * 
 */
public class Sha256HmacSigner {

	protected HMac hmac;

	/**
	 * Constructor that takes the key that is going to be used as HMAC key.
	 * 
	 * @param secretHmacKey
	 *            String key
	 * @throws UnsupportedEncodingException
	 *             If UTF-8 is not supported
	 */
	public Sha256HmacSigner(String secretHmacKey)
			throws UnsupportedEncodingException {
		// The key is bound once here, and every sign call reuses this keyed HMac.
		HMac hmac = new HMac(new SHA256Digest());
		CipherParameters param = new KeyParameter(
				secretHmacKey.getBytes("UTF-8"));
		hmac.init(param);
		this.hmac = hmac;
	}

	/**
	 * Returns the HMAC-SHA256 value of the given message.
	 * 
	 * @param value
	 *            the string to sign
	 * @return String hex signed
	 */
	public String sign(String value) {
		final HMac hmac = getHmac();
		final byte[] valueBytes = value.getBytes(StandardCharsets.UTF_8);
		hmac.update(valueBytes, 0, valueBytes.length);
		final byte[] result = new byte[hmac.getMacSize()];
		// doFinal writes the 32-byte MAC and resets the HMac to its keyed state, so the next sign
		// starts fresh. The hex result is always 64 characters.
		hmac.doFinal(result, 0);
		return Hex.toHexString(result);
	}

	public HMac getHmac() {
		return hmac;
	}

	/**
	 * Replacing the HMac replaces the key as well; the new instance must already be initialised.
	 */
	public void setHmac(HMac hmac) {
		this.hmac = hmac;
	}

}
