/*
 * Checked exception with an optional message and no added behavior.
 */
package com.zentalin.eai.adapter.sock.exception;

public class LinkMismatchException extends Exception {
	public LinkMismatchException(){ super(); }
	public LinkMismatchException( String msg ){ super( msg ); }
}
