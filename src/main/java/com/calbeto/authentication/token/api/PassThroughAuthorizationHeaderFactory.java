/*
 * Holds an HTTP Basic authorization header and lazily derives a token and account IDs from its
 * decoded value. Setting a header clears both cached values and notifies registered listeners, so
 * the next getter call reparses the new header.
 */
package com.calbeto.authentication.token.api;

import com.calbeto.authentication.token.api.exception.AuthenticationException;
import com.calbeto.authentication.token.api.listener.IdentityChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

public class PassThroughAuthorizationHeaderFactory
        implements AuthorizationHeaderFactory {

    private String authorizationHeader = "Basic ";
    private String token = null;
    private String[] accountIDs = null;
    private List<IdentityChangeListener> identityChangeListeners = new ArrayList<IdentityChangeListener>();

    public void setAuthorizationHeader(String authorizationHeader) {
        // Null or non-Basic headers are rejected before any state changes.
        if (authorizationHeader != null && authorizationHeader.startsWith("Basic ")) {
            this.authorizationHeader = authorizationHeader;
            token = null;
            accountIDs = null;
            // Runs after the caches are cleared, so listeners that read the identity see the new
            // header.
            notifyListeners();
        } else {
            throw new IllegalArgumentException("Authorization header must be 'Basic'.");
        }
    }

    public String getAuthorizationHeader() {
        return authorizationHeader;
    }

    public String getToken() throws AuthenticationException {
        // One parse fills both token and account IDs.
        if (token == null) {
            parseHeader();
        }
        return token;
    }

    public String[] getAccountIds() throws AuthenticationException {
        if (accountIDs == null) {
            parseHeader();
        }
        return accountIDs;
    }

    public void setIdentityChangeListeners(List<IdentityChangeListener> listeners) {
        // Appends to the existing listeners rather than replacing them.
        identityChangeListeners.addAll(listeners);
    }

    public void addIdentityChangeListener(IdentityChangeListener listener) {
        identityChangeListeners.add(listener);
    }

    // Decodes the part after "Basic " as "accountId|accountId...:token".
    private void parseHeader() throws AuthenticationException {
        String decoded = new String(Base64.decode(authorizationHeader.substring(6)));
        // Splitting at the last colon keeps colons in the account part; for example "a|b:t" gives
        // token "t" and accounts ["a","b"].
        int idx = decoded.lastIndexOf(':');
        if (idx == -1) {
            throw new AuthenticationException("Basic authentication header is invalid.");
        }
        token = decoded.substring(idx + 1);
        // The pipe is escaped because split takes a regex.
        accountIDs = decoded.substring(0, idx).split("\\|");
    }

    private void notifyListeners() {
        for (IdentityChangeListener listener : identityChangeListeners) {
            listener.identityChanged();
        }
    }
}
