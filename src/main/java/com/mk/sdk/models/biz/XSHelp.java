/*
 * Holds one help entry as a question string and its answer string, each with a plain getter and
 * setter.
 */
package com.mk.sdk.models.biz;

public class XSHelp {
	private String quetion;
	private String answer;

	/**
	 * 获取帮助问题的答案
	 * 
	 * @return
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * 获取帮助问题的描述信息
	 *
	 * @return
	 */
	public String getQuetion() {
		return quetion;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setQuetion(String quetion) {
		this.quetion = quetion;
	}

}
