/*
 * Describes one service entry as five mutable values with matching getters and setters. Strings
 * default to "" and ints to 0, so an entry missing values still reads without nulls.
 */
package queq.canival.selfservice.datamodel;

import java.io.Serializable;

/**
 * Unlike M_BoardDetail or M_Login it does not extend M_Result, so it holds only its own fields;
 * P_Service keeps a list of these.
 */
public class M_Service implements Serializable {

    private int service_id = 0;
    private int icon_id = 0;
    private String service_name = "";
    private String prefix = "";
    private int queue_waiting = 0;

    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getQueue_waiting() {
        return queue_waiting;
    }

    public void setQueue_waiting(int queue_waiting) {
        this.queue_waiting = queue_waiting;
    }
}
