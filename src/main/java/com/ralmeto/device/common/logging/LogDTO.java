/*
 * Holds one log entry (level letter, tag, message and an optional throwable) and renders it as
 * text. toString joins the fields with colons. When a throwable is set, it adds the throwable's
 * message and its toString text. It then cuts the result to MAX_LOG_LENGTH characters.
 */
package com.ralmeto.device.common.logging;

public class LogDTO {
	/**
	 * Not final, so changing it changes the cut-off for every later toString call on any instance.
	 */
	public static int MAX_LOG_LENGTH=1000;
	public String tag;
	public String message;
	public Throwable t;
	public char level;
	
	public LogDTO(char level, String tag,String message, Throwable t) {
		this.tag = tag;
		this.message = message;
		this.t = t;
		this.level = level;
	}

	public String getTag() {
		return tag;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getT() {
		return t;
	}

	public char getLevel() {
		return level;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setT(Throwable t) {
		this.t = t;
	}

	public void setLevel(char level) {
		this.level = level;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(level);
		sb.append(":");
		sb.append(tag);
		sb.append(":");
		sb.append(message);
		if(t != null){
			sb.append(":");
			sb.append(getMessage(t));
			sb.append("\nStack Trace:\n");
			sb.append(getStackTrace(t));
		}
		
		String tempStr = sb.toString();
		// For example, a 1500-character result keeps only its first 1000 characters, which can cut
		// off the stack trace part.
		if(tempStr.length() > MAX_LOG_LENGTH){
			tempStr = tempStr.substring(0, MAX_LOG_LENGTH);
		}
		return tempStr;
	}

	/**
	 * Returns only Throwable.toString, which gives the class name and message, with no stack
	 * frames.
	 */
	public String getStackTrace(Throwable t) {
		return t.toString();
	}

	public String getMessage(Throwable t) {
		String tmpMessage = t.getMessage();
		// Falls back to toString when the message is null or empty, so the text after the colon is
		// never blank.
		if(tmpMessage == null || tmpMessage.length() == 0){
			tmpMessage = t.toString();
		}
		return tmpMessage;
	}
}
