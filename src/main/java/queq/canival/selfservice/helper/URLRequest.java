/*
 * Chooses the base URLs for the REST calls, for version tracking and for the websocket from the
 * server mode stored in SharedPref. An exact "DEMO" selects the demo hosts, and any other value,
 * including an unset "", selects the live ones. Each method builds a new SharedPref, so a mode
 * change applies to the very next call.
 */
package queq.canival.selfservice.helper;

import android.content.Context;

public class URLRequest {
    public static String PUBLIC_KEY = "";
    public static String URL_REQLOGIN = "reqLogin.ashx";
    public static String URL_REQSERVICELIST = "reqServiceList.ashx";
    public static String URL_SUBMITQUEUEBYSERVICE = "submitQueueByService.ashx";
    public static String URL_REQBOARDDETAIL = "reqBoardDetail.ashx";
    /**
     * These two paths have no .ashx suffix and are appended to the version-tracking base rather
     * than to the main base.
     */
    public static String URL_REQCURRENTVERSION = "reqCurrentVersion";
    public static String URL_UPDATEVERSIONINFO = "updateVersionInfo";

    public static String getEndpoint(Context context) {
       SharedPref pref = new SharedPref(context);

       // equals is case-sensitive, so a stored "demo" still selects the live server.
       if(pref.getServerMode().equals("DEMO")) {
           return "https://demo-api.example/Core_v3/Staff_v2/"; //DEMO
       }else{
           return "https://api.example/Core/Staff_v2/"; //REAL
       }
    }

    public static String getEndpointUpdateVersion(Context context) {
        SharedPref pref = new SharedPref(context);
        if(pref.getServerMode().equals("DEMO")) {
            return "https://demo-api.example/DeviceTracking/App/"; //DEMO
        }else {
            return "https://api.example/DeviceTracking/App/";//REAL
        }
    }

    public static String getEndpointSocket(Context context) {
        SharedPref pref = new SharedPref(context);
        if(pref.getServerMode().equals("DEMO")) {
            return "wss://demo-api.example/Broadcast/wsSubscribe.ashx";
        }else {
            return "wss://api.example/Broadcast/wsSubscribe.ashx";
        }
    }

}
