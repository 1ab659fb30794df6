/*
 * Stores and retrieves bridge data as files. It appends chunks to files, compresses or inflates
 * data with java.util.zip, reads whole files back and deletes them. m_h_filename_raf keeps an open
 * RandomAccessFile per key so repeated writeFile calls append through one handle. m_t_filename_raf
 * maps a transaction value to its file path, and that mapping is also stored in a
 * "<transValue>.info" file so a new instance can recover it. A separate single-file path goes
 * through openFile, m_file and m_raf. Paths built from a directory plus a caller-supplied name go
 * through checkInBase.
 */
package com.zentalin.eai.adapter.bridge.mqseries.handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

 
public class FileHandler
{
  private ByteArrayOutputStream	m_bos				= null;
  /**
   * Set by either createFile overload when bCompress is true. It feeds m_deflatedStream, which
   * compressAndWriteToFile writes through.
   */
  private Deflater				m_deflater			= null;
  private	DeflaterOutputStream	m_deflatedStream		= null;
  private	Inflater				m_decompressor		= null;
  /**
   * Set by openFile. readFile(), decompressAndWrite and deleteFile() act on this file.
   */
  private File					m_file				= null;
  private FileInputStream 		m_fis				= null;
	private RandomAccessFile 	m_raf				= null;
	
  private FileOutputStream 		m_fos				= null;
  private boolean					m_bisFileComplete	= false;
  private	String				m_fileName			= null;
  
	/**
	 * Open handles. The transaction methods key them by the full path with a separator.
	 * createFile(3 args), writeFile(3 args), closeFile(2 args) and deleteFile(2 args) key them by
	 * location+name with no separator.
	 */
	HashMap				m_h_filename_raf	= new HashMap();
	/**
	 * Maps a transaction value to the path that was actually used for it.
	 */
	HashMap				m_t_filename_raf	= new HashMap();


