/*
 * Carries a round date string and an availability flag on top of Response_Return. The date
 * defaults to "" and the flag to false.
 */
package queq.canival.selfservice.dataresponse;

import java.io.Serializable;

public class Response_VerifyCode extends Response_Return implements Serializable {

	private String round_date="";
	/**
	 * Read back through is_avaliable() and written through setIs_avaliable(); false until set.
	 */
	private boolean is_avaliable=false;

	public String getRound_date() {
		return round_date;
	}

	public void setRound_date(String round_date) {
		this.round_date = round_date;
	}

	public boolean is_avaliable() {
		return is_avaliable;
	}

	public void setIs_avaliable(boolean is_avaliable) {
		this.is_avaliable = is_avaliable;
	}


}
