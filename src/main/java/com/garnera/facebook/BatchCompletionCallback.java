/*
 * Reports login success to the owner's LoginListener once the profile and friends batch completes,
 * whatever the individual requests returned; a listener must already be set.
 */
package com.garnera.facebook;

import com.facebook.GraphRequestBatch;

class BatchCompletionCallback implements GraphRequestBatch.Callback{

	final FacebookManager owner;

	BatchCompletionCallback(FacebookManager owner){
		this.owner = owner;
	}

	@Override
	public void onBatchCompleted(GraphRequestBatch batch) {
		this.owner.loginListener.onLoginResult(true);
	}
}
