/*
 * Bundles the five string values sent for a login, all set at once through the only constructor
 * and changeable afterwards through setters.
 */
package queq.canival.selfservice.datarequest;

public class Request_Login_Avatar {

	private String login_type="";
	private String login_name="";
	private String password="";
	private String board_token="";
	private String event_token="";

	/**
	 * Arguments are taken in the order type, name, password, board token, event token; a null
	 * argument replaces the "" default with null.
	 */
	public Request_Login_Avatar(String login_type,String login_name,String password,String board_token,String event_token){
		this.login_type = login_type;
		this.login_name = login_name;
		this.password = password;
		this.board_token = board_token;
		this.event_token = event_token;

	}

	public String getLogin_type() {
		return login_type;
	}
	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getBoard_token() {
		return board_token;
	}
	public void setBoard_token(String board_token) {
		this.board_token = board_token;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEvent_token() {
		return event_token;
	}
	public void setEvent_token(String event_token) {
		this.event_token = event_token;
	}


}
