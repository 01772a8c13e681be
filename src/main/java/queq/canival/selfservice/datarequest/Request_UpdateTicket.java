package queq.canival.selfservice.datarequest;

/**
 * Update-ticket request body: the reserve code of the ticket.
 */
public class Request_UpdateTicket {

	/**
	 * There is no getter, so only serialization by field name reads this field.
	 */
	private String reserve_code;

	public Request_UpdateTicket(String reserve_code) {
		this.reserve_code = reserve_code;
	}
}
