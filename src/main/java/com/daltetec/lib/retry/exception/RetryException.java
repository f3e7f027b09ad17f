/*
 * Checked exception carrying a message, a code and an optional sub-code; the two-argument
 * constructor leaves the sub-code null.
 */
package com.daltetec.lib.retry.exception;

public final class RetryException extends Exception {
	
	public RetryException(String detailMessage, Integer code) {
		super(detailMessage);
		this.code = code;
	}
	
	public RetryException(String detailMessage, Integer subCode, Integer code) {
		super(detailMessage);
		this.code = code;
		this.subCode = subCode;
	}
	
	private Integer subCode;
	
	private Integer code;

	public Integer getSubCode() {
		return subCode;
	}
	
}
