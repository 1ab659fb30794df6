/*
 * Thread subclass that keeps the DBSocketServer given to its constructor for its run method.
 */
package com.zentalin.eai.adapter.db.socketserver;

public class DBEventListener extends Thread {
	private DBSocketServer m_server = null;
	
	public DBEventListener(DBSocketServer server) {
		m_server = server;
	}
	
    public void run() {
    }
}
