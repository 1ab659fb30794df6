package com.zentalin.eai.adapter.sms;

import java.util.TimerTask;

/**
 * Removes one message text from SMSDestination's buffer of sent texts when its expiry time is up,
 * so the same text can be sent again.
 */
public class SMSBufferCleanTimer extends TimerTask {

	private SMSDestination m_destination;
	private String m_desc;

	public SMSBufferCleanTimer(SMSDestination destination, String desc) {
		m_destination = destination;
		m_desc = desc;
	}

	public void run() {
		m_destination.deleteDescriptionFromBuffer(m_desc);
	}
}
