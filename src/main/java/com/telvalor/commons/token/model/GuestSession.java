/*
 * Builds an anonymous session with random UUID profile and cart ids; setScopes then replaces the
 * parent's default registered scope with guest only.
 */
package com.telvalor.commons.token.model;

import java.util.Map;
import java.util.UUID;

public class GuestSession extends Session {

    private static final long serialVersionUID = 1L;

    public GuestSession() {
        super();
        String profileId = UUID.randomUUID().toString();
        setProfileId(profileId);
        put("anonymous", true);
        setRandomCartId();
        setScopes(ScopeTypes.GUEST);	// set guest scope
    }

    public GuestSession(Map<String, Object> sessionData) {
        // Defaults are set first, so matching keys in sessionData overwrite them.
        this();
        putAll(sessionData);
    }
}
