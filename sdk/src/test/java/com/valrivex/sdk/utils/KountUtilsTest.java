/*
 * Checks that generated session IDs are 32 lowercase hex characters, that two calls differ, and
 * that formatting a hyphenated UUID only removes its hyphens.
 */
package com.valrivex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KountUtilsTest {

    @Test
    public void sessionIdsAreUuidsWithoutHyphens() {
        String sessionID = KountUtils.generateSessionID();
        assertTrue(sessionID, sessionID.matches("[0-9a-f]{32}"));
        assertNotEquals(sessionID, KountUtils.generateSessionID());
        assertEquals("0f8fad5bd9cb469fa16570867728950e", KountUtils.formatSessionID("0f8fad5b-d9cb-469f-a165-70867728950e"));
    }
}
