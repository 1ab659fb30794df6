/*
 * Holds the interface id and received data body that ERPDestination hands to the DB receive
 * interface.
 */
package com.zentalin.eai.adapter.erp;

public class ERPRecvDataInfo extends ERPDataInfo {


   private String m_interfaceid;
   private String m_recvData;

   public ERPRecvDataInfo(){
       super();
   }

   public void setID(String ID)
   {
	    this.m_interfaceid = ID;
   }

   public void setDBData(String recvData)
   {
       this.m_recvData =  recvData;
       
   }

   public String getID()
   {
	   return this.m_interfaceid;
   }

   public String getDBData()
   {
	   return this.m_recvData;
   }
}
