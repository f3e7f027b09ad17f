package com.daltetec.lib.mytraffic.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The envelope every REST answer comes in: whether the call succeeded, a message from the server
 * and the payload, whose type is given when the response is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestResponse<T> {

	private boolean success;
	private String message;
	private T data;

	public RestResponse() {

	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RestResponse [success=" + success + ", message=" + message + ", data=" + data + "]";
	}
}
