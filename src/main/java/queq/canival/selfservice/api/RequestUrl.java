/*
 * Holds the relative endpoint paths used by SelfServiceApi and chooses the base URL they are
 * joined to from the stored server mode.
 */
package queq.canival.selfservice.api;

import android.content.Context;

import queq.canival.selfservice.helper.PreferencesManager;

public class RequestUrl {

    public final static String LOGIN = "Staff/Login";

    public final static String VERIFYCODE = "Event/VerifyCode";

    public final static String TICKETBYSELF = "Staff/ReserveTicketBySelf";

    public final static String SUBMIT_QUEUE = "SelfService/SubmitQueue";

    public final static String UPDATE_TICKET = "Staff/UpdateTicket";


    public static String getBaseUrl(Context context) {
        // Only the exact mode string "DEMO" selects the demo host; any other stored value selects
        // production.
        if (PreferencesManager.getInstance(context).getServerMode().equals("DEMO")) {
            // ENV Demo
            return "https://api-demo.ticketing.example/EventApi/";
        } else {
            // Env Production
            return "https://api-prod.ticketing.example/EventApi/";
        }
    }

}
