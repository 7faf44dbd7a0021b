package com.velrolor.app.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the active network through ConnectivityManager.
 */
public class NetworkUtils
{
	/**
	 * True when there is an active network that is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean isConnected(Context context)
	{
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
