package com.zentalin.eai.adapter;

/**
 * Implemented by a user program that takes the data an adapter receives (AUTO_LAUNCH with
 * DESTINATION_TYPE UAP). The returned code tells the adapter whether the data was taken.
 */
public interface IAdapterDataListener {
	public int onData(String interfaceId, String data, int code);
}
