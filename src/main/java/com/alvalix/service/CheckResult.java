/*
 * Turns API result codes into outcomes. Both checkSusscess overloads return true for the
 * configured success code, throw TokenException for the token-invalid code and return false for
 * anything else. checkUnSuccess maps numeric error codes to display text.
 */
package com.alvalix.service;

/**
 * handle event API
 */
public class CheckResult {

    /**
     * check status result
     *
     * @throws TokenException when the token is invalid
     */
    public static boolean checkSusscess(int code) throws TokenException {
        if (code == APPConfig.REUSLT_SUCCESS) {
            return true;
        } else {
            if (code == APPConfig.TOKEN_INVALID) {
                throw new TokenException("token ex");
            }
            return false;
        }
    }


    /**
     * Compares by calling equals on rtncode, so rtncode must not be null; for example "0000"
     * returns true and "9001" throws.
     */
    public static boolean checkSusscess(String rtncode) throws TokenException {
        if (rtncode.equals(APPConfig.RETURN_SUCCESS)) {
            return true;
        } else {
            if (rtncode.equals(APPConfig.RETURN_TOKEN_INVALID)) {
                throw new TokenException("token ex");
            }
            return false;
        }
    }

    /**
     * Only -3, -2 and -1 have their own messages; any other value, including the token-invalid -4,
     * gets the default text.
     */
    public static String checkUnSuccess(int rtncode) {
        String message;
        switch (rtncode) {
            case -3:
                message = "Error internal";
                break;
            case -2:
                message = "Error database";
                break;
            case -1:
                message = "Error parameter";
                break;
            default:
                message = "Unknow error";
                break;
        }
        return message;
    }
}
