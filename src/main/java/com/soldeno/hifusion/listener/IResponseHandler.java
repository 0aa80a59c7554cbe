/*
 * Callback contract that takes an untyped response object, or an untyped error object on failure.
 */
package com.soldeno.hifusion.listener;

public interface IResponseHandler {
	public void handleResponse(Object obj);
	public void handleException(Object obj);
	
}
