/*
 * Callback contract that receives a parsed JSON result, or the exception raised while getting it.
 */
package com.soldeno.hifusion.listener;

import org.json.JSONObject;

public interface BruceRequestListener {
	
	void onComplete(JSONObject json) throws Exception;
	
	void handleException(Exception e);
}
