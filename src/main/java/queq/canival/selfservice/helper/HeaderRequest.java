/*
 * Holds the request header name that Service uses to send the staff token.
 */
package queq.canival.selfservice.helper;

public class HeaderRequest {
    public static String X_QUEQSUPPORT_STAFFTOKEN = "X-QueqSupport-StaffToken";
}
