/*
 * Tests a factory that holds a Basic authorization header, reads a token and account ids from its
 * decoded credentials, and notifies identity change listeners. JUnit makes a new test instance for
 * each method, so every test starts with a fresh factory from the field. The tests expect several
 * things: a rejected header changes nothing, the token is the text after the last colon, account
 * ids are split at pipes, a header change clears cached values, and each accepted header reaches
 * every registered listener once.
 */
package com.calbeto.authentication.token.api;

import com.calbeto.authentication.token.api.exception.AuthenticationException;
import com.calbeto.authentication.token.api.exception.UserDisabledException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PassThroughAuthorizationHeaderFactoryTest {

    private final PassThroughAuthorizationHeaderFactory factory = new PassThroughAuthorizationHeaderFactory();

    /**
     * Builds a header value as "Basic " followed by the Base64 of the credentials' UTF-8 bytes, so
     * basic("a|b:t") carries ids "a|b" and token "t".
     */
    private static String basic(String credentials) {
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void holdsBasicHeader() {
        // Before any header is set, the expected value is the bare scheme prefix with no
        // credentials.
        assertEquals("Basic ", factory.getAuthorizationHeader());
        factory.setAuthorizationHeader(basic("a:t"));
        assertEquals(basic("a:t"), factory.getAuthorizationHeader());
    }

    @Test
    void rejectedHeaderLeavesHeaderCacheAndListenersAlone() throws AuthenticationException {
        AtomicInteger calls = new AtomicInteger();
        factory.setAuthorizationHeader(basic("a:t"));
        // Reads the token first so a cached value exists; the asserts after the rejected calls
        // show that cache survives.
        factory.getToken();
        // The listener is added after the accepted header, so only later header changes could
        // count.
        factory.addIdentityChangeListener(calls::incrementAndGet);

        // A null header and a non-Basic scheme are both expected to fail with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> factory.setAuthorizationHeader(null));
        assertThrows(IllegalArgumentException.class, () -> factory.setAuthorizationHeader("Bearer abc"));

        assertEquals(basic("a:t"), factory.getAuthorizationHeader());
        assertEquals("t", factory.getToken());
        assertArrayEquals(new String[] {"a"}, factory.getAccountIds());
        // Zero calls shows that rejected headers notify no listener.
        assertEquals(0, calls.get());
    }

    @Test
    void tokenFollowsTheLastColon() throws AuthenticationException {
        factory.setAuthorizationHeader(basic("acct:x:tok"));
        assertEquals("tok", factory.getToken());
    }

    @Test
    void accountIdsAreSplitAtPipe() throws AuthenticationException {
        // The part before the colon, "a|b", splits at the pipe into two ids.
        factory.setAuthorizationHeader(basic("a|b:t"));
        assertArrayEquals(new String[] {"a", "b"}, factory.getAccountIds());
    }

    @Test
    void headerWithoutColonIsInvalid() {
        // Setting this header succeeds; the missing colon only fails later, when a token or ids
        // are read.
        factory.setAuthorizationHeader(basic("no-token"));
        assertEquals("Basic authentication header is invalid.",
                assertThrows(AuthenticationException.class, factory::getToken).getMessage());
        assertThrows(AuthenticationException.class, factory::getAccountIds);
    }

    @Test
    void headerChangeClearsCachedTokenAndIds() throws AuthenticationException {
        factory.setAuthorizationHeader(basic("a:t"));
        // Fills both caches so the asserts below prove the new header replaced them.
        factory.getToken();
        factory.getAccountIds();
        factory.setAuthorizationHeader(basic("b|c:u"));
        assertEquals("u", factory.getToken());
        assertArrayEquals(new String[] {"b", "c"}, factory.getAccountIds());
    }

    @Test
    void everyAcceptedHeaderNotifiesEachListenerOnce() {
        AtomicInteger added = new AtomicInteger();
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        factory.addIdentityChangeListener(added::incrementAndGet);
        factory.setIdentityChangeListeners(List.of(first::incrementAndGet));
        // The second call must add, not replace, because the first listener still counts two
        // notifications.
        factory.setIdentityChangeListeners(List.of(second::incrementAndGet));

        factory.setAuthorizationHeader(basic("a:t"));
        factory.setAuthorizationHeader(basic("b:u"));

        assertEquals(2, added.get());
        assertEquals(2, first.get());
        assertEquals(2, second.get());
    }

    @Test
    void callerUsesTheInterface() throws AuthenticationException, UserDisabledException {
        factory.setAuthorizationHeader(basic("a|b:t"));
        // Reads the same values through the interface type that callers use.
        AuthorizationHeaderFactory caller = factory;
        assertEquals(basic("a|b:t"), caller.getAuthorizationHeader());
        assertEquals("t", caller.getToken());
        assertArrayEquals(new String[] {"a", "b"}, caller.getAccountIds());
    }
}
