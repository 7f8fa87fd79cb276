/*
 * Response envelope: ret 0 means success, msg holds the reason otherwise.
 */
package com.obsalio.bean;

public class ObjectBean<T> {

	private int ret;
	private String msg;
	public T data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
