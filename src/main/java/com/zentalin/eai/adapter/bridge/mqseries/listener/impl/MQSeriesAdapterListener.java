/*
 * Listener whose onMessage does nothing, so any message delivered to it is dropped without
 * processing.
 */
package com.zentalin.eai.adapter.bridge.mqseries.listener.impl;

import com.ibm.mq.MQMessage;
import com.zentalin.eai.adapter.bridge.mqseries.listener.CubeListener;

public class MQSeriesAdapterListener implements CubeListener {

	public MQSeriesAdapterListener() {
		super();
	}

	public void onMessage(MQMessage msg) {
	}
}