  /**
   * Only records the target in m_file; nothing is opened until readFile() or decompressAndWrite() is called.
   */
  public void openFile(String strFileLocation, String FileName, String fileTypeProperty) throws Exception
  {
    m_fileName = FileName;
	// A FileName that resolves outside strFileLocation, such as "../x", is rejected before m_file
	// is set.
	checkInBase(strFileLocation, strFileLocation+File.separator+FileName);
	m_file	   = new File(strFileLocation+File.separator+FileName);
  }
  /**
   * If the plain target already exists, data goes to "<FileName>.<transValue>" and that path is
   * saved in "<transValue>.info". For example, with dir /d, name a.dat, trans 42 and an existing
   * /d/a.dat, data goes to /d/a.dat.42 and /d/42.info holds "/d/a.dat.42".
   */
  public void createFile(String strFileLocation, String FileName, boolean bCompress, String transValue) throws Exception
  {
  	String			filename 	= null;
	RandomAccessFile raf		= null;
	File			f				= null;
	File			filename_file	= null;
	RandomAccessFile filename_raf	= null;
	
	
	try{
			filename = strFileLocation+File.separator+FileName ;
			checkInBase(strFileLocation, filename);
	    	f           =   new File( filename );
		// an existing file gets a per-transaction name, recorded in "<transValue>.info"
		if( f.exists()){
		filename = strFileLocation+File.separator+FileName+"."+transValue ;
		f								= new File( filename );	
		filename_file					= new File(strFileLocation+File.separator+transValue+".info");
		checkInBase(strFileLocation, filename);
		checkInBase(strFileLocation, filename_file.getPath());
		
		try{
			filename_raf					= new RandomAccessFile(filename_file,"rw");
		
		
			
			byte[] f1                    = filename.getBytes();
		
			// The path is written with no line terminator. Readers use readLine, which returns it
			// up to end of file.
			filename_raf.write(f1);
			}
		catch(Exception filenamesave)
			{
				throw filenamesave;
			}
		finally
			{
			filename_raf.close();
			}
		
		}
	    // The handle is cached under the chosen full path for writeFile to reuse. With bCompress,
	    // a separate deflating stream is also opened on the same file.
	    raf = new RandomAccessFile(f,"rw");
	    if(bCompress)
	    {
	      m_deflater	= new Deflater(2);
	      FileOutputStream fos = new FileOutputStream(f);
		  m_deflatedStream = new DeflaterOutputStream(fos,m_deflater);
      
	    }
	    
	    m_h_filename_raf.put(filename,raf);
		// The transaction is mapped to the chosen path even when no suffix was needed, so
		// writeFile finds it in memory.
		m_t_filename_raf.put(transValue,filename);
  }
  catch (FileNotFoundException fne)
    {
      // The handle is closed before rethrowing so a failed create leaves nothing open.
      if (raf != null)
        raf.close();
      throw new Exception("Unable to open File for writing compressed data",fne);
    }
  catch (Exception e)
    {
      if (raf != null)
        raf.close();
      throw e;
    }
  }
 /**
  * Resolves the target in order: the in-memory transaction map, then "<transValue>.info", then
  * FileLocation/strBodyByte. It then appends through a cached handle that stays open until
  * deleteFile(location, filename, txVal).
  */
 public void writeFile(String FileLocation, String strBodyByte, byte[] byteArray,String transValue) throws Exception
  {
  
	RandomAccessFile raf 	= null;
	String filename			= null;
	
	File	rt_field_file		= null;
	RandomAccessFile rt_f_raf		= null;
	
 	try{
	
	if(m_t_filename_raf.containsKey(transValue))
	{
		filename =(String) m_t_filename_raf.get(transValue);
	}
 	else
	{
		rt_field_file = new File(FileLocation+File.separatorChar+transValue+".info");
		checkInBase(FileLocation, rt_field_file.getPath());
		if(rt_field_file.exists())
			{
			try{
				rt_f_raf		= new RandomAccessFile(rt_field_file,"rw");
				// Reads the single path line written by createFile and caches it for later calls.
				filename		= rt_f_raf.readLine();
				m_t_filename_raf.put(transValue,filename);
			   }
			catch(Exception filename_save)
			   {
				throw filename_save;
			   }
			finally
				{
				rt_f_raf.close();
				}
				
			}		
		else
			{
			filename = FileLocation+File.separatorChar+strBodyByte;
			checkInBase(FileLocation, filename);
			}
    }
 	
	File	f	= null;
	Object	ob_raf	=	null;
	ob_raf		=	m_h_filename_raf.get(filename);
	
	if(ob_raf	==	null)
	{
		f				= 	new	File(filename);
		raf				=   new RandomAccessFile(f,"rw");
		m_h_filename_raf.put(filename,raf);
		
	}
	else
	{
		raf	=	(RandomAccessFile)	ob_raf;
	}
   
    // Seeking to the length makes each call append even to a pre-existing file. For example, a
    // 100-byte file plus a 20-byte chunk becomes 120 bytes.
    raf.seek( raf.length() );
    raf.write(byteArray);
	} catch(IOException ioe)
		{
		throw new Exception ("Exception while writing file ",ioe);
		}
		catch(Exception e)
		{
		throw e;
			}
	}  
  
  
  
  /**
   * Keys the handle as location+name with no separator, e.g. "/d"+"a.dat" gives "/da.dat". Mode
   * "rw" keeps any existing content, so later writes append after it. With bCompress, the
   * FileOutputStream truncates the file.
   */
  public void createFile(String strFileLocation, String FileName, boolean bCompress) throws Exception
  {
  	String			filename 	= null;
	RandomAccessFile raf		= null;
	File			f			= null;
	try{

   	 filename = strFileLocation+File.separator+FileName ;
	    f           =   new File( filename );
    checkInBase(strFileLocation, filename);
    raf = new RandomAccessFile(f,"rw");
    if(bCompress)
    {
      m_deflater	= new Deflater(2);
      FileOutputStream fos = new FileOutputStream(f);
	  m_deflatedStream = new DeflaterOutputStream(fos,m_deflater);
      
    }
	    m_h_filename_raf.put(strFileLocation+FileName,raf);
  }
  catch (FileNotFoundException fne)
    {
      throw new Exception("Unable to open File for writing compressed data",fne);
    }
  }	
  
