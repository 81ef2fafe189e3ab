package com.calbeto.authentication.token.api.exception;

/**
 * Thrown when the user of the authentication credentials is disabled.
 */
public class UserDisabledException extends Exception {
}
