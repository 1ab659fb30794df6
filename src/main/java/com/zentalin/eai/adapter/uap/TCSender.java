/*
 * Manual sender that initialises one EAIHandler from a fixed config path and sends 1000 numbered
 * copies of a fixed message on one interface id, printing each return code.
 */
package com.zentalin.eai.adapter.uap;

import com.zentalin.eai.adapter.EAIHandler;

public class TCSender {

	public static void main(String[] args) {
		TCSender tcSender = new TCSender();
		tcSender.send();
	}
	
	public void send() {
		String ifd = "TEST-0001-01";
		EAIHandler handler = new EAIHandler();
		String msg = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
		
		try {
			int init = handler.initialize("C:\\EAI2\\examplecorp\\config\\cfg\\TEST00_TS01.xml");
			System.out.println("init code :: " + init);
			int count = 0;
			// Return codes are only printed, so all 1000 sends run whatever each one returns.
			do {
				count++;
				int r = handler.sendTC(ifd, "[" + count + "] ::" +  msg, 0);
				System.out.println("return :: " + r);
			} while(count != 1000);
				
			System.exit(0);
		} catch(Exception e) {
			e.printStackTrace();
			System.exit(0);
		}	
	}
}
