/*
 * Console client for the live-check server. connection opens the socket and data streams that
 * sendRequest, receiveResponse and close all use, so it must be called first and close last. start
 * loops reading a command from the console, sends it to the server as a request record, and for
 * commands 2 to 4 reads the reply with readUTF and parses it through LiveCheck.
 */
package com.zentalin.eai.adapter.livecheck;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;

public class LiveCheckClient {
  private InputStream in = null;
  private DataInputStream dis = null;
  private OutputStream out = null;
  private DataOutputStream dos = null;
  private Socket socket = null;
  
  private LiveCheck m_liveCheck = null;
  /**
   * One reader shared by getCommandNumber and getCommand, so text it has already buffered from
   * System.in stays available to both.
   */
  private final BufferedReader consoleReader =
      new BufferedReader(new InputStreamReader(System.in));

  public LiveCheckClient() {
    m_liveCheck = new LiveCheck();
  }
  
  protected void connection(String serverIP, int serverPort) throws Exception {
    try {
      socket = new Socket (serverIP, serverPort);
      in = socket.getInputStream();
      dis = new DataInputStream(in);
      out = socket.getOutputStream();
      dos = new DataOutputStream(out);
    } catch(IOException e) {
      throw e;
    }   
  }
  
  private void displayMenu() {
    System.out.println("---------------LiveCheck MENU---------------");
    System.out.println("2. GET Adapter Info");
    System.out.println("3. GET Local Queue Count ");
    System.out.println("4. GET Session Status ");
    System.out.println("0. Display Menu ");
    System.out.println("Q. Exit Client Service ");
    System.out.println("--------------------------------------------");
    System.out.print("Input Number or Q :: ");
  }
    
  /**
   * A number is returned as typed; end of input or "Q" in any case maps to 5, which ends start,
   * and any other non-number maps to 0, which shows the menu.
   */
  private int getCommandNumber() {
    BufferedReader bufferedreader = consoleReader;
    String data = null;
    int number = 0;
    try {
      data = bufferedreader.readLine();
      number = Integer.parseInt(data);
    } catch(Exception e) {
      if(data == null || data.equalsIgnoreCase("Q"))
        number = 5;
      else {
        System.out.println("Command is wrong!!!");
        number = 0;
      }
    }
    return number;
  }
  
  private String getCommand() {
    BufferedReader bufferedreader = consoleReader;
    String data = null;
    try {
      data = bufferedreader.readLine();
    } catch(Exception e) {
      System.out.print("LiveCheckClient[174]");
    }
    return data;
  }
  
  /**
   * Returns null when the server closes the stream, and null also after other read errors;
   * parseLCMessage turns null into an empty list.
   */
  protected String receiveResponse() {
    String message = null;
    try {
      message = dis.readUTF();
    } catch(EOFException e) {
      return null;
    } catch(Exception e) {
      System.out.print("LiveCheckClient[191]");
    }
    return message;
  }
  
  /**
   * Wraps one name and value into a single record whose other five fields are null, adds the
   * client and request header codes, and sends it with writeUTF, which prefixes the text with its
   * two-byte length for readUTF on the other side.
   */
  private void sendRequest(String requestNumber, String value) {
    try {
      String message = null;
      LiveCheckInfoTable cleanInfoTable = null;
      cleanInfoTable = new LiveCheckInfoTable(null, requestNumber,
                                              null, null,
                                              null, null, value);
      LinkedList liveCheckInfoTable = new LinkedList();
      liveCheckInfoTable.add(0, cleanInfoTable);
      message = m_liveCheck.createLCMessage("C", "R", liveCheckInfoTable);
      System.out.println(new StringBuffer().append("requestMessage::")
                         .append(message).toString());
      dos.writeUTF(message);
    } catch(Exception e) {
      System.out.print("LiveCheckClient[213]");
    }
  }
  
  protected void close() {
    try {
      dis.close();
      dos.close();
      socket.close();
    } catch (IOException e) {
      System.out.print("LiveCheckClient[227]");
    }
  }
  
  public void start(boolean flag) {
    boolean clientService = true;
    int number = 2;
    LinkedList liveCheckInfoTable = null;
    String message = null;
    try {
      while(clientService) {
        // With flag false the first round skips the console and sends command 2, the adapter
        // information request.
        if(flag) {
          number = getCommandNumber();
        }
        // Every command, including 0 and 5, is first sent to the server as a RequestNumber record
        // before it is acted on locally.
        sendRequest("RequestNumber", new StringBuffer().append(number)
                    .append("").toString());
        switch(number) {
          case 0:
            displayMenu();
            // continue skips the "Input Number" prompt below, since displayMenu prints its own.
            continue;
          case 1:
            break;
          case 2:
            message = receiveResponse();
            liveCheckInfoTable = m_liveCheck.parseLCMessage(message);
            break;
          case 3: // GET Local Queue Count
            System.out.print("Input target name :: ");
            sendRequest("targetName", getCommand());
            message = receiveResponse();
            liveCheckInfoTable = m_liveCheck.parseLCMessage(message);
            break;
          case 4: // GET Session Status
            System.out.print("Input target name :: ");
            sendRequest("targetName", getCommand());
            message = receiveResponse();
            liveCheckInfoTable = m_liveCheck.parseLCMessage(message);
            break;
          case 5:
            clientService = false;
            break;
        }
        flag = true;
        if(clientService)
          System.out.print("Input Number :: ");
        else
          break;
      }
    } catch(Exception e) {
      System.out.print("LiveCheckClient[283]");
      e.printStackTrace();
    }
  }
  
  protected LinkedList parseMessage(String data) {
    LinkedList cleanInfoTable = null;
    cleanInfoTable = m_liveCheck.parseLCMessage(data);
    return cleanInfoTable;
  }
}
