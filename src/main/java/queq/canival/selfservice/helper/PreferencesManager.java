/*
 * Stores login, display and server settings as strings in one private SharedPreferences file, and
 * returns an empty string for any key never written. Callers normally use getInstance, which keeps
 * one object for the whole process. Each setter and clear method writes through commit(), so the
 * write is finished on disk before the method returns, and the Boolean it returns is commit's
 * success flag. The response token is the only setter input that is not a String: Gson turns it
 * into JSON text on the way in, and that raw JSON text is what comes back out. clearPreferences
 * removes the login-related subset of keys in one call.
 */
package queq.canival.selfservice.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import queq.canival.selfservice.dataresponse.Response_Token;

public class PreferencesManager {

    /**
     * Cached handle to the preferences file; the constructor sets it, and getSharedPreferences
     * reopens the file only if it is ever null.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Kept so getSharedPreferences can reopen the file; in the singleton it is the context that
     * the first caller passed.
     */
    private Context context;
    private static PreferencesManager preferencesManager;

    public static final String PREFERENCES_NAME = "QUEQ_HOSPITAL_SELFSERVICE";
    public static final String PREFERENCES_GETIMG_PATH_LOGO = "PREFERENCES_GETIMG_PATH_LOGO";
    public static final String PREFERENCES_GETIMG_PATH_PRINTER = "PREFERENCES_GETIMG_PATH_PRINTER";
    public static final String PREFERENCES_RESPONSE_TITLENAME = "PREFERENCES_RESPONSE_TITLENAME";
    public static final String PREFERENCES_RESPONSE_TOKEN = "PREFERENCES_RESPONSE_TOKEN";
    public static final String PREFERENCES_EVENT_TOKEN = "PREFERENCES_EVENT_TOKEN";
    public static final String PREFERENCES_USERNAME = "PREFERENCES_USERNAME";
    public static final String PREFERENCES_PASSWORD = "PREFERENCES_PASSWORD";
    public static final String PREFERENCES_USER_TOKEN = "PREFERENCES_USER_TOKEN";
    public static final String PREFERENCES_STATION_NAME = "PREFERENCES_STATION_NAME";
    public static final String PREFERENCES_LOCATION_NAME = "PREFERENCES_LOCATION_NAME";
    public static final String PREFERENCES_HOSPITAL_NAME = "PREFERENCES_HOSPITAL_NAME";
    /**
     * This key is separate from SharedPref's server-mode key. URLRequest reads SharedPref, so a
     * value stored here does not switch URLRequest between the demo and live base URLs.
     */
    public static final String PREFERENCES_SERVER_MODE = "PREFERENCES_SERVER_MODE";
    public static final String PREFERENCES_GETIMG_PATH_FOOTER = "PREFERENCES_GETIMG_PATH_FOOTER";

    /**
     * Creates the instance on the first call only. Later calls return that instance and ignore
     * their own context, so the first caller's context is kept for the rest of the process.
     */
    public static PreferencesManager getInstance(Context context) {
        if (preferencesManager == null) {
            preferencesManager = new PreferencesManager(context);
        }

        return preferencesManager;
    }

    /**
     * The constructor is public, so extra instances can be built; they all open the same named
     * file and therefore read and write the same values.
     */
    public PreferencesManager(Context context) {
        this.context = context;
        // MODE_PRIVATE is the static Context constant, reached here through an instance, and keeps
        // the file private to this app.
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
    }

