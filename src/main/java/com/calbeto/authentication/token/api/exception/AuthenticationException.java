package com.calbeto.authentication.token.api.exception;

/**
 * Thrown when the authentication credentials cannot be obtained
 * or are invalid.
 */
public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
