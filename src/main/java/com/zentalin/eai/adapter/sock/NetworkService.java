/*
 * Holds one connection's direct buffers, selector and streams, with helpers that move exact byte
 * counts over a non-blocking SocketChannel. A caller sizes the buffers with initReadChannel and
 * initWriteChannel and registers the channel with registerChannel. It then calls setRequest, which
 * reads the ten-byte header and stores the type letter and body length for getRequestType and
 * getRecvLength. readChannel and writeChannel loop until the requested count has moved, reusing
 * the buffers as staging areas. setDataInputStream and readRequestStream parse the same header
 * from a stream.
 */
package com.zentalin.eai.adapter.sock;

import com.zentalin.eai.adapter.sock.exception.SocketTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class NetworkService
{
	/**
	 * 전송시 사용되는 ByteBuffer
	 */
	private ByteBuffer m_readBuffer = null;					// 불럭전송시 Read Byte Buffer
	private ByteBuffer m_writeBuffer = null;				// 블럭전송시 Write Byte Buffer
	
	/**
	 * SocketChannel Selector
	 */
	private Selector m_selector = null;							// 채널 Selector
	private SocketChannel m_sc = null;							// 전문전송을 위한 소켓채널
	
	private DataInputStream m_dis = null;						// Data Receive
	private DataOutputStream m_dos = null;						// Ack Send
	
	/**
	 * Set by setRequest from header byte 0; null until then.
	 */
	private String m_requestType = null;						// 요청타입 Send or Receive
	/**
	 * Set by setRequest from header bytes 1 to 8; zero until then.
	 */
	private int m_readLength = 0;										// 읽을 길이
	
	/*셀렉팅된 선택자의 갯수*/
	private int r_count = 0;
	private int w_count = 0;
	
	protected ByteBuffer initByteBuffer(int size) {
		return ByteBuffer.allocateDirect(size);
	}
	
	/**
	 * 소켓채널 Buffer 초기화
	 * @param readBuffer
	 */
	protected void initReadChannel(int readBuffer) throws Exception {
		try {
			if(this.m_readBuffer!=null) {
				this.m_readBuffer.clear();
				this.m_readBuffer = null;
			}
			this.m_readBuffer = initByteBuffer(readBuffer);
		}catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * 소켓채널 Buffer 초기화
	 * @param writeBuffer
	 */
	protected void initWriteChannel(int writeBuffer) throws Exception {
		try {
			if(this.m_writeBuffer!=null) {
				this.m_writeBuffer.clear();
				this.m_writeBuffer=null;
			}
			this.m_writeBuffer = initByteBuffer(writeBuffer);
		}catch(Exception e) {
			throw e;
		}
	}
	
	 
	
	/**
	 * 채널 Buffer 파괴
	 */
	protected void crearBuffer() throws Exception {
		if(this.m_writeBuffer!=null) {
			this.m_writeBuffer.clear();
			this.m_writeBuffer = null;
		}
		if(this.m_readBuffer!=null) {
			this.m_readBuffer.clear();
			this.m_readBuffer = null;
		}
	}
	
	
	/**
	 * <p>
	 * - 채널이 유효한지 검사한다.
	 * <p/>
	 * @return boolean
	 * @throws Exception
	 */
	protected boolean checkChannel() throws Exception {
		//테스트용 빈 바이트 보냄
		ByteBuffer emptyBuffer = initByteBuffer(0);
		// A zero-length write probes the connection. If m_sc is null, the NullPointerException is
		// caught here as well, so the method returns false instead of throwing.
		try {
			if(m_sc.isConnected() == true)
				m_sc.write(emptyBuffer);
			
		// 실제 Exception이 발생하지 않더라도
		// remote에서 직접 강제종료시키는 경우를 대비해
		// write()함수실행 결과로 판단하도록 한다.
		}catch(Exception e) {
			return false;
		}
		
		return m_sc.isConnected();
	}
		
	protected void registerChannel(SocketChannel channel, int accessOption) throws Exception {
		try {
			// A new Selector is opened on every call and replaces the stored one. The channel
			// becomes non-blocking for every option, but only SOCK_OP_R registers it, so with the
			// other options readChannel finds no keys and times out.
			this.m_selector = Selector.open();
			channel.configureBlocking(false);
			if(accessOption==ISockConstants.SOCK_OP_R) {
				// 채널을 Selector에 등록
				channel.register(m_selector, SelectionKey.OP_READ);
			}
		}catch(Exception e) {
			throw e;
		}
	}
	
	protected void closeSelector() throws Exception {
		try {
			if(m_selector!=null)
				m_selector.close();
		}catch(Exception e) {
			throw e;
		}
	}
	
	/**
	 * Reads exactly receiveDataLength bytes. Each pass waits up to ten seconds in select, handles
	 * only the first selected key and reads from that key's channel, not from the channel
	 * argument. registerChannel and initReadChannel must run first. A length of zero returns an
	 * empty array without selecting.
	 */
	protected byte[] readChannel(SocketChannel channel, int receiveDataLength) throws Exception {
		// RECEIVED Data
		byte[] receivedData = null;
		try {
			Iterator iterator = null;
			
			if(receiveDataLength < 0)
				throw new Exception("Invalid receive data length : " + receiveDataLength);
			
			int totalBytes = receiveDataLength;
			
			int bufferSize = this.m_readBuffer.capacity();
			
			// 수신된 만큼만 메모리를 확보하도록 누적 버퍼를 사용한다.
			ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(receiveDataLength, bufferSize));
			
			int p1 = 0;
			while(totalBytes > 0)
			{
				int iKeySet = m_selector.select( 10000L );
				
				if(iKeySet <= 0)
				{
					// 선택된 키가 없으면 아래에서 타임아웃으로 처리된다.
				}
				iterator = m_selector.selectedKeys().iterator();
				SelectionKey selected = null;
				
				// No selected key after the wait fails the whole read with SocketTimeoutException,
				// even if earlier chunks had already arrived.
				if(!iterator.hasNext()) {
					throw new SocketTimeoutException("현재 Client의 요청이 없습니다. (SELECT TIMEOUT)");
				}
				
				selected =  (SelectionKey)iterator.next();
				iterator.remove();
				
				if(selected.isReadable())
				{	
					SocketChannel rChannel = (SocketChannel)selected.channel();
					// Capping the limit stops the read from taking bytes past this message. For
					// example, wanting 10 bytes with a 1024-byte buffer sets the limit to 10; if 4
					// bytes arrive, the next pass sets it to 6.
					if(totalBytes < bufferSize) {
						m_readBuffer.limit(totalBytes);
					}
					
					int readSize = rChannel.read(m_readBuffer);
					// A result of 0, or -1 at end of stream, ends the transfer with an exception.
					if(readSize <= 0)
						throw new Exception("IndexOutOfBoundException");
					
					m_readBuffer.rewind();
					byte[] chunk = new byte[readSize];
					m_readBuffer.get(chunk, 0, readSize);
					received.write(chunk, 0, readSize);
					totalBytes = totalBytes - readSize;
					p1 += readSize;
					m_readBuffer.clear();
				}
			}
			
			receivedData = received.toByteArray();
			m_readBuffer.clear();
		}
		catch(Exception e) {
			throw e;
		} finally {
			m_readBuffer.clear();
		}
		
		return receivedData;
	}
	
	protected void readStream() throws Exception {
		
	}
	
	/**
	 * 채널을 이용해서 데이터 발송
	 * @param channel
	 * @param sendDataBuffer
	 * @throws Exception
	 */
	protected void writeChannel(SocketChannel channel, byte[] sendDataBuffer) throws Exception {
		int size = 0;
		
		try {
			// ACK Data Send
			size = sendDataBuffer.length;
			// initWriteChannel must have run first, or the capacity call fails on a null buffer.
			int ml = m_writeBuffer.capacity();
			
			// A payload larger than the buffer replaces it with one of payload size plus 1024; for
			// example, 5000 bytes against a 4096-byte buffer gives 6024.
			if(size>ml)
				initWriteChannel(size+1024);
				
			int totalBytes = 0;
			m_writeBuffer.flip();
			m_writeBuffer.limit( sendDataBuffer.length );
			m_writeBuffer.put(sendDataBuffer);
			m_writeBuffer.flip();
				
			totalBytes = totalBytes + channel.write(m_writeBuffer);
			
			// 남은 데이터를 모두 보낼 때까지 반복
			while(totalBytes < size)
			{
				m_writeBuffer.clear();
				m_writeBuffer.put(sendDataBuffer, totalBytes, size-totalBytes);
				m_writeBuffer.flip();
				totalBytes = totalBytes +  channel.write(m_writeBuffer);
			}
				
			m_writeBuffer.clear();
		}
		catch(Exception e) {
			throw e;
		} finally {
			m_readBuffer.clear();
		}
	}
    
    
    /**
     * 소켓 Stream 설정
     * @param obj
     * @throws Exception
     */
    protected void setDataInputStream(Object obj) throws Exception {
    	try {
	    	// An object that is neither a Socket nor a SocketChannel leaves m_dis unchanged
	    	// without error. Streams from a SocketChannel's socket throw
	    	// IllegalBlockingModeException while the channel is non-blocking, the state
	    	// registerChannel leaves it in.
	    	if( obj instanceof Socket) {
	    		Socket sock = (Socket)obj;
	    		m_dis = new DataInputStream(sock.getInputStream());
	    	}
	    		
	    		
	    	if(obj instanceof SocketChannel) {
	    		Socket rSocket = ((SocketChannel)obj).socket();
	    		m_dis = new DataInputStream(rSocket.getInputStream());
	    	}
    	}
    	catch(Exception e) {
    		throw e;
    	}
    }
    
    protected void setDataOutputStream(Object obj) throws Exception {
    	try {
    		if(obj instanceof Socket) {
    			Socket sock = (Socket)obj;
    			m_dos = new DataOutputStream(sock.getOutputStream());
    		}
    	
    		if(obj instanceof SocketChannel) {
    			Socket wSocket = ((SocketChannel)obj).socket();
    			m_dos = new DataOutputStream(wSocket.getOutputStream());
    	   	}
    	} catch(Exception e) {
    		throw e;
    	}
    }
    
    
    /**
     * Send or Receive 타입과 데이터 길이 설정
     * @throws Exception
     */
    protected int readRequestStream() throws Exception {
    	// Only bytes 1 to 8 of the ten-byte header are parsed as a decimal length, so a header
    	// whose bytes 1 to 8 read 00000042 yields 42. Non-digits throw NumberFormatException, and
    	// unlike setRequest a negative value is returned as is.
    	byte[] sizeByte = new byte[10];
    	m_dis.readFully(sizeByte);
    	
    	return Integer.parseInt( new String( sizeByte, 1, 8 ) );
    }
    
    protected void setRequest(SocketChannel sc) throws Exception {
    	byte[] receivedTCHeaderData = null;
    	
    	// Reads the same header through the selector path and rejects a negative length before
    	// storing it and the type letter.
    	receivedTCHeaderData = readChannel(sc, 10);
    	int readLength = Integer.parseInt( new String(receivedTCHeaderData, 1, 8) );
    	if(readLength < 0)
    		throw new Exception("Invalid receive data length : " + readLength);
    	m_readLength = readLength;
    	m_requestType = new String( receivedTCHeaderData, 0, 1 );
    	
    }
  
    protected DataInputStream getDataInputStream() {
    	return this.m_dis;
    }
    
    protected DataOutputStream getDataOutputStream() {
    	return this.m_dos;
    }
    
    protected String getRequestType() {
    	return this.m_requestType;
    }
    
    protected int getRecvLength() {
    	return m_readLength;
    }
    
    protected void setSocketChannel(SocketChannel sc) {
    	this.m_sc = sc;
    }
    
    protected SocketChannel getSocketChannel() {
    	return m_sc;
    }
}
