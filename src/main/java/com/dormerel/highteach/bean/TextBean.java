package com.dormerel.highteach.bean;

/**
 * One line of a textbook raw file: its English and its Chinese.
 */
public class TextBean {
	private String english;
	private String chinese;

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
}
