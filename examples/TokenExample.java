/*
 * Builds a session with a profile, site, brand, employee scope and an email entry, issues a token
 * for audience "Shop" with the email entry encrypted, decodes it back, and prints both. It then
 * signs a small ordered map with URLSafeSerializer; SignerTest expects a fixed string for this
 * same map and secret.
 */
import com.telvalor.commons.token.jwt.JWTTokenService;
import com.telvalor.commons.token.model.Brand;
import com.telvalor.commons.token.model.ScopeTypes;
import com.telvalor.commons.token.model.Session;
import com.telvalor.commons.token.model.Site;
import com.telvalor.commons.token.serializer.URLSafeSerializer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Issues a token for a session, reads it back, and signs a small map the way itsdangerous does.
 */
public class TokenExample {

    public static void main(String[] args) throws Exception {
        Session session = new Session();
        session.setProfileId("profile-1");
        session.setSite(new Site("uo-uk"));
        session.setBrand(new Brand("uo"));
        session.addScope(ScopeTypes.EMPLOYEE);
        session.put("email", "bob@example.com");

        // Names the entries to encrypt; the same set is passed to decode below.
        Set<String> encrypted = Collections.singleton("email");
        JWTTokenService service = new JWTTokenService("signature-key", "0123456789abcdef", "hmac-key");
        String token = service.encode(session, "Shop", 3600, true, encrypted);
        System.out.println("token:   " + token);
        System.out.println("session: " + service.decode(token, "Shop", true, encrypted));

        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", 5);
        user.put("name", "bob");
        System.out.println("signed:  " + new URLSafeSerializer("secret").dumps(user));
    }
}
