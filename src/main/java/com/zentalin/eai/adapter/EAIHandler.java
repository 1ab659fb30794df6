package com.zentalin.eai.adapter;

import com.zentalin.eai.adapter.common.IReturnCodes;
import com.zentalin.eai.adapter.common.ReceivedDataStructure;

/**
 * AdapterHandler for user programs that receive one message at a time: receiveData keeps the last
 * received interface id and data, and HandleReturnValue reports the user's handling result.
 */
public class EAIHandler extends AdapterHandler {
	private String m_receiveData = null;
	private String m_receiveIFD = null;

	/**
	 * @return IReturnCodes receive code (REC_SUCCESS, REC_TIMEOUT, ...)
	 */
	public int receiveData(int timeout) {
		ReceivedDataStructure received = receive(timeout);
		m_receiveData = received.getData();
		m_receiveIFD = received.getInterfaceid();
		return received.getReturnCode();
	}

	public String getReceiveData() {
		return m_receiveData;
	}

	public String getReceiveIFD() {
		return m_receiveIFD;
	}

	/**
	 * A result of REC_SUCCESS commits the received message; any other puts it back.
	 */
	public int HandleReturnValue(int result) {
		if (result == IReturnCodes.REC_SUCCESS)
			return commit();
		return rollback();
	}
}
