package queq.canival.selfservice.dataresponse;

import java.io.Serializable;

/**
 * Result fields that every ticket API answer carries; CheckResult reads return_code.
 */
public class Response_Return implements Serializable {

	/**
	 * This is a string, not a number. The login answer is "0000", so leading zeros count.
	 */
	private String return_code;
	private String return_message;

	public String getReturn_code() {
		return return_code;
	}
	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}
	public String getReturn_message() {
		return return_message;
	}
	public void setReturn_message(String return_message) {
		this.return_message = return_message;
	}
}
