/*
 * Holds the HTTP header names that carry the staff and user tokens on API calls.
 */
package queq.canival.selfservice.api;

public class RequestHeader {

    public final static String X_QUEQEVENT_STAFFTOKEN = "X-QueQEvent-StaffToken";

    public final static String X_QUEQEVENT_USERTOKEN = "X-QueQEvent-UserToken";
}
