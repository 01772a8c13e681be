/*
 * Carries a queue number and queue time on top of Response_Return; both default to "". It matches
 * M_SubmitQueue's fields of the same names but has no waiting count.
 */
package queq.canival.selfservice.dataresponse;

import java.io.Serializable;

public class Response_SubmitQueue extends Response_Return implements Serializable {

	private String queue_number="";
	private String queue_datetime="";

	public String getQueue_number() {
		return queue_number;
	}
	public void setQueue_number(String queue_number) {
		this.queue_number = queue_number;
	}
	public String getQueue_datetime() {
		return queue_datetime;
	}
	public void setQueue_datetime(String queue_datetime) {
		this.queue_datetime = queue_datetime;
	}


}
