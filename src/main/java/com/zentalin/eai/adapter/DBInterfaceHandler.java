/*
 * Subclass of AdapterHandler adding no behaviour; its constructor only calls super().
 */
package com.zentalin.eai.adapter;

public class DBInterfaceHandler extends AdapterHandler {
	
	
	public DBInterfaceHandler() {
		
		super();
		
	}
}
