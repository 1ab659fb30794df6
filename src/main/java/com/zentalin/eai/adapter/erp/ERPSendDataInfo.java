/*
 * Carries one row of the interface parameters table as read by ERPQueryHandler.executeSelect: row
 * id, interface id, group, type, creation date, and the type-specific TC, file location or ten DB
 * parameters.
 */
package com.zentalin.eai.adapter.erp;

import java.util.Vector;

public class ERPSendDataInfo extends ERPDataInfo {


   private String m_interfaceid;
   private String m_interfaceGroup;
   private String m_rowNumber;
   private String m_eventType;
   private String m_dbData;
   /**
    * Filled by position through setParameters; getParameter throws ArrayIndexOutOfBoundsException
    * for an index never added.
    */
   private Vector m_parameters = new Vector();

   //for TC
   private String m_interfaceType;
   private String m_tc;

   //for file
   private String m_filename;
   private String m_filepath;



   private String m_createDate;



   public ERPSendDataInfo(){
       super();
   }

   public void setID(String ID)
   {
	this.m_interfaceid = ID;
   }

   public void setGroup(String group)
   {
    this.m_interfaceGroup = group;
   }

   public void setEventType(String eventType)
   {
       this.m_eventType = eventType;
   }

   public void setInterfaceType(String interfaceType)
   {
       this.m_interfaceType = interfaceType;
   }

   public void setTC(String TC)
   {
       this.m_tc = TC;
   }
   public void setFilepath(String path)
   {
        String returnstring = null;
        // Uses the platform separator, so on Windows only a trailing CR LF pair is removed and a
        // lone LF is kept. On Unix, /data/in followed by a newline becomes /data/in. A null path
        // throws NullPointerException.
        String separator = System.getProperty("line.separator");
        // strip a trailing line separator
        if(path.endsWith(separator))
        {
            returnstring = path.substring(0, path.length()-separator.length());
        }
        else
            returnstring = path;
       this.m_filepath = returnstring;
   }

   public void setFilename(String filename)
   {
       this.m_filename = filename;
   }

   public void setRowNumber(String rowNumber)
   {
        this.m_rowNumber = rowNumber;
   }

   public void setCreateDate(String date)
   {
       this.m_createDate = date;
   }

   public void setDBData(String data)
   {
      this.m_dbData = data;
   }

   public void setParameters(int i,String parameter)
   {
       // Inserts at position i and shifts later entries, so i must not exceed the current size;
       // executeSelect adds 0 to 9 in order.
       m_parameters.add(i,parameter);
   }

   public String getID()
   {
	   return this.m_interfaceid;
   }

   public String getGroup()
   {
	   return this.m_interfaceGroup;
   }

   public String getEventType()
   {
	   return this.m_eventType;
   }

   public String getInterfaceType()
   {
	   return this.m_interfaceType;
   }

   public String getTC()
   {
	   return this.m_tc;
   }

    public String getFilename()
    {
        return this.m_filename;
    }

    public String getFilepath()
    {
        return this.m_filepath;
    }

    public String getRowNumber()
    {
        return this.m_rowNumber;
    }

    public String getCreateDate()
    {
        return this.m_createDate;
    }

    public String getDBData()
    {
        return this.m_dbData;
    }

    public String getParameter(int i)
    {
        return (String)m_parameters.get(i);
    }

}
