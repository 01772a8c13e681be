/*
 * Wraps one M_Version_Info inside an M_Return so both travel as a single serializable object.
 */
package queq.canival.selfservice.datapackage;

import java.io.Serializable;

import queq.canival.selfservice.datamodel.M_Return;
import queq.canival.selfservice.datamodel.M_Version_Info;

public class P_CurrentVersion extends M_Return implements Serializable {

    /**
     * Starts as a fresh M_Version_Info, so the getter does not return null unless the setter
     * stores null.
     */
    private M_Version_Info version_info = new M_Version_Info();

    public M_Version_Info getVersion_info() {
        return version_info;
    }

    public void setVersion_info(M_Version_Info version_info) {
        this.version_info = version_info;
    }
}
