/*
 * Constants for the live-check protocol and its configuration: the default server port, the "||"
 * field separator, one-letter direction and message-type codes, and status and key words.
 */
package com.zentalin.eai.adapter.livecheck;

/**
 * LiveCheck Base 클래스에서 사용하는 상수를 정의한다
 */
public interface IConstantsLiveCheck {
  short LIVECHECK_SERVER_PORT = 3434;
  String LIVECHECK_INFO_DELIMETER = "||";
  String SERVER_SYMBOL = "S";
  String CLIENT_SYMBOL = "C";
  String REQUEST_SYMBOL = "R";
  String RESPONSE_SYMBOL = "A";
  String DISABLE = "Disable";
  String ENABLE = "Enable";
  String INFO_ERROR = "Info Fault";
  String SERVER_INFO = "SERVER_INFO";
  String RECEIVE_TYPE = "ReceiveType";
  short RETRY_COUNT = 5;
  String NORMAL = "NORMAL";
  String ERROR = "ERROR";
  String CONFIG = "config";
  String CFG = "cfg";
  String LIVECHECK = "livecheck";
}
