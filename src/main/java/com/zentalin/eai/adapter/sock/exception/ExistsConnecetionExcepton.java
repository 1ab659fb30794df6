/*
 * Checked exception with an optional message and no added state.
 */
package com.zentalin.eai.adapter.sock.exception;

public class ExistsConnecetionExcepton extends Exception
{
	public ExistsConnecetionExcepton(){ super(); }
	public ExistsConnecetionExcepton( String msg ){ super( msg ); }
}
