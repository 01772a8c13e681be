/*
 * Carries the result of a token request on top of Response_Return: a token, event and location
 * names, image paths, a verify flag, a title and a list of Response_lstChannel entries. The token
 * and the two names start as "", while the other strings and the channel list start as null.
 * barcode_length is static, so it is one value shared by every instance rather than part of a
 * single response.
 */
package queq.canival.selfservice.dataresponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_Token extends Response_Return implements Serializable{
		/**
		 * Only these three strings have "" defaults, so their getters never return null unless a
		 * setter stores it.
		 */
		private String token = "";
		private String event_name="";
		private String location_name="";

	    /**
	     * Null until setLstChannel is called; the getter returns the stored list itself, so
	     * changes to it show up in this object.
	     */
	    private ArrayList<Response_lstChannel> lstChannel;
		/**
		 * Static: a value set through any instance is seen by all of them, the last call wins, and
		 * Java serialization does not write it with an instance.
		 */
		private static int barcode_length;
	    private String event_code;
	    private String img_path_logo;
	    private String img_path_footer;
	    private String img_path_printer;
	    private boolean verify_code_flag;
	    private String title_selfservice;

	    public String getEvent_code() {
	        return event_code;
	    }

	    public void setEvent_code(String event_code) {
	        this.event_code = event_code;
	    }

	    public String getImg_path_logo() {
	        return img_path_logo;
	    }

	    public void setImg_path_logo(String img_path_logo) {
	        this.img_path_logo = img_path_logo;
	    }

	    public String getImg_path_footer() {
	        return img_path_footer;
	    }

	    public void setImg_path_footer(String img_path_footer) {
	        this.img_path_footer = img_path_footer;
	    }

	    public String getImg_path_printer() {
	        return img_path_printer;
	    }

	    public void setImg_path_printer(String img_path_printer) {
	        this.img_path_printer = img_path_printer;
	    }

	    public boolean isVerify_code_flag() {
	        return verify_code_flag;
	    }

	    public void setVerify_code_flag(boolean verify_code_flag) {
	        this.verify_code_flag = verify_code_flag;
	    }

	    public ArrayList<Response_lstChannel> getLstChannel() {
	        return lstChannel;
	    }

	    public void setLstChannel(ArrayList<Response_lstChannel> lstChannel) {
	        this.lstChannel = lstChannel;
	    }

	    /**
	     * Static, so it is read through the class and returns whatever value was last stored by
	     * any instance, or 0 if none.
	     */
	    public static int getBarcode_length() {
	        return barcode_length;
	    }

	    /**
	     * Although called on an instance, it writes the shared static field, changing the value
	     * every Response_Token reports.
	     */
	    public void setBarcode_length(int barcode_length) {
	    	Response_Token.barcode_length = barcode_length;
	    }

	    public String getTitle_selfservice() {
	        return title_selfservice;
	    }

	    public void setTitle_selfservice(String title_selfservice) {
	        this.title_selfservice = title_selfservice;
	    }


		public void setToken(String token){
			this.token = token;
		}
		public String getToken(){
			return this.token;
		}

	    public String getEvent_name() {
			return event_name;
		}

		public void setEvent_name(String event_name) {
			this.event_name = event_name;
		}

		public String getLocation_name() {
			return location_name;
		}

		public void setLocation_name(String location_name) {
			this.location_name = location_name;
		}



}
