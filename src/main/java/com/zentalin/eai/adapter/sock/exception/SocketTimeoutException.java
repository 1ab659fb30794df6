/*
 * Checked exception that readChannel throws when select finds no key.
 */
package com.zentalin.eai.adapter.sock.exception;

public class SocketTimeoutException extends Exception {
	public SocketTimeoutException(){ super(); }
	public SocketTimeoutException( String msg ){ super( msg ); }
}
