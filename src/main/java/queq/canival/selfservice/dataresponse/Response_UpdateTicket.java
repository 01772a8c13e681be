package queq.canival.selfservice.dataresponse;

import java.io.Serializable;

/**
 * Answer of the update-ticket call: the result fields alone.
 */
public class Response_UpdateTicket extends Response_Return implements Serializable {
}
