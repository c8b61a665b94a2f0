/*
 * Checks the signers against fixed expected strings: HMAC-SHA256 against a widely published value,
 * and Signer, URLSafeSerializer and TimestampSigner against output in the itsdangerous format.
 */
package com.telvalor.commons.token.signer;

import static org.junit.Assert.assertEquals;

import com.telvalor.commons.token.serializer.URLSafeSerializer;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class SignerTest {

	@Test
	public void sha256HmacMatchesPublishedValue() throws Exception {
		assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
				new Sha256HmacSigner("key").sign("The quick brown fox jumps over the lazy dog"));
	}

	@Test
	public void signsInItsdangerousFormat() throws Exception {
		Signer signer = new Signer("secret");
		assertEquals("hello.7KTthSs1fJgtbigPvFpQH1bpoGA", signer.sign("hello".getBytes(StandardCharsets.UTF_8)));

		// LinkedHashMap keeps key order, so the serialized payload and the expected string stay
		// fixed.
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("id", 5);
		user.put("name", "bob");
		URLSafeSerializer serializer = new URLSafeSerializer("secret");
		assertEquals("eyJpZCI6NSwibmFtZSI6ImJvYiJ9.rjRB8rs_ubGnrhOitnAybuquTZo", serializer.dumps(user));
		// A payload that shrinks when compressed comes out with a leading dot, the itsdangerous
		// marker for a compressed payload.
		assertEquals(".eJyrVqpQslJKpCVQqgUAXDElcA.WxmIuTkXdbfv-TuZTkXP40GYX3w",
				serializer.dumps(Collections.singletonMap("x", String.join("", Collections.nCopies(93, "a")))));

		String stamped = new TimestampSigner("secret").sign("hello".getBytes(StandardCharsets.UTF_8));
		String[] parts = stamped.split("\\.");
		// The stamped string splits into value, timestamp and signature; plain Signer over the
		// first two with the same secret reproduces it exactly.
		assertEquals(stamped, signer.sign((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8)));
	}
}
