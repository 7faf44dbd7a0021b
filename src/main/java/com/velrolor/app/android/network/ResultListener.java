package com.velrolor.app.android.network;

/**
 * Receives either the response body text or the no-content message string.
 */
public abstract interface ResultListener
{
	public abstract void onResult(String aResult);	
}
