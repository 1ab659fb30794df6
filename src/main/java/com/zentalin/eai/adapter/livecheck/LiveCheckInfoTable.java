/*
 * Holds the seven string fields of one live-check record, in the order LiveCheck writes and parses
 * them; values are set only by the constructor and read through getters.
 */
package com.zentalin.eai.adapter.livecheck;

public class LiveCheckInfoTable {
  private String m_linkName = null;
  private String m_name = null;
  private String m_type = null;
  private String m_ip = null;
  private String m_status = null;
  private String m_lqCount = null;
  private String m_value = null;
  
  /**
   * Leaves every field null; LiveCheck.createMessage would write each one as the text "null".
   */
  public LiveCheckInfoTable() {}
  
  public LiveCheckInfoTable(String linkName, String name, String type,
                            String ip, String status, String lqCount,
                            String value) { 
    m_linkName = linkName;
    m_name = name;
    m_type = type;
    m_ip = ip;
    m_status = status;
    m_lqCount = lqCount;
    m_value = value;
  }
  
  public String getLinkName() {
    return m_linkName;
  }
  public String getName() {
    return m_name;
  }
  public String getType() {
    return m_type;
  }
  public String getIP() {
    return m_ip;
  }
  public String getStatus() {
    return m_status;
  }
  public String getLQCount() {
    return m_lqCount;
  }
  public String getValue() {
    return m_value;
  }
}
