/*
 * Holds the details of one booking ticket on top of Response_Return. Its fields are public and
 * also reachable through getter and setter pairs, so callers may read or write either way with the
 * same effect. No field has an initializer, so each String is null and amount_booking is 0 until
 * something assigns them.
 */
package queq.canival.selfservice.dataresponse;

import java.io.Serializable;

public class Response_TicketBySelf extends Response_Return implements Serializable {

	/**
	 * The constructor sets nothing, leaving every field at its Java default of null or 0.
	 */
	public Response_TicketBySelf(){
	}


	//ใส่ข้อมูลเพิ่มเติม
	public String reserve_code ;
	/**
	 * Because the fields are public, a direct write bypasses the setters; the two routes store
	 * into the same field.
	 */
	public String event_name;
	public String board_location;
	public String round_date;
	public String round_time;
	/**
	 * amount_booking is the only numeric field and reads 0 when never assigned.
	 */
	public int amount_booking;
	public String color_code;
	public String code;
	public String reserve_date;
	public String reserve_time;
	public String note;
	/**
	 * full_round_time is stored as its own string; nothing here derives it from round_date or
	 * round_time.
	 */
	public String full_round_time;
	public String getReserve_code() {
		return reserve_code;
	}
	public void setReserve_code(String reserve_code) {
		this.reserve_code = reserve_code;
	}
	public String getEvent_name() {
		return event_name;
	}
	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}
	public String getBoard_location() {
		return board_location;
	}
	public void setBoard_location(String board_location) {
		this.board_location = board_location;
	}
	public String getRound_date() {
		return round_date;
	}
	public void setRound_date(String round_date) {
		this.round_date = round_date;
	}
	public String getRound_time() {
		return round_time;
	}
	public void setRound_time(String round_time) {
		this.round_time = round_time;
	}
	public int getAmount_booking() {
		return amount_booking;
	}
	public void setAmount_booking(int amount_booking) {
		this.amount_booking = amount_booking;
	}
	public String getColor_code() {
		return color_code;
	}
	public void setColor_code(String color_code) {
		this.color_code = color_code;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getReserve_date() {
		return reserve_date;
	}
	public void setReserve_date(String reserve_date) {
		this.reserve_date = reserve_date;
	}


	public String getReserve_time() {
		return reserve_time;
	}
	public void setReserve_time(String reserve_time) {
		this.reserve_time = reserve_time;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getFull_round_time() {
		return full_round_time;
	}
	public void setFull_round_time(String full_round_time) {
		this.full_round_time = full_round_time;
	}




}
