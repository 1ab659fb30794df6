package com.zentalin.eai.adapter.lq;

import com.zentalin.eai.adapter.Connector;
import com.zentalin.eai.adapter.common.ConfigHandler;
import com.zentalin.eai.adapter.common.LogHandler;
import com.zentalin.eai.adapter.common.TimeStamp;
import com.zentalin.eai.adapter.exception.LQException;
import com.zentalin.eai.adapter.exception.LQMaxSizeException;
import com.zentalin.eai.adapter.jms.JMSDataHandler;
import com.zentalin.eai.adapter.jms.JMSDestination;
import com.zentalin.eai.adapter.lq.util.FileAccess;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Message;

/**
 * Local queue backed by an index file and data files.
 * 
 * @see LocalQueueWriter
 * @see LocalQueueReader
 */
public class LocalQueue {

	private String m_LQPath = null;

	private ConfigHandler m_configHandler = ConfigHandler.getInstance();
	protected String m_LQIndexName = null;		//인덱스 파일 경로
	protected String m_LQReadDataName = null;
	protected String m_LQWriteDataName = null;
	
	public boolean m_enableLQ = false;
	protected long m_LQmaxSize = 0;//bytes단위
	protected int m_LQEntryCount_W = 0; // 현재 쓰기 파일에 저장된 데이터 메세지의 개수
	protected int m_readFileNumber = 0; 
	protected int m_writeFileNumber = 0;  
	public long m_LQTotalSize = 0;
	public boolean m_popAvailable_Flag = false;
	private int m_writeCount = 0;
	private int m_resendCount = 0;
	
	private String m_pushTimeStamp = null;
	private FileAccess m_fileAccess = null;
	private File m_indexFile = null;
	
	public LocalQueueWriter m_lqWriter = null;
	public LocalQueueReader m_lqReader = null;
	
	private LQPushMessage m_pushMessage = null;
	private Hashtable m_lqSyncInfo = null;
	private LogHandler m_logHandler;
	
	private String m_encodeValue = null;
	private boolean m_resendFlag = false;
	
