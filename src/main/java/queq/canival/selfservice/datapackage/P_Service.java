/*
 * Carries a list of M_Service entries on top of M_Result as one serializable object.
 */
package queq.canival.selfservice.datapackage;

import java.io.Serializable;
import java.util.ArrayList;

import queq.canival.selfservice.datamodel.M_Result;
import queq.canival.selfservice.datamodel.M_Service;

public class P_Service extends M_Result implements Serializable {

    private ArrayList<M_Service> service_list = new ArrayList<>();

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's list.
     */
    public ArrayList<M_Service> getService_list() {
        return service_list;
    }

    public void setService_list(ArrayList<M_Service> service_list) {
        this.service_list = service_list;
    }
}
