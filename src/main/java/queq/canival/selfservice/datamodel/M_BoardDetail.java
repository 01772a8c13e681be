/*
 * Holds one board's settings as plain mutable fields behind getter and setter pairs, and extends
 * M_Result, so an instance carries whatever M_Result holds alongside these values. Each field
 * starts at an empty string or zero, so a value never set reads as "" or 0 rather than null,
 * unless a setter is later given null. Implementing Serializable lets instances go through Java
 * serialization.
 */
package queq.canival.selfservice.datamodel;

import java.io.Serializable;

public class M_BoardDetail extends M_Result implements Serializable {

    private String board_name = "";
    private String location_name = "";
    /**
     * The *_flag fields are plain ints with no range check, so a setter stores any value it is
     * given and 0 stands for "never set".
     */
    private int limit_area_flag = 0;
    /**
     * The two language ids are stored independently; nothing here checks or links one against the
     * other.
     */
    private int language_id = 0;
    private int language2_id = 0;
    /**
     * Queue start and end times stay raw strings with no parsing or ordering check, so an end
     * earlier than the start is kept as given.
     */
    private String queue_time_start = "";
    private String queue_time_end = "";
    private int show_signage_flag = 0;
    private int show_wait_time_flag = 0;
    private int show_after_commit_flag = 0;
    private int company_id = 0;
    private int public_flag = 0;
    /**
     * user_type is an int here, while M_Login keeps a field of the same name as a String, so
     * copying it between the two needs a conversion.
     */
    private int user_type = 0;
    /**
     * The printer logo URL and printer text also appear in M_Login with the same names and String
     * types.
     */
    private String printer_logo_url = "";
    private String printer_text = "";

    public String getBoard_name() {
        return board_name;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public int getLimit_area_flag() {
        return limit_area_flag;
    }

    public void setLimit_area_flag(int limit_area_flag) {
        this.limit_area_flag = limit_area_flag;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

    public int getLanguage2_id() {
        return language2_id;
    }

    public void setLanguage2_id(int language2_id) {
        this.language2_id = language2_id;
    }

    public String getQueue_time_start() {
        return queue_time_start;
    }

    public void setQueue_time_start(String queue_time_start) {
        this.queue_time_start = queue_time_start;
    }

    public String getQueue_time_end() {
        return queue_time_end;
    }

    public void setQueue_time_end(String queue_time_end) {
        this.queue_time_end = queue_time_end;
    }

    public int getShow_signage_flag() {
        return show_signage_flag;
    }

    public void setShow_signage_flag(int show_signage_flag) {
        this.show_signage_flag = show_signage_flag;
    }

    public int getShow_wait_time_flag() {
        return show_wait_time_flag;
    }

    public void setShow_wait_time_flag(int show_wait_time_flag) {
        this.show_wait_time_flag = show_wait_time_flag;
    }

    public int getShow_after_commit_flag() {
        return show_after_commit_flag;
    }

    public void setShow_after_commit_flag(int show_after_commit_flag) {
        this.show_after_commit_flag = show_after_commit_flag;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getPublic_flag() {
        return public_flag;
    }

    public void setPublic_flag(int public_flag) {
        this.public_flag = public_flag;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getPrinter_logo_url() {
        return printer_logo_url;
    }

    public void setPrinter_logo_url(String printer_logo_url) {
        this.printer_logo_url = printer_logo_url;
    }

    public String getPrinter_text() {
        return printer_text;
    }

    public void setPrinter_text(String printer_text) {
        this.printer_text = printer_text;
    }
}
