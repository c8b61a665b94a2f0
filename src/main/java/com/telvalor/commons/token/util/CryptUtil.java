/*
 * Encrypts and decrypts strings with AES through Bouncy Castle's padded buffered ciphers, filling
 * the last block with '#' bytes and carrying the ciphertext as base64. The constructor keys one
 * cipher for each direction from the same secret, and encrypt and decrypt each reuse their cipher,
 * relying on doFinal to reset it between calls.
 */
package com.telvalor.commons.token.util;

import com.telvalor.commons.token.paddings.HashtagPadding;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;

public class CryptUtil {

	private String secret;

	private PaddedBufferedBlockCipher encryptCipher;

	private PaddedBufferedBlockCipher decryptCipher;

	public CryptUtil(String secret) {
		this.secret = secret;

		this.initCiphers();
	}

	public String encrypt(String stringToEncrypt) throws NoSuchAlgorithmException,
			InvalidKeyException, DataLengthException, IllegalStateException,
			InvalidCipherTextException {

		byte[] stringToEncryptBytes = stringToEncrypt.getBytes(StandardCharsets.UTF_8);

		// Sized for whole 16-byte blocks plus padding: 20 input bytes give 32.
		byte[] outBuffer = new byte[encryptCipher
				.getOutputSize(stringToEncryptBytes.length)];
		int bytesProcessed = encryptCipher.processBytes(stringToEncryptBytes,
				0, stringToEncryptBytes.length, outBuffer, 0);
		// Pads and encrypts the buffered final block.
		bytesProcessed += encryptCipher.doFinal(outBuffer, bytesProcessed);

		return new String(Base64.encode(outBuffer, 0, bytesProcessed));
	}

	public String decrypt(String encryptedStr) throws NoSuchAlgorithmException,
			InvalidKeyException, DataLengthException, IllegalStateException,
			InvalidCipherTextException {

		byte[] encryptedStringBytes = Base64.decode(encryptedStr);
		byte[] outBuffer = new byte[decryptCipher
				.getOutputSize(encryptedStringBytes.length)];

		int bytesProcessed = decryptCipher.processBytes(encryptedStringBytes,
				0, encryptedStringBytes.length, outBuffer, 0);
		// Trailing '#' bytes are counted as padding and dropped, so a plaintext that ended in '#'
		// loses them.
		bytesProcessed += decryptCipher.doFinal(outBuffer, bytesProcessed);

		String decryptedString = new String(outBuffer, 0, bytesProcessed, StandardCharsets.UTF_8);
		return decryptedString;
	}

	protected void initCiphers() {
		encryptCipher = new PaddedBufferedBlockCipher(new AESEngine(), new HashtagPadding());
		decryptCipher = new PaddedBufferedBlockCipher(new AESEngine(), new HashtagPadding());

		// Uses the platform default charset; the key bytes must number 16, 24 or 32 for AES.
		KeyParameter param = new KeyParameter(secret.getBytes());

		encryptCipher.init(true, param);
		decryptCipher.init(false, param);
	}	
    
    
}
