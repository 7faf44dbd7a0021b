/*
 * Callback that receives the text of a finished request.
 */
package com.velrolor.app.android.network;

public interface ResultListener
{
	public void onResult(String aResult);	
}
