/*
 * Checks JWTTokenService round trips and refusals with one service built from three fixed keys. A
 * newSession token is decoded and compared field by field, including the encrypted email and
 * derived values; the refusal test changes one input at a time and names the exception each must
 * raise.
 */
package com.telvalor.commons.token.jwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.telvalor.commons.token.model.Brand;
import com.telvalor.commons.token.model.DataCenters;
import com.telvalor.commons.token.model.ScopeTypes;
import com.telvalor.commons.token.model.Session;
import com.telvalor.commons.token.model.Site;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.IncorrectClaimException;
import io.jsonwebtoken.SignatureException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.junit.Test;

public class JWTTokenServiceTest {

    private static final String SIG_KEY = "signature-key";
    private static final String PAYLOAD_KEY = "0123456789abcdef";
    private static final String HMAC_KEY = "hmac-key";
    private static final Set<String> ENCRYPTED = Collections.singleton("email");

    /**
     * Field initialisers here cannot throw checked exceptions, so construction goes through
     * newService, which rethrows any failure as IllegalStateException.
     */
    private final JWTTokenService service = newService(SIG_KEY, HMAC_KEY);

    private static JWTTokenService newService(String sigKey, String hmacKey) {
        try {
            return new JWTTokenService(sigKey, PAYLOAD_KEY, hmacKey);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Session newSession() {
        Session session = new Session();
        session.setProfileId("profile-1");
        session.setBrand(new Brand("uo"));
        session.setSite(new Site("uo-uk"));
        session.setDataCenter(DataCenters.RNO);
        session.addScope(ScopeTypes.EMPLOYEE);
        session.put("email", "bob@example.com");
        return session;
    }

    @Test
    public void encodedSessionDecodesWithEncryptedFieldInPlain() throws Exception {
        Session session = newSession();
        String token = service.encode(session, "Shop", 3600, true, ENCRYPTED);

        // Decoded with audience "SHOP" although "Shop" was used at encode, so the test expects the
        // audience comparison to ignore case.
        Session decoded = (Session) service.decode(token, "SHOP", true, ENCRYPTED);

        assertEquals("bob@example.com", decoded.get("email"));
        assertEquals("profile-1", decoded.getProfileId());
        assertEquals("uo", decoded.getBrandId());
        // Only the site "uo-uk" was set; "uo-eu" is the group derived from it, and "US-NV" below
        // is the abbreviation of DataCenters.RNO.
        assertEquals("uo-eu", decoded.getSiteGroup());
        assertEquals("US-NV", decoded.getDataCenterId());
        // Only EMPLOYEE was added, yet REGISTERED appears ahead of it, as SessionTest also shows.
        assertEquals(Arrays.asList(ScopeTypes.REGISTERED, ScopeTypes.EMPLOYEE), decoded.getScopes());
        assertEquals(session.getCreatedTime(), decoded.getCreatedTime());
    }

    @Test
    public void tokensAreRefused() throws Exception {
        String token = service.encode(newSession(), "Shop", 3600, true, ENCRYPTED);
        // A lifetime of -60 puts expiry before issue time, so decoding must raise
        // ExpiredJwtException.
        String expired = service.encode(newSession(), "Shop", -60, false, ENCRYPTED);

        assertThrows(IncorrectClaimException.class, () -> service.decode(token, "Other", true, ENCRYPTED));
        assertThrows(SignatureException.class,
                () -> newService("other-key", HMAC_KEY).decode(token, "Shop", true, ENCRYPTED));
        assertThrows(ExpiredJwtException.class, () -> service.decode(expired, "Shop", false, ENCRYPTED));
        // Same signing key but a different third key: the failure is a cipher error, not a
        // signature error.
        assertThrows(InvalidCipherTextException.class,
                () -> newService(SIG_KEY, "other-hmac").decode(token, "Shop", true, ENCRYPTED));
        assertThrows(IllegalArgumentException.class, () -> service.encode(newSession(), " ", 3600, false, ENCRYPTED));
        // An empty map is refused at encode time, just as a blank audience is.
        assertThrows(IllegalArgumentException.class,
                () -> service.encode(new HashMap<String, Object>(), "Shop", 3600, false, ENCRYPTED));
    }
}
