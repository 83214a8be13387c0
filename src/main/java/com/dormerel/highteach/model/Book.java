package com.dormerel.highteach.model;

import com.dormerel.highteach.bean.TextBean;

/**
 * One searchable line of a textbook: its book (term), unit, tab (tag, 0 = word list) and
 * textbook version.
 */
public class Book extends TextBean {
	private int term;
	private int unit;
	private int tag;
	private int bookversion;
	private String topmenu;

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getBookversion() {
		return bookversion;
	}

	public void setBookversion(int bookversion) {
		this.bookversion = bookversion;
	}

	public String getTopmenu() {
		return topmenu;
	}

	public void setTopmenu(String topmenu) {
		this.topmenu = topmenu;
	}
}