  public void writeFile( String FileLocation, String strBodyByte, byte[] byteArray) throws Exception
  {
  
	RandomAccessFile raf = null;
	String filename		= null;
 	try{
	
		filename = FileLocation+strBodyByte;
	File	f	= null;
	Object	ob_raf	=	null;
	ob_raf		=	m_h_filename_raf.get(filename);
	
	// When nothing is cached, this opens FileLocation/strBodyByte with a separator but caches it
	// under the key without one.
	if(ob_raf	==	null)
	{
		checkInBase(FileLocation, FileLocation+File.separator+strBodyByte);
		f				= 	new	File(FileLocation+File.separator+strBodyByte);
		raf				=   new RandomAccessFile(f,"rw");
		m_h_filename_raf.put(filename,raf);
		
	}
	else
	{
		raf	=	(RandomAccessFile)	ob_raf;
	}
   
    raf.seek( raf.length() );
    raf.write(byteArray);
	} catch(IOException ioe)
		{
		throw new Exception ("Exception while writing file ",ioe);
		}
	}    
  
  /**
   * Only m_raf, the handle used by decompressAndWrite, is rewound. An IOException is ignored.
   */
  public void resetFilePointer()
  {
    try
    {
      if (m_raf != null)
        m_raf.seek(0);
    }
    catch (IOException ioe)
    {}
  }

  public void closeFile() throws Exception
  {
    try
    {
    	if (m_raf != null)
    		m_raf.close();
    	m_raf = null;
    }
    catch (IOException ioe)
    {
    	throw new Exception("Error while closing file : "+m_file);
    }
  }
  
  /**
   * The key must be location+name with no separator to match the three-argument createFile and
   * writeFile. An unknown key closes nothing.
   */
  public void closeFile(String location, String filenamestrBodyByte) throws Exception
  {
	try
    {
    	String filename = location+filenamestrBodyByte;
    	Object oTemp = m_h_filename_raf.get(filename);
    	if (oTemp != null)
    		((RandomAccessFile)oTemp).close();
    	m_h_filename_raf.remove(filename);
    }
    catch (IOException ioe)
    {
    	throw new Exception("Error while closing file : "+m_file);
    }
  }	

  /**
   * Each call must hold one complete deflate stream. It inflates until finished() and then reset()
   * readies the Inflater for the next call. Output goes through m_raf, opened lazily on m_file,
   * starting at its current pointer, so successive calls continue where the last one stopped.
   */
  public void decompressAndWrite(byte[] compressedData) throws Exception
  {
    if(m_decompressor == null)
      m_decompressor  =	new Inflater();
    m_decompressor.setInput(compressedData);
    byte[]	bytes	=	new byte[1024];
    int		ret	=	0;
    try
    {
      if (m_raf == null)
        m_raf = new RandomAccessFile(m_file, "rw");
      while(!m_decompressor.finished())
      {
        ret	=	m_decompressor.inflate(bytes);
        m_raf.seek(m_raf.getFilePointer());
        m_raf.write(bytes,0,ret);
      }
    }
    catch (DataFormatException dfe)
    {
      throw new Exception("Data Format error  ",dfe);
    }
    catch (IOException ioe)
    {
      throw new Exception("Exception in writing to file  ",ioe);
    }
    m_decompressor.reset();
  }
  /**
   * Only valid after a createFile call with bCompress true, since that is what sets
   * m_deflatedStream.
   */
  public void compressAndWriteToFile(byte[] data) throws IOException
  {
    m_deflatedStream.write(data);
  }
  
  public void closeFileOutput() throws IOException
  {
  	// finish() flushes the remaining compressed output before the stream is closed.
  	m_deflatedStream.finish();
  	m_deflatedStream.close();
  }
 
