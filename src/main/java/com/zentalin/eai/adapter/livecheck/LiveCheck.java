/*
 * Builds and parses the live-check text message: a 10-character header followed by a body of
 * records separated by "||". createLCMessage builds the body, then passes its length and record
 * count to createHeader; parseLCMessage reads the count back from the header and splits the body
 * into seven-field LiveCheckInfoTable records.
 */
package com.zentalin.eai.adapter.livecheck;

import com.zentalin.eai.adapter.lq.util.PrintfFormat;

import java.util.LinkedList;
import java.util.StringTokenizer;

public class LiveCheck {
  
  public LiveCheck() {}
  
  /**
   * The body is built first because the header needs its length; if a step throws, the unset part
   * is appended as the text "null".
   */
  public String createLCMessage(String direction,
                                String messageType,
                                LinkedList list) {
    String header = null;
    String data = null;
    try {
      data = createMessage(list);
      header = createHeader(direction, messageType, data.length(), list.size());
    } catch(Exception e) {
      System.out.print("LiveCheck[30]");
    }
    return new StringBuffer().append(header).append(data).toString();
  }

  /**
   * One record gives "||a||b||c||d||e||f||g||"; null fields become the text "null" and an empty
   * list gives just "||".
   */
  public String createMessage(LinkedList list) {
    String delimeter = "||";
    String message = "||";
    String linkName = null;
    String name = null;
    String type = null;
    String ip = null;
    String status = null;
    String lqCount = null;
    String value = null;
    
    for(int i=0; i < list.size(); i++) {
      LiveCheckInfoTable liveCheckInfoTable = (LiveCheckInfoTable)list.get(i);
      linkName = liveCheckInfoTable.getLinkName();
      name = liveCheckInfoTable.getName();
      type = liveCheckInfoTable.getType();
      ip = liveCheckInfoTable.getIP();
      status = liveCheckInfoTable.getStatus();
      lqCount = liveCheckInfoTable.getLQCount();
      value = liveCheckInfoTable.getValue();
      message = new StringBuffer().append(message).append(linkName)
          .append(delimeter).append(name)
          .append(delimeter).append(type)
          .append(delimeter).append(ip)
          .append(delimeter).append(status)
          .append(delimeter).append(lqCount)
          .append(delimeter).append(value)
          .append(delimeter).toString();
    }
    return message;
  }
  
  /**
   * Same layout with only name and value per record, for example "||n||v||".
   */
  public String createRequestMessage(LinkedList list) {
    String delimeter = "||";
    String message = "||";
    String name = null;
    String value = null;
    
    for(int i=0; i < list.size(); i++) {      
      LiveCheckInfoTable liveCheckInfoTable = (LiveCheckInfoTable)list.get(i);
      name = liveCheckInfoTable.getName();
      value = liveCheckInfoTable.getValue();
      message = new StringBuffer().append(message).append(name)
          .append(delimeter).append(value)
          .append(delimeter).toString();
    }
    return message;
  }
  
  /**
   * Offsets: direction at 0, four-digit length at 1-4, type at 5, two-digit count at 6-7, "00" at
   * 8-9, so "C", "R", length 28 and one record give "C0028R0100". This holds only for
   * one-character codes, a length up to 9999 and a count up to 99.
   */
  public String createHeader(String direction,
                             String messageType,
                             int messageLength,
                             int infoCount) {
    
    String header = null;
    try {
      StringBuffer buffer = new StringBuffer(10);
      PrintfFormat pf4 = new PrintfFormat("%04d");
      PrintfFormat pf8 = new PrintfFormat("%s");
      PrintfFormat pf2 = new PrintfFormat("%02d");
      
      buffer.insert(0, pf8.sprintf(direction));
      buffer.insert(1, pf4.sprintf(messageLength));    
      buffer.insert(5, pf8.sprintf(messageType));
      buffer.insert(6, pf2.sprintf(infoCount));
      buffer.insert(8, pf2.sprintf(0));
      header = buffer.toString();
    } catch(Exception e) {
      System.out.print("LiveCheck[122]");
      e.printStackTrace();
    }
    return header;
  }
  
  /**
   * StringTokenizer treats each '|' as a separator and drops empty tokens, so the leading "||" is
   * skipped but an empty field would shift the seven-field grouping. On any exception, such as a
   * null message or too few tokens, the records parsed so far are returned.
   */
  public LinkedList parseLCMessage(String message) {
    LinkedList liveCheckInfoTable = null;
    try {
      liveCheckInfoTable = new LinkedList();
      String linkName = null;
      String name = null;
      String type = null;
      String ip = null;
      String status = null;
      String lqCount = null;
      String value = null;
      String delimeter = "||";
      int infoCount = Integer.parseInt(message.substring(6, 8));
      String messageTmp = message.substring(10);
      StringTokenizer st = new StringTokenizer(messageTmp, delimeter);
      
      for(int i=0; i < infoCount; i++) {
        linkName = st.nextToken();
        name = st.nextToken();
        type = st.nextToken();
        ip = st.nextToken();
        status = st.nextToken();
        lqCount = st.nextToken();
        value = st.nextToken();
        liveCheckInfoTable.add(i, new LiveCheckInfoTable(linkName, name,
                                                         type, ip,
                                                         status, lqCount,
                                                         value));
      }
    } catch(Exception e) {
      System.out.print("LiveCheck[182]");
    }
    return liveCheckInfoTable;
  }
}
