/*
 * Checks the model rules: site-to-group and abbreviation-to-data-center lookups that return null
 * when unknown, scope lists that skip duplicates and keep REGISTERED ahead of added scopes, and
 * guest sessions defaulting to GUEST scope, anonymous true and generated ids unless a map supplies
 * values.
 */
package com.telvalor.commons.token.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SessionTest {

    @Test
    public void sessionRules() {
        assertEquals("uo-eu", new Site("uo-uk").getSiteGroup());
        assertNull(new Site("zz-zz").getSiteGroup());
        assertEquals(DataCenters.RNO, DataCenters.fromAbbreviation("US-NV"));
        assertNull(DataCenters.fromAbbreviation("US-XX"));

        Session session = new Session();
        session.addScope(ScopeTypes.EMPLOYEE);
        // Adding EMPLOYEE twice still yields one entry, and REGISTERED is present without being
        // added.
        session.addScope(ScopeTypes.EMPLOYEE);
        assertEquals(Arrays.asList(ScopeTypes.REGISTERED, ScopeTypes.EMPLOYEE), session.getScopes());
        session.removeScope(ScopeTypes.REGISTERED);
        assertEquals(Collections.singletonList(ScopeTypes.EMPLOYEE), session.getScopes());

        GuestSession guest = new GuestSession();
        assertEquals(Collections.singletonList(ScopeTypes.GUEST), guest.getScopes());
        assertEquals(true, guest.get("anonymous"));
        assertNotNull(guest.getProfileId());
        assertNotNull(guest.getCartId());

        Map<String, Object> data = new HashMap<>();
        data.put(Session.PROFILE_ID, "profile-1");
        data.put("anonymous", false);
        // Values from the map win over the guest defaults, so anonymous stays false and the given
        // profile id is kept.
        GuestSession merged = new GuestSession(data);
        assertEquals("profile-1", merged.getProfileId());
        assertEquals(false, merged.get("anonymous"));
    }
}
