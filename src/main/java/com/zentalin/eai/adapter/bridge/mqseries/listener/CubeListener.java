/*
 * Callback contract through which a received MQ message is handed to a processor.
 */
package com.zentalin.eai.adapter.bridge.mqseries.listener;

import com.ibm.mq.MQMessage;

public interface CubeListener {

	public void onMessage(MQMessage om) throws Exception;
}
