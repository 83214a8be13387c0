/*
 * Holds one dictionary entry as the raw strings read from the word table. Every text getter except
 * getEnglish decodes its field through removeAndDecode: first URL-decoding as UTF-8, then shifting
 * each character back by one. Setters store their input unchanged, so this decoding runs again on
 * every read. termIndex and version are plain values with no decoding.
 */
package com.dormerel.highteach.search;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 词典词汇
 */
public class DictWord implements Serializable{
	
	/** 单词 */
	private String english;
	/** 音标 */
	private String yinbiao;
	/** 中文语义 */
	private String chinese;
	private String cihui;
	private String form;
	private String example;
	
	/** 用法 */
	private String useMethod;
	/** 解析 */
	private String analyse;
	/** 常见错误*/
	private String commonError;
	private String classic;
	
	private int termIndex;
	private int version;
	
	private boolean secret = true;

	/**
	 * Returns the stored value untouched, unlike the other text getters.
	 */
	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getYinbiao() {
		return removeAndDecode(yinbiao);
	}

	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}

	public String getChinese() {
		return removeAndDecode(chinese);
	}
	
	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getForm() {
		return removeAndDecode(form);
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getUseMethod() {
		return removeAndDecode(useMethod);
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public String getAnalyse() {
		return removeAndDecode(analyse);
	}

	public void setAnalyse(String analyse) {
		this.analyse = analyse;
	}

	public String getCommonError() {
		return removeAndDecode(commonError);
	}

	public void setCommonError(String commonError) {
		this.commonError = commonError;
	}

	public String getCihui() {
		return removeAndDecode(cihui);
	}

	public void setCihui(String cihui) {
		this.cihui = cihui;
	}

	public String getExample() {
		return removeAndDecode(example);
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getClassic() {
		return removeAndDecode(classic);
	}

	public void setClassic(String classic) {
		this.classic = classic;
	}
	
	public int getTermIndex() {
		return termIndex;
	}

	public void setTermIndex(int termIndex) {
		this.termIndex = termIndex;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Null or empty input returns "" without decoding. Example: a stored "cppl" has no escapes, so
	 * it decodes to itself, and the shift then gives "book". A '+' decodes to a space before the
	 * shift.
	 */
	public String removeAndDecode(String str) {
		if (str == null || str.length() == 0)
			return "";
		String strTmp = "";
		try {
			// If "utf-8" were unsupported, strTmp would stay "" and the result would be "".
			// Malformed percent escapes throw IllegalArgumentException, which is not caught here
			// and reaches the getter's caller.
			strTmp = URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		strTmp = removeSecret(strTmp);
		return strTmp;
	}
	
	/**
	 * 每个字符减1还原
	 */
	public String removeSecret(String str){
		if(str == null)
			return "";
        StringBuffer sb = new StringBuffer();
        char[] strNew = str.toCharArray();
        for(int i = 0; i < strNew.length; i++){
        	sb.append(""+(char)(strNew[i]-1));
        }
        return sb.toString();
	}
}
