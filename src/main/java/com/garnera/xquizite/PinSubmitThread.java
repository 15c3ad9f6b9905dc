package com.garnera.xquizite;

import com.garnera.settings.AppConstants;
import com.garnera.net.JsonHttp;

import org.json.JSONObject;

class PinSubmitThread extends Thread{
	final GCMIntentService service;
	
	//Class constructor
	PinSubmitThread(GCMIntentService service) {
		this.service=service;
	}
	
	//Method to send the device pin to the server
	public void run() {
		JSONObject request = new JSONObject();
		try {
			request.put("action", "iphonepin_insert");
			request.put("device", "AP");
			request.put("pin", AppConstants.registrationId);
			request.put("ver", AppConstants.versionName);
			
			JSONObject reply=null;
			// At most three posts are made. The loop stops on the first non-null reply, and any
			// exception ends the thread without a retry.
			byte retries=0;
			
			//Retry up to three times until a response arrives
			do {
				reply=JsonHttp.postJson(false, "http://www.quizhost.example/app/php/engine/index.php", request);
				retries++;
			} while (retries < 3 && reply == null);
		} catch (Exception e) {
			
		}
	}	
}