	/**
	 * constructor of LocalQueue Class.
	 * 
	 * @param  baseDir				base directory of the queue
	 * @param  parentDir			first sub directory
	 * @param  subDir				second sub directory
	 * @param  enableLQ				LQ enable(enable = true, disable = false)
	 * @param  maxSizeKb 			String type. Max queue size(KB) 
	 * @param  encodeValue			encoding value
	 * @param  parentConnector		connector providing the log handler
	 * @exception          Exception
	 */
	public LocalQueue(
			String baseDir, 
			String parentDir,
			String subDir,
			boolean enableLQ,
			String maxSizeKb,
			String encodeValue,
			Connector parentConnector
			) throws Exception{
		try {
			m_enableLQ = enableLQ;
			// The size is configured in KB and kept in bytes, so "2048" gives 2,097,152; a
			// non-numeric value is reported as a config error.
			m_LQmaxSize = Long.parseLong(maxSizeKb)*1024;
			m_LQEntryCount_W = 0;
			m_encodeValue = encodeValue;
			
			// The path is built before the log handler is taken from the connector, so a failure
			// here propagates without being logged by this class.
			generateIndexFile(baseDir,parentDir, subDir);
			m_fileAccess = new FileAccess();
			m_lqSyncInfo = new Hashtable();
			m_pushMessage = new LQPushMessage();
			m_logHandler = parentConnector.getLogHandler();
				
			
		}catch(NumberFormatException e) {
			throw new Exception("NumberFormatException, INVALID VALIE LQ_MAX_SIZE, Check [LQ_MAX_SIZE] in CFG.");
		}	catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * builds the LQ directory path and the index file name
	 * (baseDir/queue/configFileName/parentDir/subDir/LQ.idx).
	 * 
	 * @param  	 baseDir
	 * @param  	 parentDir
	 * @param  	 subDir
	 * @exception          Exception
	 */
	public void generateIndexFile(String baseDir, String parentDir, String subDir ) throws Exception {
		try {
			m_LQPath = createPath(baseDir, "queue");
			m_LQPath = createPath(m_LQPath, m_configHandler.getConfigFileName());
			m_LQPath = createPath(m_LQPath, parentDir);
			m_LQPath = createPath(m_LQPath, subDir);
			m_LQIndexName = createPath(m_LQPath, "LQ.idx");

		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * joins two path parts with the file separator
	 * 
	 * @param  base		leading path
	 * @param  target	path part to append
	 * @exception          Exception
	 * @return String
	 */
	public String createPath(String base, String target) throws Exception {
		try {
			return (new StringBuffer()).append(base).append(File.separator).append(target).toString();
		} catch (Exception e) {
			throw new Exception("FAIL Create Local Queue File Path"); 
		}	
	}
	
	/**
	 * Initiates local queue  
	 *
	 * @exception Exception
	 */
	public void initLocalQueue() throws Exception {
		try
		{
			m_indexFile = new File(m_LQIndexName);
			// An existing index restores the read file number, total size and write file number; a
			// missing one means a fresh queue, so the directories are created and the index is
			// written as all zeros.
			if (m_indexFile.exists()){		
				readIndexFile(m_indexFile);
			}	else {
				File f_var = new File(m_LQPath);
				f_var.mkdirs();
				String os_name = System.getProperty("os.name");
				// The chmod is only run on systems whose name contains neither "win" nor "vms",
				// and only if the directory now exists.
				if ( os_name.toLowerCase().indexOf("win") == -1 && os_name.toLowerCase().indexOf("vms") == -1 ){
					if ( f_var.exists() )
						Runtime.getRuntime().exec("chmod -R ug+rwx,o-rwx "+m_LQPath);
				}
				writeIndexFile();
			}
			
			m_lqWriter = new LocalQueueWriter(this);
			m_lqWriter.openWriteDataFile();
			// Each data file takes at most 100 entries; if the current write file is already at
			// that count, roll over to a new file with the writer reset to offset 0.
			if(m_LQEntryCount_W >= 100){
				m_lqWriter.closeWriteFile();
				m_LQEntryCount_W = 0;
				m_lqWriter.openWriteDataFile();
				m_lqWriter = m_lqWriter.resetLocalQueueWriter(0);
			}
			
			if(m_writeCount != 0){
				m_writeCount = 0;
			}
		}
		catch(SecurityException se_T){
			m_logHandler.logMessage(1, null,"ERROR","EAI_237","Local Queue initiation failed::"+se_T.getMessage(),null,null,null);
			throw se_T;
		}
		catch(Exception e)
		{
			m_logHandler.logMessage(getClass().getName(), e);
			m_logHandler.logMessage( 1, null,"ERROR","EAI_237","Local Queue initiation failed::"+e.getMessage(),null,null,null);
			throw e;
		}
		m_logHandler.logMessage( 1, null,"NORMAL","EAI_131","Local Queue initiated",null,null,null);
	}
	
	/**
	 *  
	 * reads information from the index file
	 *
	 * @exception Exception
	 */
	protected void readIndexFile(File indexFile_T) throws Exception {
		try
		{
			m_fileAccess.openFile(indexFile_T, (short) 2, "r");
			DataInputStream dis_T = m_fileAccess.getDataInputStream();
			// The index is three 4-byte ints read in a fixed order: read file number, total size,
			// write file number. This must match the offsets 0, 4 and 8 used by
			// writeIndexFile(short, int).
			for (short s_T = 0; s_T != 3; s_T++) {
				switch (s_T) {
				case 0:
					m_readFileNumber  = dis_T.readInt();//read file number
					break;
				case 1:
					m_LQTotalSize  = dis_T.readInt(); //LQ Size
					break;
				case 2:
					 m_writeFileNumber = dis_T.readInt();
					break;
				}
			}
			m_fileAccess.closeInput();
		}
		catch (Exception e) {
			try {
				m_fileAccess.closeInput();
			} catch (Exception ce) {
			}
			throw new Exception("Fail Reading Index File");
		}
	}

	/**
	 * Writes information on the index file    
	 *
	 * @exception Exception
	 */
	protected void writeIndexFile() throws Exception {
		try	{
			// This writes the full 12-byte index with every field zero and is used only when no
			// index file exists yet.
			m_fileAccess.openFile(m_indexFile, (short) 2, "w");
			DataOutputStream dos_T = m_fileAccess.getDataOutputStream();
			for (short s_T = 0; s_T != 3; s_T++) {
				switch (s_T) {
				case 0: dos_T.writeInt(0); break; // Read File Number
				case 1: dos_T.writeInt(0); break; // Local Queue Size
				case 2: dos_T.writeInt(0); break; // Write File Number
				}
			}
			m_fileAccess.closeOutput();
		} catch (IOException e){
			System.out.println("LocalQueue::writeIndexFile()::Fail");
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * @param  index_T: 0-read file number, 1-total LQ size, 2-write file no,
	 * @param  val_T: values to be written.
	 * @return int return code.
	 * @exception Exception
	 */
	protected int writeIndexFile(short index_T, int val_T)    throws Exception
	{
		try {
			// Only the one int at the chosen offset is rewritten; an index_T outside 0 to 2 writes
			// nothing but still returns 0.
			m_fileAccess.openFile(m_indexFile, (short) 3, "rw");
			RandomAccessFile raf_T = m_fileAccess.getRandomAccessFile();
			switch (index_T) {
			case 0: // Write read file number
				raf_T.seek(0);
				raf_T.writeInt(val_T);
				break;
			case 1: // Write total Local Queue size
				raf_T.seek(4);
				raf_T.writeInt(val_T);
				break;
			case 2: // Write write file number
				raf_T.seek(8);
				raf_T.writeInt(val_T);
				break;
			}
			raf_T.close();
			return 0;
		} catch (Exception ex) {
			throw new Exception("Fail write index file");
		}
	}
	
	/**
	 * generates file names for data files depending on current max number of files 
	 *
	 * @param  max_T current max num of files. 
	 * @return String file name of data file. 
	 * @exception Exception 
	 */
	protected String generateDataFile(int max_T) throws Exception {
		String tempFileName = null;
		
		try {
			// Data files are named by number, so 3 gives LQ3.dat in the queue directory.
			tempFileName = createPath(m_LQPath, "LQ"+max_T+".dat");
		}
		catch (Exception e) {
			throw e;
		}
		
		return tempFileName;
	}
	
	public void setlqSyncInfo(int parentWriteFileNumber, long parentTotalLQSize) {
		String ParentWriteFileNumber = parentWriteFileNumber + "";
		String ParentTotalLQSize = parentTotalLQSize + "";
		
		// The table is cleared first, so it only ever holds one entry: the write file number
		// mapped to the total size, both as strings.
		m_lqSyncInfo.clear();
		m_lqSyncInfo.put(ParentWriteFileNumber, ParentTotalLQSize);
	}
	
	
	public Hashtable getlqSyncInfo() {
		return m_lqSyncInfo;
	}
	
	public String createEAIHeader(String endPoint,Properties properties, String dataCheckType, Date initDate, long dataLength) {
		return m_pushMessage.createEAIHeader(endPoint, properties, dataCheckType, dataLength, initDate);
	}
	
	public String addFileHeader(String header, File localFile,String remoteFile, long fileLength, long blockSize, boolean isRemoteFile, boolean isLastBlock){
		return m_pushMessage.addFileHeader(header, localFile, remoteFile, fileLength, blockSize, isRemoteFile, isLastBlock);
	}
	
	public byte[] addEAIData(String eaiHeader,byte[] data) throws Exception{
		// "[" separates the EAI header from the payload.
		eaiHeader = eaiHeader + "[";
		return m_pushMessage.addEAIData(eaiHeader, data);
	}
	
	public String createEAIHeader(Message jmsMessage) throws Exception {
		try{
			return m_pushMessage.createEAIHeader(jmsMessage);
		}catch(Exception e){
			throw new LQException(e.getMessage());
		}
	}
	
	public String addFileHeader(Message jmsMessage,String header) throws Exception{
		try{
			return m_pushMessage.addFileHeader(jmsMessage, header);
		}catch(Exception e){
			throw e;
		}
	}
	
	public byte[] createPushMessage(Message jmsMessage, byte[] Data) {
		String header = null;
		int headerLength = 0;
		ByteArrayOutputStream byteOutStream = null;
		
		try{
			header = m_pushMessage.createEAIHeader(jmsMessage);
			
			header = header +  "[";
			headerLength = header.getBytes().length;
			
			byteOutStream = new ByteArrayOutputStream( headerLength + Data.length );
			byteOutStream.write(header.getBytes(),0,headerLength);
			byteOutStream.write(Data, 0, Data.length);
		}catch(Exception e){
			m_logHandler.logMessage(getClass().getName(), e);
			System.out.println("[366]LocalQueue::createPushMessage::JMSExceptin::Fail");
			throw new RuntimeException(e.getMessage(), e);
		}
		return byteOutStream.toByteArray();
	}
	
	public byte[] createPushMessage(String endPoint, Properties properties, String message, Date initDate,  String encode)
	{
		byte[] data = new byte[0];
		ByteArrayOutputStream byteOutStream = null;
		byte[] Data = null;
		try{
			Data = JMSDataHandler.getBytes(message, encode, properties);
			
			long dataLength = Data.length;
			boolean bDataCheckType = false;
			// Encrypted payloads are always tagged as byte data; otherwise the payload itself
			// decides between text and byte.
			if(properties.containsKey("MESSAGE_ENCRYPTION") && properties.getProperty("MESSAGE_ENCRYPTION").equalsIgnoreCase("TRUE")) {
				bDataCheckType = false;
			} else
				bDataCheckType = JMSDataHandler.getDataType(Data);
				
			String dataCheckType = "TC_DATA_TYPE_TEXT";
			if(bDataCheckType) dataCheckType = "TC_DATA_TYPE_TEXT";
			else dataCheckType = "TC_DATA_TYPE_BYTE";
			String header = m_pushMessage.createEAIHeader(endPoint, properties, dataCheckType, dataLength, initDate);
			
			
			header = header +  "[";
			int headerLength = header.getBytes().length;
			
			byteOutStream = new ByteArrayOutputStream( headerLength + Data.length );
			byteOutStream.write(header.getBytes(),0,headerLength);
			byteOutStream.write(Data, 0, Data.length);
		}catch(Exception e){
			m_logHandler.logMessage(getClass().getName(), e);
			System.out.println("[366]LocalQueue::createPushMessage::JMSExceptin::Fail");
			throw new RuntimeException(e.getMessage(), e);
		}
		return byteOutStream.toByteArray();
	}

	
	/**
	 * 데이터를 로컬 큐에 넣는 func.
	 * 
	 * @param  mData		로컬큐에 넣을 메세지
	 * @param  QueueName	대상 큐 이름
	 * @param  connId   	커넥션 아이디
	 * 		   
	 * @return short rCode(return code)
	 * @exception Exception 
	 */
	public short pushDataIntoLQ(byte[] mData, String QueueName, int connId) throws Exception{
		int rCode = 0;
		long lqWritePoint = 0;
		
		try {
			lqWritePoint = m_lqWriter.getCurrentPoint();
			
			// A literal "QUEUE_PREFIX" is stripped so that only the bare queue name goes into the
			// record header.
			if( QueueName.startsWith("QUEUE_PREFIX"))
				QueueName = QueueName.substring("QUEUE_PREFIX".length());
			
			
			int dataLength = mData.length;		//데이터 길이 => Byte 단위
			
			long totalLength = m_LQTotalSize;
			
			// The check uses the total from before this message, so a push can take the total past
			// the maximum. For example, with a max of 1024, a total of 1000 and a push of 500, the
			// push is accepted and the total becomes 1500; the next push is then rejected.
			if(totalLength >= m_LQmaxSize){
				throw new LQMaxSizeException("LQ SIZE EXCEDED ERROR::[TOTAL]" + totalLength + "[MAX]"+m_LQmaxSize);
			}
			
			m_pushTimeStamp = getTimestamp();
			// The header is set and saved before the data, and the status flag is updated only
			// after the data has been written.
			m_lqWriter.setLocalQueueHeader(QueueName, lqWritePoint, 'P', dataLength, m_writeCount, m_pushTimeStamp, connId);	//헤더 설정 부분(특정 구조체에 넣어놓는 부분)
			m_lqWriter.saveLocalQueueHeader();	//헤더를 헤더 부분에 넣는 부분
			m_lqWriter.saveLocalQueueData(mData);	//데이터를 데이터 부분에 넣는 부분
			
			m_LQEntryCount_W++;		//메세지 카운트
			//데이터 각각의 Status Flag 설정부분.
			m_lqWriter.updateStatusFlag((short) 81);
			
			m_writeCount++;
			
			// The total grows by the payload length only, not by the header bytes.
			setLQTotalSize(dataLength);
			
			// After the 100th entry the file is closed and a new write file is started at offset
			// 0.
			if(m_LQEntryCount_W >= 100){
				lqWritePoint = 0;
				m_lqWriter.closeWriteFile();
				m_LQEntryCount_W = 0;
				m_lqWriter.openWriteDataFile();
				m_lqWriter = m_lqWriter.resetLocalQueueWriter(lqWritePoint);
			}
		}catch(LQMaxSizeException le) {
			throw le;
		}catch(Exception e){
			throw new LQException(e.getMessage());
		}
		return 0;
	}
	
	/**
	 * finds read header form the data file.
	 * Each record's status byte lies 42 bytes after the record start, followed by
	 * a 10 byte data length, a 10 byte count and 65 + data length further bytes.
	 *
	 * @return offset of the record to read, -1 if the read file is finished,
	 *         -2 for an empty file, -3 on error
	 */
	protected long findReadHeader(RandomAccessFile in){
		// The scan starts at the status byte of the first record. A record with data length L
		// spans 86 + L bytes; for L = 100, the next record starts at 186 and its status byte is at
		// 228.
		long nextPointer = 42;
		long pos = 0;
		int readCount = 0;
		byte STATUS_TMP = 0;
		
		try
		{
			if( in.length() == 0 ) {
				m_lqReader.setResendEndFlag(true);
				return -2;
			}
			while(nextPointer <= in.length()) 
			{
				in.seek(nextPointer);
				STATUS_TMP = in.readByte();
				
				// 'D' ends the scan only when this would be the 100th entry of the file; earlier
				// 'D' records are skipped.
				if(STATUS_TMP == 'D' && m_lqReader.m_LQEntryCount_R + 1 >= 100) 
				{
					return -1;
				}
				else if(STATUS_TMP == 'P') 
				{
					m_lqReader.setResendEndFlag(false);
					return (nextPointer - 42); 
				}
				else if(STATUS_TMP == 'S') 
				{
					in.seek(nextPointer);
					in.writeByte('Q');
					m_lqReader.setResendEndFlag(false);
					
					return (nextPointer - 42);
				}
				else if(STATUS_TMP == 'Q')
				{
					return (nextPointer - 42);
				}

				nextPointer++;
				
				byte[] len = new byte[10];
				in.read(len); //in.read()함수는 바이트 단위로 읽기때문에 Integer형으로 바로 읽을 수 없어서 String형으로 변환함.
				// The length and count fields are 10 ASCII digits; a non-numeric field makes the
				// scan return -3.
				long lngDataLength = Integer.parseInt(new String(len));
				nextPointer += 10;
				
				in.read(len);
				int msgBufferSize = Integer.parseInt(new String(len));
				nextPointer += 10;
				
				nextPointer += 65 + lngDataLength;
				m_lqReader.m_LQEntryCount_R++;
			}
			// If the scan runs past the last record and that record was 'D', the file is treated
			// as having nothing left to resend.
			if (STATUS_TMP == 'D')
				m_lqReader.setResendEndFlag(true);
		} 
		catch(Exception e){
			return -3;
		}
		// With no readable record found, this returns the offset just past the last scanned
		// record.
		return nextPointer - 42;
	}
	
	/**
	 * finds write point
	 * @return long offset to write the next record at, -1 if the write file is full, -3 on IO error
	 * */
	
	protected long findWriteHeader(RandomAccessFile in){
		int writeCount = 0;
		long nextPointer = 42;
		long pos = 0;
		int readCount = 0;
		
		try
		{
			// An empty file yields offset 0, so writing starts at the beginning.
			if( in.length() == 0 ) 
			{
				return (nextPointer - 42);
			}
			while(nextPointer <= in.length())
			{
				in.seek(nextPointer);
				byte STATUS_TMP = in.readByte();
				
				// With 100 entries already counted, a 'D' or 'Q' status means the file is full and
				// the caller gets -1.
				if(STATUS_TMP == 'D' && m_LQEntryCount_W >= 100)
				{
					return -1;
				}
				else if(STATUS_TMP == 'P')
				{
					in.writeByte(0);
					return (nextPointer - 42);
				}
				else if(STATUS_TMP == 'Q' && m_LQEntryCount_W >= 100)
				{
					return -1;
				}

				nextPointer++;
				
				byte[] lngdatatotallength = new byte[10];//일단 바이트 배열로 읽어서, 길이를 알아낸다.
				in.read(lngdatatotallength);
				long datalength = Integer.parseInt(new String(lngdatatotallength));//데이터 길이 
				
				nextPointer += 10;
				
				in.read(lngdatatotallength);
				// m_writeCount ends up holding the count field of the last record scanned.
				m_writeCount = Integer.parseInt(new String(lngdatatotallength));//쓰기 카운트.
				
				nextPointer += 10;
				
				nextPointer += 65 + datalength;
				m_LQEntryCount_W++;
					
				// Only 'Q' records add their data length to the total size while the scan rebuilds
				// it.
				if (STATUS_TMP == 'Q')	setLQTotalSize(datalength);	//m_LQTotalSize에 추가해주는 부분.
			}
		}
		catch(IOException ioe){
			System.out.println("[627]LocalQueue::findWriteHeader::IOException::Fail");
			return -3;
		}    	
		return nextPointer - 42;
	}
	
	/**
	 * Initiates pop data  
	 *
	 * @exception Exception
	 */
	public LocalQueueReader initPopData(JMSDestination dest_T) throws Exception{
		try{
				m_lqReader = new LocalQueueReader(this, dest_T);
				m_lqReader.openReadDataFile();
				// When opening finds nothing to resend, popping is disabled and the file is
				// closed; the end flag is reset either way.
				if(m_lqReader.getResendEndFlag()){
					m_popAvailable_Flag = false;
					m_lqReader.closeFile();
				} else m_popAvailable_Flag = true;
				m_lqReader.setResendEndFlag(false);
		} catch (Exception e) {
			m_logHandler.logMessage(1, null,"ERROR","EAI_237","Failed to resend data from Local Queue::"+e.getMessage(),null,null,null);
			throw e;
		}
		return m_lqReader;
	}
	
	/**
	 * Pop data to JMS queue
	 *
	 * @exception Exception
	 */
	public void popDataFromLQ() throws Exception{
		try	{
			// Without an open read file this fails and is logged as a pop initialisation error;
			// the reader starts only when popping is enabled.
			if( m_lqReader.m_rafReadData == null)
				throw new Exception();
			else{
			if(m_popAvailable_Flag) m_lqReader.start();
			}
		} catch (Exception e)	{
			m_logHandler.logMessage(1, null,"ERROR","EAI_237","Failed to resend data from Local Queue::Fail initializing LQ pop",null,null,null);
			throw new LQException();
		}
	}
	
	/**
	 * sets number of write messages
	 * 
	 * @param is_writeCount
	 * */
	protected void setWriteCount(int is_writeCount) {
		m_writeCount = is_writeCount;
	}
	
	/**
	 * gets number of messages written
	 * 
	 * @return int m_writeCount
	 * */
	public int getWriteCount(){
		return m_writeCount;
	}

	/**
	 * increments write count
	 * 
	 * */
	public void setWritecount(){
		m_writeCount++;
	}

	/**
	 * gets resend count
	 * 
	 * @return m_resendCount
	 * */
	public int getResendCount() {
		return m_resendCount;
	}

	/**
	 * sets resend count 
	 *  
	 * @param resendCount_T
	 * */
	public void setResendcount(int resendCount_T) {
		m_resendCount = resendCount_T;
	}

	/**
	 * set time of pushing 
	 * 
	 * @param is_timeStamp
	 * */
	public void setPushTimeStamp(String is_timeStamp) {
		m_pushTimeStamp = is_timeStamp;
	}

	/**
	 * gets present time
	 * 
	 * @return String date
	 * */
	public String getTimestamp(){
	 	return TimeStamp.getTime(new java.util.Date());  
	}

	/**
	 * set the flag representing availability of popping
	 * 
	 * @param popAvaillableFlag_T
	 * */
	public void setPopAvailableFlag(boolean popAvaillableFlag_T) {
		m_popAvailable_Flag = popAvaillableFlag_T;
	}
	
	/**
	 * adds to the total size of local queue 
	 * 
	 * @param datalength
	 * */
	protected void setLQTotalSize(long datalength) {
		m_LQTotalSize += datalength;
	}
	
	/**
	 * gets current encoding value
	 * 
	 * @return m_encodeValue
	 * */
	public String getEncodeValue() {
		return m_encodeValue;
	}
	
	public boolean getResendFlag() {
		return m_resendFlag;
	}
	
	public void setResendFlag(boolean resendFlag) {
		m_resendFlag = resendFlag;
	}
	
	public void closeLocalQueue() throws Exception {
		try	{
			if(m_lqWriter != null)		m_lqWriter.closeLQWriteFile();
			if(m_lqReader != null) 		m_lqReader.closeLQReadFile();
		} catch (Exception e){
			throw e;
		}
	}
	
	public synchronized void  setLQSize(long datalist , boolean plus){
		// plus adds to the total and false subtracts; this method is synchronized on the queue.
		if(plus) 	{m_LQTotalSize = m_LQTotalSize+datalist ;}
		else {m_LQTotalSize = m_LQTotalSize-datalist ; }
	}
}
