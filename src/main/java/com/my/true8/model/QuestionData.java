package com.my.true8.model;

/**
 * One question of the bank, as the quiz server sends it. type "0" is truth, "1" risk.
 */
public class QuestionData {
	private int id;
	private String type;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
