package queq.canival.selfservice.datarequest;

/**
 * Ticket request body: the booking code (empty for a walk-in), the event code and the channel.
 */
public class Request_TicketBySelf {

	/**
	 * There are no getters, so only serialization by field name reads these fields.
	 */
	private String code;
	private String event_code;
	private String channel;

	public Request_TicketBySelf(String code, String event_code, String channel) {
		this.code = code;
		this.event_code = event_code;
		this.channel = channel;
	}
}
