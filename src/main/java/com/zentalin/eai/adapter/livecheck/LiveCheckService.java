/*
 * Handles one accepted live-check connection on its own thread. run fetches a freshly built status
 * message from the server, sends it once and closes the socket in both the normal and the failing
 * path.
 */
package com.zentalin.eai.adapter.livecheck;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;

class LiveCheckService extends Thread {
	private Socket m_socket;
	private OutputStream m_output;
	private LiveCheckConnManager m_liveCheckConnManager = null;

	public LiveCheckService(Socket socket, LiveCheckConnManager liveCheckConnManager) {
		m_socket = socket;
		m_liveCheckConnManager = liveCheckConnManager;
	}//end of LiveCheckService(Socket socket, LiveCheckConnManager liveCheckConnManager)

	public void run(){
		try {
			m_output = this.m_socket.getOutputStream();
			DataOutputStream socket_out = new DataOutputStream(m_output);

			String checkMessage = m_liveCheckConnManager.getLiveCheckServer().getLiveCheckInfo();

			if(checkMessage != null){
				// writeUTF adds a two-byte length prefix, so a message whose modified UTF-8 form
				// exceeds 65535 bytes throws UTFDataFormatException and nothing is sent.
				socket_out.writeUTF(checkMessage);
			}

			m_socket.close();

		} catch(Exception e) {
			e.printStackTrace();
			System.err.println("Exception:\n"+e);
		} finally {
			try {
				m_socket.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}//end of run()
}//end of class LiveCheckService
