/*
 * Shared constants for the socket adapter: message separators, ten-character ack codes,
 * request-type letters with numeric twins, channel access options, reply codes, default server
 * settings and property key names. NetworkService reads a ten-byte header whose first byte can
 * carry one of these type letters and whose next eight bytes hold the decimal body length.
 */
package com.zentalin.eai.adapter.sock;

public interface ISockConstants {
	// 소켓을 이용한 데이터와 Ack메시지 구분을 위한 SEPERATE 문자열
	public static final String SOCK_DATA_SEPERATE						="{";
	public static final String SOCK_MSG_SEPERATE						=";;";
	
	// 소켓 전송시 응답 메시지
	public static final String SOCK_ACK_SET_ERROR						="0000000007";
	public static final String SOCK_ACK_OK									="0000000000";
	public static final String SOCK_ACK_LINK_NAME_ERROR			="0000000007";
	public static final String SOCK_ACK_LOOKUP_ERROR				="0000000008";
	public static final String SOCK_ACK_SEND_ERROR					="0000000002";
	public static final String SOCK_ACK_CREATE_SESSION_ERROR= "0000000009";
	public static final String SOCK_ACK_GET_SESSION_ERROR		= "0000000002";
	
	// 소켓 전송시 구별 문자열
	public static final String SOCK_SEND_TYPE								= "S";
	public static final short  SOCK_SEND_TYPE_NUM						= 1;
	public static final String SOCK_RECEIVE_TYPE						= "R";
	public static final short  SOCK_RECEIVE_TYPE_NUM				= 2;
	public static final String SOCK_ACK_TYPE								= "A";
	public static final short  SOCK_ACK_TYPE_NUM						= 3;
	public static final String SOCK_EVENT_TYPE							= "E";
	public static final short  SOCK_EVENT_TYPE_NUM					= 4;
	public static final String SOCK_PING_TYPE								= "P";
	public static final short  SOCK_PING_TYPE_NUM					= 5;
	
	// 소켓 채널 접근권한
	public static final short SOCK_OP_R = 0;
	public static final short SOCK_OP_W = 1;
	public static final short SOCK_OP_RW = 2;	
	
	// 응답 메시지 구분값
	public static final int SOCK_REPLY_OK 					= 0;
	public static final int SOCK_REPLY_SET_ERROR 		= 2;
	public static final int SOCK_REPLY_ROLLBACK			= 3;
	public static final int SOCK_REPLY_EVENT				= 4;
	public static final int SOCK_REPLY_GET					= 5;
	
	// 소켓서버 포트
	public static final int SOCK_SERVICE_PORT				= 3334;
	public static final int SOCK_CLIENT_COUNT				= 3;
	
	// EAIFrame Property Filed Name
	public static final String CHANNEL_SERVER_PORT				= "CHANNEL_SERVER_PORT";
	public static final String CHANNEL_SERVER_CLIENT_COUNT = "CHANNEL_SERVER_CLIENT_COUNT";
	public static final String CHANNEL_SERVER_HOST_NAME		= "CHANNEL_SERVER_HOST_NAME";
	/**
	 * The key string here is RECONNECT_INTERVAL, without the CHANNEL_ prefix that the constant's
	 * name carries.
	 */
	public static final String CHANNEL_RECONNECT_INTERVAL	= "RECONNECT_INTERVAL";
	public static final String CHANNEL_SERVER_TIMEOUT			= "CHANNEL_SERVER_TIMEOUT";
}