    /**
     * Every accessor goes through this method rather than the field, so a null field is reopened
     * from the stored context instead of causing a NullPointerException.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
            return sharedPreferences;
        }
        return sharedPreferences;
    }

    public Boolean setUserToken(String token){
        // commit() writes synchronously and returns true only if the value reached storage.
        // Passing a null token removes the key.
        return  getSharedPreferences().edit().putString(PREFERENCES_USER_TOKEN, token).commit();
    }

    public String getUserToken(){
        // Returns "" rather than null when no token is saved, so callers should check isEmpty()
        // and not null.
        return getSharedPreferences().getString(PREFERENCES_USER_TOKEN,"");
    }

    public Boolean clearUserToken(){
        return getSharedPreferences().edit().remove(PREFERENCES_USER_TOKEN).commit();
    }

    public Boolean clearServerMode(){
        return getSharedPreferences().edit().remove(PREFERENCES_SERVER_MODE).commit();
    }

    public Boolean setUserName(String username){
        return  getSharedPreferences().edit().putString(PREFERENCES_USERNAME,username).commit();
    }

    public String getUserName(){
        return getSharedPreferences().getString(PREFERENCES_USERNAME,"");
    }

    public Boolean setTitleName(String title_name) {
        return  getSharedPreferences().edit().putString(PREFERENCES_RESPONSE_TITLENAME, title_name).commit();
    }

    public String getTitleName(){
        return getSharedPreferences().getString(PREFERENCES_RESPONSE_TITLENAME,"");
    }

    public Boolean setImg_path_footer(String img_path) {
        return  getSharedPreferences().edit().putString(PREFERENCES_GETIMG_PATH_FOOTER, img_path).commit();
    }

    public String getImg_path_footer(){
        return getSharedPreferences().getString(PREFERENCES_GETIMG_PATH_FOOTER,"");
    }

    public Boolean setImg_path_logo(String img_path) {
        return  getSharedPreferences().edit().putString(PREFERENCES_GETIMG_PATH_LOGO, img_path).commit();
    }

    public String getImg_path_logo(){
        return getSharedPreferences().getString(PREFERENCES_GETIMG_PATH_LOGO,"");
    }

    public Boolean setImg_path_printer(String img_path) {
        return  getSharedPreferences().edit().putString(PREFERENCES_GETIMG_PATH_PRINTER, img_path).commit();
    }

    public String getImg_path_printer(){
        return getSharedPreferences().getString(PREFERENCES_GETIMG_PATH_PRINTER,"");
    }

    /**
     * Serialises the whole object with a new Gson on each call. A null argument is stored as the
     * text null rather than removing the key.
     */
    public Boolean setResponse_token(Response_Token response_token){
        Gson gson = new Gson();
        String json_response_token = gson.toJson(response_token);
        return getSharedPreferences().edit().putString(PREFERENCES_RESPONSE_TOKEN,json_response_token).commit();
    }

    /**
     * Returns the JSON text written by setResponse_token, not a Response_Token object. Callers
     * must parse it and must handle "" when nothing is stored.
     */
    public String getResponse_token(){
        return getSharedPreferences().getString(PREFERENCES_RESPONSE_TOKEN,"");
    }

    public Boolean setEvent_token(String event_token){
        return getSharedPreferences().edit().putString(PREFERENCES_EVENT_TOKEN,event_token).commit();
    }

    public Boolean clearResponse_token(){
        return getSharedPreferences().edit().remove(PREFERENCES_RESPONSE_TOKEN).commit();
    }

    public String getEvent_token(){
        return getSharedPreferences().getString(PREFERENCES_EVENT_TOKEN,"");
    }

    public Boolean clearUserName() {
        return getSharedPreferences().edit().remove(PREFERENCES_USERNAME).commit();
    }

    public Boolean setLocationName(String locationName) {
        return  getSharedPreferences().edit().putString(PREFERENCES_LOCATION_NAME,locationName).commit();
    }

    public String getLocationName(){
        return getSharedPreferences().getString(PREFERENCES_LOCATION_NAME,"");
    }

    public Boolean setStationName(String stationName) {
        return  getSharedPreferences().edit().putString(PREFERENCES_STATION_NAME,stationName).commit();
    }

    public Boolean setPassword(String password) {
        return  getSharedPreferences().edit().putString(PREFERENCES_PASSWORD,password).commit();
    }

    public String getPassword(){
        return getSharedPreferences().getString(PREFERENCES_PASSWORD,"");
    }

    public String getStationName(){
        return getSharedPreferences().getString(PREFERENCES_STATION_NAME,"");
    }

    public Boolean clearStationName() {
        return getSharedPreferences().edit().remove(PREFERENCES_STATION_NAME).commit();
    }

    public Boolean setHospitalName(String hospitalName) {
        return  getSharedPreferences().edit().putString(PREFERENCES_HOSPITAL_NAME,hospitalName).commit();
    }

    public String getHospitalName(){
        return getSharedPreferences().getString(PREFERENCES_HOSPITAL_NAME,"");
    }

    public Boolean clearHospitalName() {
        return getSharedPreferences().edit().remove(PREFERENCES_HOSPITAL_NAME).commit();
    }

    public Boolean setServerMode(String serverMode) {
        return  getSharedPreferences().edit().putString(PREFERENCES_SERVER_MODE,serverMode).commit();
    }

    public String getServerMode(){
        return getSharedPreferences().getString(PREFERENCES_SERVER_MODE,"");
    }

    /**
     * Clears user name, user token, station name, hospital name and the response token. It leaves
     * the location name, password, event token, image paths, title and server mode in place. It
     * always returns null, so its result cannot be chained.
     */
    public PreferencesManager clearPreferences() {
        // Each clear commits on its own, so this makes five separate writes in this order. A
        // failed write does not stop the later ones, and all five results are discarded.
        clearUserName();
        clearUserToken();
        clearStationName();
        clearHospitalName();
        clearResponse_token();
        return null;
    }
}
