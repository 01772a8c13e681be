package queq.canival.selfservice.datamodel;

import java.io.Serializable;

/**
 * Version information held by P_CurrentVersion; no members are read.
 */
public class M_Version_Info implements Serializable {
}