  public byte[] readFile() throws Exception
  {
    byte[]	bytes	=	null;     
    try
    {
      m_fis	=	new FileInputStream(m_file);
      // The buffer is sized from available(), which for a regular file is its remaining length. An
      // empty file yields a zero-length array.
      int	streamSize	=	m_fis.available();
      bytes	=	new byte[streamSize];
      m_fis.read(bytes,0,streamSize);
      m_fis.close();

    }
    catch (FileNotFoundException fne)
    {
      throw new Exception("Unable to find INTERMEDIATE_SEND_FILE_NAME",fne);
    }
    catch (IOException ioe)
    {
      throw new Exception("Exception in reading compressed Data ",ioe);
    }
    finally
    {
      if (m_fis != null)
        m_fis.close();
    }
    return bytes;
  }
  
  public byte[] readFile(String strFileLocation,String strBodyByte,String fileTypeProperty) throws Exception
  {
    byte[]	bytes	=	null;     
    FileInputStream	fis = null;
    try
    {
	  checkInBase(strFileLocation, strFileLocation+File.separator+strBodyByte);
	  File	f =	new	File(strFileLocation+File.separator+strBodyByte);
	  fis				=	new FileInputStream(f);
      int	streamSize	=	fis.available();
      bytes	=	new byte[streamSize];
      fis.read(bytes,0,streamSize);
      fis.close();

    }
    catch (FileNotFoundException fne)
    {
      throw new Exception("Unable to find INTERMEDIATE_SEND_FILE_NAME",fne);
    }
    catch (IOException ioe)
    {
      throw new Exception("Exception in reading compressed Data ",ioe);
    }
    finally
    {
      if (fis != null)
        fis.close();
    }
    return bytes;
  }
  
  /**
   * Resolves the file the same way as the four-argument writeFile, so it reads the suffixed file
   * created for a transaction.
   */
  public byte[] readFile(String strFileLocation,String strBodyByte,String fileTypeProperty,String transValue) throws Exception
  {
    byte[]	bytes	=	null;     
    FileInputStream	fis = null;
	
	File	rt_field_file		= null;
	RandomAccessFile rt_f_raf		= null;
 	try{
	
	String filename=null;
	
	if(m_t_filename_raf.containsKey(transValue))
	{
		filename =(String) m_t_filename_raf.get(transValue);
	}
 	else
	{
		rt_field_file = new File(strFileLocation+File.separatorChar+transValue+".info");
		checkInBase(strFileLocation, rt_field_file.getPath());
		if(rt_field_file.exists())
			{
			try{
				rt_f_raf		= new RandomAccessFile(rt_field_file,"rw");
				filename		= rt_f_raf.readLine();
				m_t_filename_raf.put(transValue,filename);
			   }
			catch(Exception filename_save)
			   {
				throw filename_save;
			   }
			finally
				{
				rt_f_raf.close();
				}
				
			}		
		else
			{
			filename = strFileLocation+File.separatorChar+strBodyByte;
			checkInBase(strFileLocation, filename);
			}
    }
	
	  File	f =	new	File(filename);
	  fis				=	new FileInputStream(f);
      int	streamSize	=	fis.available();
      bytes	=	new byte[streamSize];
      fis.read(bytes,0,streamSize);
      fis.close();

    }
    catch (FileNotFoundException fne)
    {
      throw new Exception("Unable to find INTERMEDIATE_SEND_FILE_NAME",fne);
    }
    catch (IOException ioe)
    {
      throw new Exception("Exception in reading compressed Data ",ioe);
    }
    finally
    {
      if (fis != null)
        fis.close();
    }
    return bytes;
  }
  public boolean isWriteOver()
  {
  	return m_bisFileComplete;
  }
  
  public void setFileStatusToComplete()
  {
  	m_bisFileComplete = true;
  }

