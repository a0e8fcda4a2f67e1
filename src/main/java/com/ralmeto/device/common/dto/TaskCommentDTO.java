package com.ralmeto.device.common.dto;

public class TaskCommentDTO extends BaseDTO {

	private static final long serialVersionUID = 2663495278461864L;

	private String comment;

	private String commentatorName;

	private long time;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentatorName() {
		return commentatorName;
	}

	public void setCommentatorName(String commentatorName) {
		this.commentatorName = commentatorName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
