/*
 * Command-line demo: each argument is set as the header on a pass-through factory, and then the
 * header, token and account ids are printed as read through the interface. An error is printed,
 * and the loop moves on to the next argument.
 */
package com.calbeto.authentication.token.api.example;

import com.calbeto.authentication.token.api.AuthorizationHeaderFactory;
import com.calbeto.authentication.token.api.PassThroughAuthorizationHeaderFactory;
import com.calbeto.authentication.token.api.exception.AuthenticationException;
import com.calbeto.authentication.token.api.exception.UserDisabledException;

import java.util.Arrays;

/**
 * Sets each header given on the command line and prints what a caller
 * gets through {@link AuthorizationHeaderFactory}.
 */
public class Example {

    public static void main(String[] args) {
        PassThroughAuthorizationHeaderFactory passThrough = new PassThroughAuthorizationHeaderFactory();
        // Prints once for each header that is accepted.
        passThrough.addIdentityChangeListener(() -> System.out.println("listener: identity changed"));
        AuthorizationHeaderFactory factory = passThrough;
        for (String header : args) {
            System.out.println("set: " + header);
            try {
                // Setting needs the concrete type; the interface view is used only for reading.
                passThrough.setAuthorizationHeader(header);
                System.out.println("header: " + factory.getAuthorizationHeader());
                System.out.println("token: " + factory.getToken());
                System.out.println("account ids: " + Arrays.toString(factory.getAccountIds()));
            } catch (IllegalArgumentException | AuthenticationException | UserDisabledException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }
}
