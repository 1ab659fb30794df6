// Stand-in for com.ibm.mq.MQException (IBM MQ client): an MQ call failure with its completion code
// (2 failed) and reason code (2033 no message available, 2018 connection gone, 2019 queue closed,
// 2195 file error of the folder queue manager).
package com.ibm.mq;

public class MQException extends Exception {

	public int completionCode;
	public int reasonCode;

	public MQException(int p_completionCode, int p_reasonCode, Object p_source) {
		super("MQ CALL FAILED, COMPLETION CODE " + p_completionCode + ", REASON " + p_reasonCode + " :: " + p_source);
		completionCode = p_completionCode;
		reasonCode = p_reasonCode;
	}
}
