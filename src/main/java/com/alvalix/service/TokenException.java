/*
 * Checked exception that CheckResult throws when a response carries the token-invalid code.
 */
package com.alvalix.service;

/**
 * TokenException
 */
public class TokenException extends Exception {
    public TokenException(String msg) {
        super(msg);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
