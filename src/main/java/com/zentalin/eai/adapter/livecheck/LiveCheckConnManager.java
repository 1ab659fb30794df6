/*
 * Thread that opens the live-check server socket, logs that the server started, then accepts
 * connections forever, starting one LiveCheckService thread per client. When the server's
 * getBindConnFlag is false, openPipe must be called before the thread starts, because the bind
 * result, NORMAL or ERROR, is written to that pipe for the reader to wait on. The port and the
 * list of service threads are static, so every instance shares them.
 */
package com.zentalin.eai.adapter.livecheck;

import com.zentalin.eai.adapter.common.LogHandler;

import java.io.PipedReader;
import java.io.PipedWriter;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Vector;

import javax.jms.QueueSession;

public class LiveCheckConnManager extends Thread {
  
  /**
   * Overwritten by each constructor and, after a bind, set to the port actually bound, which
   * getPort reports.
   */
  private static short m_port = 3434;
  private static Vector m_threads = new Vector(5, 2);
  private ServerSocket m_mainSocket = null;
  private LiveCheckServer m_liveCheckServer = null;
  private PipedWriter m_pipedWriter = null;
  private LogHandler m_logHandler = null;
  
  public LiveCheckConnManager(short port, LiveCheckServer cleanServer) {
    m_port = port;
    m_liveCheckServer = cleanServer;
    m_logHandler = m_liveCheckServer.getLogHandler();
  }
  
  public void run() {
    serverStart();
  }
    
  private void serverStart() {
    Socket socket = null;
    boolean bindFlag = true;
    short port = m_port;
    // Repeats until a bind succeeds. When getBindConnFlag() is true, a busy port makes the next
    // attempt use the next port up, for example 3434 then 3435; a configured port reports ERROR
    // and ends.
    while(bindFlag) {
      try {
        LinkedList adapterInfo = m_liveCheckServer.getAdapterInfo();
        QueueSession qSession = null;
        m_mainSocket = createServerSocket(port);
        String message = m_liveCheckServer.getServerInfo(m_mainSocket);
        // A session is looked up only from the first adapter record and only when its link and
        // queue names are both set; otherwise the log call gets null.
        if(adapterInfo.size() != 0) {
          LiveCheckInfoTable cleanInfoTable = (LiveCheckInfoTable)adapterInfo.getFirst();
          String linkName = cleanInfoTable.getLinkName();
          String queueName = cleanInfoTable.getName();
          if(linkName != null && queueName != null) {
            qSession = m_liveCheckServer.getSession(linkName, queueName);
          }
        }
        m_logHandler.logMessage(0, null, IConstantsLiveCheck.NORMAL,
                              "EAI_170", "EAI LiveCheck Server is started.", 
                              message, null, // 객체이름
                              null, // 메소드
                              null, // 인수데이터 
                              null, qSession);
        bindFlag = false;
      } catch(BindException e) {
        if(m_liveCheckServer.getBindConnFlag()) {
          port += 1;
        } else {
          try {
            m_pipedWriter.write(IConstantsLiveCheck.ERROR);
            m_pipedWriter.flush();
            m_pipedWriter.close();
            return;
          } catch(Exception e1) {
            return;
          }
        }
      } catch(Exception e) {
        System.out.print("LiveCheckConnManager[80]");
        e.printStackTrace();
        if(m_mainSocket != null) {
          try {
            m_mainSocket.close();
          } catch(Exception e1) {
          }
          m_mainSocket = null;
        }
      }
    }
    // Only in configured-port mode is success reported to the pipe; the fallback mode never writes
    // to it.
    if(!m_liveCheckServer.getBindConnFlag()) {
      try {
        m_pipedWriter.write(IConstantsLiveCheck.NORMAL);
        m_pipedWriter.flush();
        m_pipedWriter.close();
      } catch(Exception e) {
        return;
      }
    }
    m_port = port;
    // LiveCheck 서버 정보 저장
    m_liveCheckServer.saveLiveCheckServerInfo(m_mainSocket);
    while(true) {
      try {
        socket = m_mainSocket.accept();
        LiveCheckService cleanService = new LiveCheckService(socket, this);
        cleanService.start();
        m_threads.addElement(cleanService);
        // Dead service threads are pruned after each accept; i is stepped back because removal
        // shifts the later elements down one place.
        for(int i=0; i < m_threads.size(); i++) {
          if(!((LiveCheckService)m_threads.elementAt(i)).isAlive()) {
            m_threads.removeElementAt(i);
            i--;
          }
        }
      } catch(Exception e) {  
        e.printStackTrace();
        System.err.println(new StringBuffer().append("Exception:\n")
            .append(e).toString());
      }
    }
  }
  
  /**
   * Rethrows so a BindException reaches the dedicated catch in serverStart.
   */
  private ServerSocket createServerSocket(short port) throws Exception {
    ServerSocket serverSocket = null;
    try {
      serverSocket = new ServerSocket(port);
    } catch(BindException e) {
      throw e;
    } catch(Exception e) {
      throw e;
    }
    return serverSocket;
  }
  
  public LiveCheckServer getLiveCheckServer() {
    return m_liveCheckServer;
  }
  
  public short getPort() {
    return m_port;
  }

  /**
   * A failure here is only printed; the writes in serverStart then throw and are caught there.
   */
  protected void openPipe(PipedReader pipedReader) {
    try {
      m_pipedWriter = new PipedWriter();
      m_pipedWriter.connect(pipedReader);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
