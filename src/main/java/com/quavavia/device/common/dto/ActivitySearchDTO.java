/*
 * Carries search criteria: a date kept as text, a day count, and an automated-schedule value that
 * its is-getter returns as a long; both numbers start at 0.
 */
package com.quavavia.device.common.dto;

public class ActivitySearchDTO extends BaseDTO {
	private String date;
	private long automatedSchedule = 0;
	private int days = 0;

	public String getDate() {
		return date;
	}

	public long isAutomatedSchedule() {
		return automatedSchedule;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAutomatedSchedule(long automatedSchedule) {
		this.automatedSchedule = automatedSchedule;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
