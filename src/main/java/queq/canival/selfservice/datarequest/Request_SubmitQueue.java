/*
 * Holds a single citizen_id string, set through the constructor and replaceable through the
 * setter.
 */
package queq.canival.selfservice.datarequest;

public class Request_SubmitQueue {

	private String citizen_id="";

	public Request_SubmitQueue(String citizen_id){
		this.citizen_id = citizen_id;
	}

	public String getCitizen_id() {
		return citizen_id;
	}

	public void setCitizen_id(String citizen_id) {
		this.citizen_id = citizen_id;
	}
}
