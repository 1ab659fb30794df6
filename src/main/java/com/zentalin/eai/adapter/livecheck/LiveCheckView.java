/*
 * Standalone viewer that finds live-check servers from the files under
 * <base>/config/cfg/livecheck, queries each one through LiveCheckClient and shows the returned
 * rows. main takes the base directory and a display option. gui fills a Swing table, and alert
 * shows one status message in a window with Refresh and Close buttons. text prints a fixed-width
 * console table, and any other option prints each row's status message to the console. The call
 * order matters: setServerInfo fills the port-to-IP map, getAdapterInfoTable queries servers and
 * counts rows into m_colCount, initDisplay sizes the table from that count, then display renders.
 */
package com.zentalin.eai.adapter.livecheck;

import com.zentalin.eai.adapter.lq.util.PrintfFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LiveCheckView implements ActionListener{

    private Hashtable m_serverInfoTable = null;
    private final static String[] columnNames ={"LINK NAME","NAME","TYPE","IP","STATUS","LQ COUNT","VALUE"};
    /**
     * Row data for the gui table; initDisplay allocates m_colCount rows of seven columns in
     * columnNames order.
     */
    private static Object data[][] = null;
    /**
     * Running total of rows from getAdapterInfoTable, counting each unreachable server as one row.
     * It is never reset, so each Refresh adds to it.
     */
    private int m_colCount = 0;
    private JFrame m_frame;
    private JButton m_refresh;
    private JButton m_close;
    /**
     * The alert-mode title and body are kept so that a Refresh can remove the previous pair before
     * adding the new one.
     */
    private JLabel title1;
    private JTextArea title2;

    public LiveCheckView() {
        m_serverInfoTable = new Hashtable();
    }

    public static void main(String args[]) {

        LiveCheckView cw = new LiveCheckView();
        Hashtable table = null;

        // Both arguments are required; with fewer, ArrayIndexOutOfBoundsException is thrown before
        // anything is shown.
        String m_EAI_BASE_DIR=args[0];
        String m_OPTION_DISPLAY=args[1];//display option (alert(window), text(console), gui(swing))

        cw.setServerInfo(m_EAI_BASE_DIR);//setting server info
        
        table = cw.getAdapterInfoTable();


        cw.initDisplay(m_OPTION_DISPLAY);//initialization of display
        cw.display(table,m_OPTION_DISPLAY);//display
    }

    public void actionPerformed(ActionEvent actionlistener) {

        Hashtable table = null;

        // Refresh re-queries only the servers loaded at startup, so files added later are not
        // picked up, and it always redraws in alert mode.
        if(actionlistener.getSource() == this.m_refresh){
            if(title1 != null){
                m_frame.remove(title1);
                m_frame.remove(title2);
            }
            table = getAdapterInfoTable();
            display(table,"alert");

        }else if(actionlistener.getSource() == this.m_close){
            m_frame.dispose();
        }
    }

    private void setServerInfo(String m_EAI_BASE_DIR){

        try
        {
            File liveCheckDir = null;
            String liveCheckPath = null;
            File[] liveCheckFiles = null;
            
            // The same directory that LiveCheckServer.saveLiveCheckServerInfo writes to.
            liveCheckPath = m_EAI_BASE_DIR+File.separator+"config"+File.separator+"cfg"+File.separator+"livecheck";


            liveCheckDir = new File(liveCheckPath);
            
            // listFiles returns null when the directory is missing; the loop then throws into the
            // catch and no servers are known. Every file is read, whatever its extension.
            liveCheckFiles = liveCheckDir.listFiles();


            for(int i=0; i<liveCheckFiles.length; i++){
                
                File meassgeFile = liveCheckFiles[i].getAbsoluteFile();
                getServerInfo(meassgeFile);
            }
        }catch(Exception e){
            e.printStackTrace();
        }


    }

    private void getServerInfo(File meassgeFile){
        RandomAccessFile randomAccess = null;
        try{

            String m_ip = null;
            String m_portStr = null;
            randomAccess = new RandomAccessFile(meassgeFile,"r");

            // Only the first line is read; the server writes no line ending, so that line is the
            // whole content.
            String messageData = randomAccess.readLine();


            m_ip = messageData.substring(0,messageData.indexOf("||"));

            m_portStr = messageData.substring(messageData.indexOf("||")+2);


            m_serverInfoTable.put(m_portStr,m_ip);
        }catch(Exception e){
            e.printStackTrace();

        }finally{
            if(randomAccess != null){
                try{
                    randomAccess.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
   /**
    * Sizes each column to its widest rendered cell or header. For example, cells 40 and 65 pixels
    * wide under a 50-pixel header give 65. Cells are rendered unselected and unfocused, so
    * selection styling is not measured.
    */
   public static void adjustColumnPreferredWidths(JTable table) {
       // strategy - get max width for cells in column and
       // make that the preferred width
       TableColumnModel columnModel = table.getColumnModel();
       for (int col=0; col<table.getColumnCount(); col++) {
           int maxwidth = 0;
           for (int row=0; row<table.getRowCount(); row++) {
               TableCellRenderer rend =
                   table.getCellRenderer(row, col);
               Object value = table.getValueAt(row, col);
               Component comp =
                   rend.getTableCellRendererComponent(table, value, 
                   false, false, row, col);
               maxwidth = Math.max(comp.getPreferredSize().width, 
                   maxwidth);
           } // for row
           TableColumn column = columnModel.getColumn(col);
           TableCellRenderer headerRenderer =
               column.getHeaderRenderer();
           // Columns without their own header renderer are measured with the table header's
           // default renderer.
           if (headerRenderer == null)
               headerRenderer =
                   table.getTableHeader().getDefaultRenderer();
           Object headerValue = column.getHeaderValue();
           Component headerComp =
               headerRenderer.getTableCellRendererComponent(
               table, headerValue, false, false, 0, col);
           maxwidth = Math.max(maxwidth, 
               headerComp.getPreferredSize().width);
           column.setPreferredWidth(maxwidth);
       } // for col
   } // void


    /**
     * Prints one fixed-width console row, or the header when infoTable is null; the Value column
     * is never printed. Null fields print as the word null through string concatenation, so a Down
     * row shows null | under LINK NAME.
     */
    private void printLiveCheckInfo(LiveCheckInfoTable infoTable){
        String message = new String();
        PrintfFormat strfmt1 = new PrintfFormat("%20s");
        PrintfFormat strfmt2 = new PrintfFormat("%12s");
        PrintfFormat strfmt3 = new PrintfFormat("%12s");
        PrintfFormat strfmt4 = new PrintfFormat("%23s");
        PrintfFormat strfmt5 = new PrintfFormat("%10s");
        PrintfFormat strfmt6 = new PrintfFormat("%14s");

        String msg1 = null;
        String msg2 = null;
        String msg3 = null;
        String msg4 = null;
        String msg5 = null;
        String msg6 = null;
        
        if(infoTable == null){

            System.out.println("---------------------------------------------------------------");

            message = strfmt1.sprintf("LINK NAME |")+
                       strfmt2.sprintf("NAME |")+
                       strfmt3.sprintf("TYPE |")+
                       strfmt4.sprintf("IP |")+
                       strfmt5.sprintf("STATUS |")+
                       strfmt6.sprintf("LQ COUNT |");
        }else{
        	msg1=infoTable.getLinkName();
            msg2=infoTable.getName();
            msg3=infoTable.getType();
            msg4=infoTable.getIP();
            msg5=infoTable.getStatus();
            msg6=infoTable.getLQCount();

            message = strfmt1.sprintf(msg1+" |")+
                       strfmt2.sprintf(msg2+" |")+
                       strfmt3.sprintf(msg3+" |")+
                       strfmt4.sprintf(msg4+" |")+
                       strfmt5.sprintf(msg5+" |")+
                       strfmt6.sprintf(msg6+" |");
        }
        System.out.println(message);
    }//end of printLiveCheckInfo(LiveCheckInfoTable infoTable)

    /**
     * Queries each known server and returns its row list under keys "0", "1" and onward, in
     * enumeration order; display walks these keys. A server whose connection fails gets a single
     * Down row with ip:port in the IP column.
     */
    private Hashtable getAdapterInfoTable(){

        Hashtable returnTable = new Hashtable();
        String portStr=null;
        String ip=null;
        LiveCheckInfoTable errorInfo;
        LiveCheckClient lcc = null;
        LinkedList list=null;
        Enumeration e = m_serverInfoTable.keys();

        lcc = new LiveCheckClient();

        for (int i=0; i<m_serverInfoTable.size(); i++) {
            portStr=(String)e.nextElement();
            ip=(String)m_serverInfoTable.get(portStr);
            try{
            	lcc.connection(ip ,Integer.parseInt(portStr));
            }catch(Exception exception){
            	
            	errorInfo= new LiveCheckInfoTable(null,
                        null,
                        null,
                        ip+":"+""+portStr ,
                        "Down",
                        null,
                        null);
            	 list=new LinkedList();
            	 list.add(0,errorInfo);
                 returnTable.put(""+i,list);
                 m_colCount++;
                continue;
            }
            
            String recMessage = lcc.receiveResponse();//receive data
            list = lcc.parseMessage(recMessage);//parsing & get LCMessage object
            returnTable.put(""+i,list);

            // The count lets gui mode size data before display fills it.
            m_colCount += list.size();

            lcc.close();//close
        }
        return returnTable;
    }//end of getAdapterInfoTable

    /**
     * Maps the row's status, case-insensitively, to a title and a body. Disable, Down and Enable
     * each have their own message, and any other value, such as Info Fault, gets the status-fault
     * message. The status must not be null.
     */
    private String[] getDspMessage(LiveCheckInfoTable table){


        String m_status = table.getStatus();//0-LinkName,1-Name,2-Type,3-IP,4-Status,5-LQCount,6-Value
        String m_title=null;
        String m_msgBody = null;
        String[] returnList=new String[2];


        if(m_status.equalsIgnoreCase("Disable")){
        	/**Message*/
            m_title="[FATAL] Connection is closed";
        	m_msgBody= " u-CUBE is running, but disconnected from EAI Server.\n "+
        			   "Please check status of network or set values of Configuration File.\n "+
        			   "If you want to know more information, see operation manual.";
    	}else if(m_status.equalsIgnoreCase("Down")){
        	/**Message*/
            m_title="[WARNING] Process Down !!!";
        	m_msgBody= " Make sure a process is running.";
        }else if(m_status.equalsIgnoreCase("Enable")){
        	/**Message*/
            m_title="[NORMAL] EAI Connection is normal !!!";
        	m_msgBody= " Process is running, and EAI Connection is normal";
        }else{
        	m_title="[ENABLE MONITORING]";
        	m_msgBody= " Status Information fault!";
        }
        
        returnList[0]=m_title;
        returnList[1]=m_msgBody;
        return  returnList;
    }

    /**
     * The buttons are kept in fields so actionPerformed can tell them apart by event source.
     */
    private JPanel addButton() {

      JPanel panel1 = new JPanel();

        this.m_refresh = new JButton("Refresh");
        m_refresh.addActionListener(this);

        this.m_close = new JButton("Close");
        m_close.addActionListener(this);
        m_close.setBorderPainted(true); // border painted
        m_close.setBackground(Color.WHITE); // Set the background to white

        panel1.add(this.m_refresh, 0);
        panel1.add(m_close, 1);

        return panel1;
    }//end of addButton()

    /**
     * gui allocates data, which needs m_colCount from an earlier getAdapterInfoTable call. An
     * option starting with text gets no frame, and only text exactly prints the column header. Any
     * other option creates the frame; alert then resets it to 1000 by 1000 and adds the buttons.
     */
    private void initDisplay(String option){


        if(option.equalsIgnoreCase("gui")){

            data = new Object[m_colCount][7];
        }

        if( option.startsWith("text")){
            if(option.equalsIgnoreCase("text")){

                printLiveCheckInfo(null);
            }
            System.out.println("---------------------------------------------------------------");

            
        }
        

        //Set the system look and feel.
        try {
        	if(!option.startsWith("text")){
        		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        	}
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        
        if(!option.startsWith("text")){
        	//Create and set up the content pane.
        	m_frame = new JFrame("Live Check Viewer");

        	m_frame.getContentPane().setLayout(new BorderLayout());

        	m_frame.setSize(1450,1400);
        	m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }

        if(option.equalsIgnoreCase("alert")){

            JPanel buttonPanel = addButton();

          
            m_frame.setSize(1000,1000);
            m_frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }
    }//end of initDisplay()

    /**
     * Walks keys 0 to size-1 and handles each row according to the option. In alert mode each row
     * replaces title1 and title2, so only the last row's message shows: rows Enable then Down
     * display Process Down.
     */
    private void display(Hashtable table,String option){

        // 0-LinkName,1-Name,2-Type,3-IP,4-Status,5-LQCount,6-Value
        String[] m_dspMessageList = null;

        LinkedList list = null;
        LiveCheckInfoTable table1=null;
        int rowLoc=0;


        for(int i=0; i<table.size(); i++){
            list = (LinkedList)table.get(""+i);

            for(int j=0; j<list.size(); j++){
                table1 = (LiveCheckInfoTable)list.get(j);

                if(option.equalsIgnoreCase("gui")){//swing gui
                	
                    data[rowLoc][0] = table1.getLinkName();
                    data[rowLoc][1] = table1.getName();
                    data[rowLoc][2] = table1.getType();
                    data[rowLoc][3] = table1.getIP();
                    data[rowLoc][4] = table1.getStatus();
                    data[rowLoc][5] = table1.getLQCount();
                    data[rowLoc][6] = table1.getValue();

                }else if(option.equalsIgnoreCase("alert")){
                    m_dspMessageList = getDspMessage(table1);
                    title1 = new JLabel(m_dspMessageList[0],JLabel.CENTER);//title
                    title1.setForeground(Color.blue);//Color of Title
                    title1.setFont(new Font("BOLD",Font.BOLD,18));//size of Title
                    title1.setPreferredSize(new Dimension(500,50));//Dimension of Title
                    String timeStamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                    title1.setBorder(new javax.swing.border.TitledBorder(timeStamp));

                    title2 = new JTextArea(m_dspMessageList[1],5,40);//body text
                    title2.setFont(new Font("BOLD",Font.BOLD,12));//size of body text
                    title2.setForeground(Color.WHITE);
                    title2.setForeground(Color.black);//Color of body text
                    title2.setPreferredSize(new Dimension(500,100));
                    title2.setBorder(new javax.swing.border.TitledBorder("Reference"));//Border of body text
                    title2.setEditable(false);


                }else if(option.equalsIgnoreCase("text")){
                    printLiveCheckInfo(table1);
                }else{
                    // Options such as textalert land here, and each row's title and body are
                    // printed to the console.
                    m_dspMessageList = getDspMessage(table1);
                    System.out.println(m_dspMessageList[0]);
                    System.out.println("---------------------------------------------------------------");
                    System.out.println("Reference::");
                    System.out.println(m_dspMessageList[1]);
                }
                rowLoc++;
            }
        }


        //gui orientation
        if(option.equalsIgnoreCase("gui")){//gui swing

        	final DefaultTableModel defaulttablemodel = new DefaultTableModel(data, columnNames);
            final JTable m_jtable = new JTable(defaulttablemodel);//table
            JScrollPane scrollpane = new JScrollPane(m_jtable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            m_jtable.setPreferredScrollableViewportSize(new Dimension(500, 300));//Dimension of table

            m_frame.getContentPane().add(scrollpane, BorderLayout.CENTER);
            m_frame.pack();
            m_frame.setVisible(true);
            
          //change columns width in JTable according to its contents
            javax.swing.SwingUtilities.invokeLater(new Runnable(){
        	    // Runs on the event dispatch thread after pack and setVisible, once the table can
        	    // render cells for measuring.
        	    public void run(){
        	    	adjustColumnPreferredWidths(m_jtable);
        	        m_jtable.revalidate(); // now revalidate if needed
        	    }
        	});
        }

        if(option.equalsIgnoreCase("alert")){

        	 // pack below resizes the frame to the labels' preferred sizes, replacing this 1000 by
        	 // 1000.
        	 m_frame.setSize(1000,1000);
           if(title1 != null){
               m_frame.getContentPane().add(title1, BorderLayout.NORTH);
               m_frame.getContentPane().add(title2, BorderLayout.CENTER);
           }

           m_frame.pack();
           m_frame.repaint();
           m_frame.setVisible(true);
        }else{
            //text or console
            System.out.println("---------------------------------------------------------------");
        }
    }//end of display(Hashtable table,String option)
}//end of class LiveCheckView
