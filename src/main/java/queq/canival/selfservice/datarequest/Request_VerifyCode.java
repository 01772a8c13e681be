package queq.canival.selfservice.datarequest;

/**
 * Verify-code request body: the channel ("Self_" plus its key, or "Self") and the typed code.
 */
public class Request_VerifyCode {

	/**
	 * For example, "Self_A1" for the channel with key A1, or "Self" for walk-in.
	 */
	private String channel_key;
	private String code;

	public Request_VerifyCode(String channel_key, String code) {
		this.channel_key = channel_key;
		this.code = code;
	}
}