  /**
   * Closes the single-file resources, deletes m_file and clears the fields so that openFile can
   * start over.
   */
  public void deleteFile() throws Exception
  {
    try
    { 	
    	if (m_raf != null)
    		m_raf.close();
    	if (m_deflatedStream != null)
    		m_deflatedStream.close();
    	if (m_decompressor != null)
    		m_decompressor.end();
    	if (m_file != null)
    	{
    		if (m_file.exists())
    		{	
    			
    			m_file.delete();
    			
    		}
    	}
    }
    catch (Exception ex)
    {
      throw new Exception("ERROR IN CLOSING FILE",ex);
    }
	m_raf = null;
	m_decompressor = null;
	m_deflatedStream = null;
	m_fis = null;
    m_file = null;
  }
  
  /**
   * Besides the named file's cached handle, this also closes the openFile resources and clears
   * them.
   */
  public void deleteFile(String location, String filename) throws Exception
  {
  	try
    { 	
    	Object oTemp = m_h_filename_raf.get(location+filename);
    	if (oTemp != null)
    		((RandomAccessFile)oTemp).close();
    	if (m_raf != null)
    		m_raf.close();
    	if (m_deflatedStream != null)
    		m_deflatedStream.close();
    	if (m_decompressor != null)
    		m_decompressor.end();

    	checkInBase(location, location+File.separator+filename);
    	File file = new File(location+File.separator+filename);
    	if (file != null)
    	{
    		if (file.exists())
    		{	
    			file.delete();
    		}
    	}
    	m_h_filename_raf.remove(location+filename);
    }
    catch (Exception ex)
    {
      throw new Exception("ERROR IN DELETE FILE :: "+location+File.separatorChar+filename, ex);
    }
	m_raf = null;
	m_decompressor = null;
	m_deflatedStream = null;
	m_fis = null;
    m_file = null;
  }
  
  
  
  
  
  /**
   * Removes the data file, its "<txVal>.info" file and both map entries for the transaction.
   */
  public void deleteFile(String location, String filename, String txVal) throws Exception
  { 
  try
  { 
  String  filenm = null;
  if(m_t_filename_raf.containsKey(txVal))
  {
    filenm =(String) m_t_filename_raf.get(txVal);
  }
  else
  {
    filenm = location+File.separatorChar+filename;
    checkInBase(location, filenm);
  }

    Object oTemp = m_h_filename_raf.get(filenm);
    if (oTemp != null)
      ((RandomAccessFile)oTemp).close();
    if (m_raf != null)
      m_raf.close();
    if (m_deflatedStream != null)
      m_deflatedStream.close();
    if (m_decompressor != null)
      m_decompressor.end();

    File tempFile = new File(filenm);
    if (tempFile != null)
    {
      if (tempFile.exists())
      { 
        tempFile.delete();
      }
    }
    
    File tempFileInfo = new File(location+File.separatorChar+txVal+".info");
    checkInBase(location, tempFileInfo.getPath());
    if (tempFileInfo != null)
    {
            if (tempFileInfo.exists())
            {
                    tempFileInfo.delete();
            }
    }
    
    m_h_filename_raf.remove(filenm);
    m_t_filename_raf.remove(txVal);
  }
  catch (Exception ex)
  {
    throw new Exception("ERROR IN DELETE FILE :: "+location+File.separatorChar+filename, ex);
  }
  m_raf = null;
  m_decompressor = null;
  m_deflatedStream = null;
  m_fis = null;
    m_file = null;
  }

  /**
   * Compares canonical paths, so ".." and symbolic links are resolved first. The base gets a
   * trailing separator so that "/data" does not accept "/database/x". For example, base "/in" with
   * path "/in/../etc/x" becomes "/etc/x" and is rejected.
   */
  private static void checkInBase(String base, String path) throws IOException
  {
    String basePath = new File(base + File.separator).getCanonicalPath();
    if (!basePath.endsWith(File.separator))
      basePath += File.separator;
    if (!new File(path).getCanonicalPath().startsWith(basePath))
      throw new IOException("Path outside of directory " + base + " : " + path);
  }

}
