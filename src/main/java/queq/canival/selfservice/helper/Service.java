/*
 * Wraps each server call the app makes. It builds form parameters or a JSON body, sends it through
 * the HttpRequest helper to a base URL that URLRequest picks from the stored server mode, and maps
 * the reply to a model with Gson. Every method returns null both when no response text came back
 * and when Gson cannot parse the reply, so callers cannot tell those two failures apart. The first
 * four methods send form parameters along with PUBLIC_KEY. The two version methods send a JSON
 * body to the version-tracking base and put the staff token in a request header instead of a
 * parameter.
 */
package queq.canival.selfservice.helper;

import android.content.Context;

import com.alvalix.service.HttpHeader;
import com.alvalix.service.HttpParameter;
import com.alvalix.service.HttpRequest;
import com.google.gson.Gson;

import queq.canival.selfservice.datamodel.M_Appname;
import queq.canival.selfservice.datamodel.M_BoardDetail;
import queq.canival.selfservice.datamodel.M_Login;
import queq.canival.selfservice.datamodel.M_Return;
import queq.canival.selfservice.datamodel.M_SubmitQueue;
import queq.canival.selfservice.datamodel.M_Update;
import queq.canival.selfservice.datapackage.P_CurrentVersion;
import queq.canival.selfservice.datapackage.P_Service;

public class Service {

    /**
     * The board token travels in the same form as the login name and password.
     */
    public static M_Login reqLogin(String login_name, String password, String board_token, Context context) {
        HttpParameter httpParameter = new HttpParameter();
        httpParameter.setParam("login_name",login_name);
        httpParameter.setParam("password",password);
        httpParameter.setParam("board_token",board_token);

        // The base URL is looked up on every call, so a change to the stored server mode takes
        // effect on the next request.
        String responseRequest = HttpRequest.Request(URLRequest.getEndpoint(context) + URLRequest.URL_REQLOGIN,httpParameter, HttpRequest.POST, URLRequest.PUBLIC_KEY);

        // Null means the helper returned no response text; a parse failure below also ends as
        // null.
        if(responseRequest == null)return null;

        try{
            M_Login result = new Gson().fromJson(responseRequest, M_Login.class);
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static P_Service reqServiceList(String user_token, Context context) {
        HttpParameter httpParameter = new HttpParameter();
        httpParameter.setParam("user_token", user_token);

        String responseRequest = HttpRequest.Request(URLRequest.getEndpoint(context) + URLRequest.URL_REQSERVICELIST, httpParameter, HttpRequest.POST, URLRequest.PUBLIC_KEY);

        if(responseRequest == null) return null;

        try{
            P_Service result = new Gson().fromJson(responseRequest, P_Service.class);
            return result;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the user token together with the selected services as one string parameter; it fails
     * to null the same way as the other form calls.
     */
    public static M_SubmitQueue submitQueue(String user_token, String service_list, Context context) {
        HttpParameter httpParameter = new HttpParameter();
        httpParameter.setParam("user_token", user_token);
        httpParameter.setParam("service_list",service_list);

        String responseRequest = HttpRequest.Request(URLRequest.getEndpoint(context) + URLRequest.URL_SUBMITQUEUEBYSERVICE,httpParameter, HttpRequest.POST, URLRequest.PUBLIC_KEY);

        if (responseRequest == null) return null;

        try{
            M_SubmitQueue result = new Gson().fromJson(responseRequest, M_SubmitQueue.class);
            return result;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * version is sent as a form field next to the user token, posted to the main base URL.
     */
    public static M_BoardDetail reqBoardDetail(String user_token, String version, Context context) {
        HttpParameter httpParameter = new HttpParameter();
        httpParameter.setParam("user_token", user_token);
        httpParameter.setParam("version",version);

        String responseRequest = HttpRequest.Request(URLRequest.getEndpoint(context) + URLRequest.URL_REQBOARDDETAIL,httpParameter,HttpRequest.POST, URLRequest.PUBLIC_KEY);

        if(responseRequest == null) return null;

        try{
            M_BoardDetail result = new Gson().fromJson(responseRequest,M_BoardDetail.class);
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends Gson's JSON for an M_Appname that holds only app_name, with the staff token in a
     * header.
     */
    public static P_CurrentVersion reqCurrentVersion(String staffToken, String app_name, Context context){
        HttpHeader httpHeader = new HttpHeader();
        httpHeader.add(HeaderRequest.X_QUEQSUPPORT_STAFFTOKEN,staffToken);

        M_Appname m_appname = new M_Appname();
        m_appname.setApp_name(app_name);

        // Uses getEndpointUpdateVersion, a different base from the form calls, though the same
        // server mode switches it.
        String responseRequest = HttpRequest.httpsQueryFormatJson(URLRequest.getEndpointUpdateVersion(context) + URLRequest.URL_REQCURRENTVERSION,new Gson().toJson(m_appname),httpHeader);

        if(responseRequest == null) return null;

        try {
            P_CurrentVersion result = new Gson().fromJson(responseRequest,P_CurrentVersion.class);
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serialises the whole M_Update as the body and parses the reply as P_CurrentVersion. It
     * returns that object through the M_Return return type, which the compiler accepts only if
     * P_CurrentVersion is an M_Return.
     */
    public static M_Return updateVersionInfo(String staffToken, M_Update m_update, Context context){
        HttpHeader httpHeader = new HttpHeader();
        httpHeader.add(HeaderRequest.X_QUEQSUPPORT_STAFFTOKEN,staffToken);

        String responseRequest = HttpRequest.httpsQueryFormatJson(URLRequest.getEndpointUpdateVersion(context) + URLRequest.URL_UPDATEVERSIONINFO,new Gson().toJson(m_update),httpHeader);

        if(responseRequest == null) return null;

        try{
            P_CurrentVersion result = new Gson().fromJson(responseRequest,P_CurrentVersion.class);
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
