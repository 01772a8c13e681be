package queq.canival.selfservice.datamodel;

import java.io.Serializable;

/**
 * Base of the data classes that extend it; it adds no members of its own.
 */
public class M_Return implements Serializable {
}
