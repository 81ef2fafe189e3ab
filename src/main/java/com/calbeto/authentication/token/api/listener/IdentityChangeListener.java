package com.calbeto.authentication.token.api.listener;

/**
 * A listener interface implemented by any class wishing to
 * listen for changes of user or authentication credentials.
 */
public interface IdentityChangeListener {

    /**
     * Called when the identity is changed.
     */
    public void identityChanged();
}
