/*
 * Keeps a second set of settings (tokens, login data, server mode, version and printer state) in
 * its own private preferences file, separate from PreferencesManager's. Each instance opens the
 * file in its constructor, and URLRequest creates a new instance on every call to read the server
 * mode that chooses the demo or live endpoints. Every writer commits synchronously but returns
 * true whatever commit reports. Readers fall back to an empty string, false, or a fixed printer
 * name when a key is absent.
 */
package queq.canival.selfservice.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    /**
     * Used only by the constructor to open mPref.
     */
    Context context;
    SharedPreferences mPref;

    /**
     * These names are public and assignable, so the value of prefName when an instance is
     * constructed decides which file that instance opens.
     */
    public static String prefName = "QUEQ_STAFF";
    public static String PREF_SERVER_MODE = "PREF_SERVER_MODE";
    public static String PREF_VERSION_UPDATE = "PREF_VERSION_UPDATE";
    public static String PREF_DATA_LOGIN = "PREF_DATA_LOGIN";
    public static String PREF_USER_TOKEN_SOCKET = "PREF_USER_TOKEN_SOCKET";
    public static String PREF_BOARD_TOKEN = "PREF_BOARD_TOKEN";
    public static String PREF_USER_TOKEN = "PREF_USER_TOKEN";
    public static String PREF_PRINTER_NAME = "PREF_PRINTER_NAME";
    public static String PREF_STATUS_PRINTER = "PREF_STATUS_PRINTER";


    public SharedPref(Context context) {
        this.context = context;
        mPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public Boolean insertBoardToken(String board_token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_BOARD_TOKEN, board_token);
        // The write finishes before the method returns, but commit's success flag is dropped and
        // true is returned even if the write failed.
        editor.commit();
        return true;
    }

    public String getBoardToken() {
        return mPref.getString(PREF_BOARD_TOKEN, "");
    }

    public Boolean deleteBoardToken() {
        // Removing a key that is not present does no harm and still returns true.
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_BOARD_TOKEN);
            editor.commit();
        }
        return true;
    }

    public Boolean insertUserTokenSocket(String User_token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_USER_TOKEN_SOCKET, User_token);
        editor.commit();
        return true;
    }

    public String getUserTokenSocket() {
        return mPref.getString(PREF_USER_TOKEN_SOCKET, "");
    }

    public Boolean deleteUserTokenSocket() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_USER_TOKEN_SOCKET);
            editor.commit();
        }
        return true;
    }

    public Boolean insertUserToken(String User_token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_USER_TOKEN, User_token);
        editor.commit();
        return true;
    }

    public String getUserToken() {
        return mPref.getString(PREF_USER_TOKEN, "");
    }

    public Boolean deleteUserToken() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_USER_TOKEN);
            editor.commit();
        }
        return true;
    }

    /**
     * Stores login data as one string; anything kept here must be serialised by the caller, and
     * getDataLogin returns "" when nothing is saved.
     */
    public Boolean insertDataLogin(String dataLogin) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_DATA_LOGIN, dataLogin);
        editor.commit();
        return true;
    }

    public String getDataLogin() {
        return mPref.getString(PREF_DATA_LOGIN, "");
    }

    public Boolean deleteDataLogin() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_DATA_LOGIN);
            editor.commit();
        }
        return true;
    }

    /**
     * URLRequest compares the stored server mode against "DEMO".
     */
    public Boolean insertServerMode(String serverMode) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_SERVER_MODE, serverMode);
        editor.commit();
        return true;
    }

    /**
     * Returns "" when unset. URLRequest treats "" as the live server, because only an exact "DEMO"
     * selects the demo URLs.
     */
    public String getServerMode() {
        return mPref.getString(PREF_SERVER_MODE, "");
    }

    public Boolean deleteServerMode() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_SERVER_MODE);
            editor.commit();
        }
        return true;
    }

    public Boolean insertVersionUpdate(String version) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_VERSION_UPDATE, version);
        editor.commit();
        return true;
    }

    public String getVersionUpdate() {
        return mPref.getString(PREF_VERSION_UPDATE, "");
    }

    public Boolean deleteVersionUpdate() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_VERSION_UPDATE);
            editor.commit();
        }
        return true;
    }

    public Boolean getStatusPrinter() {
        // Returns false until setStatusPrinter has stored a value.
        return mPref.getBoolean(PREF_STATUS_PRINTER, false);
    }

    /**
     * The boxed Boolean is unboxed by putBoolean, so a null argument throws NullPointerException
     * before anything is written.
     */
    public Boolean setStatusPrinter(Boolean status) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(PREF_STATUS_PRINTER, status);
        editor.commit();
        return true;
    }

    public String getPrinterName() {
        // Returns the fixed default name whenever the key is absent, including right after
        // deletePrinterName.
        return mPref.getString(PREF_PRINTER_NAME, "SRP-352plusIII");
    }

    public Boolean deletePrinterName() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_PRINTER_NAME);
            editor.commit();
        }
        return true;
    }
}
