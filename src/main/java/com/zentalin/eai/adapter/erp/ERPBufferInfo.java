/*
 * Holds up to ten raw string buffers, numbered 0 to 9, and reads fixed-length fields out of them
 * by byte position. Each buffer has a base offset and a dynamic offset. getBufferValue advances
 * the dynamic offset after every read, so a caller can address a field relative to the base or
 * pass -1 to continue after the last field read. Every accessor maps a buffer number outside 0 to
 * 9 onto buffer 0, so a bad number reads or overwrites slot 0 instead of failing.
 */
package com.zentalin.eai.adapter.erp;


public class ERPBufferInfo 
{
	/**
	 * Raw data per buffer number, null until setBuffers is called; getBufferValue returns null for
	 * a null slot.
	 */
	private String m_buffer0 = null;
	private String m_buffer1 = null;
	private String m_buffer2 = null;	
	private String m_buffer3 = null;
	private String m_buffer4 = null;	
	private String m_buffer5 = null;
	private String m_buffer6 = null;	
	private String m_buffer7 = null;
	private String m_buffer8 = null;	
	private String m_buffer9 = null;
	
	/**
	 * Base position, in bytes, that explicit offsets passed to getBufferValue are added to.
	 */
	private int m_buffer0_offset = 0;
	private int m_buffer1_offset = 0;
	private int m_buffer2_offset = 0;
	private int m_buffer3_offset = 0;
	private int m_buffer4_offset = 0;
	private int m_buffer5_offset = 0;
	private int m_buffer6_offset = 0;
	private int m_buffer7_offset = 0;
	private int m_buffer8_offset = 0;
	private int m_buffer9_offset = 0;
	
	/**
	 * Absolute byte position just past the last field read by getBufferValue, used when it is
	 * called with offset -1; it already includes the base offset.
	 */
	private int m_buffer0_dynamic_offset = 0;
	private int m_buffer1_dynamic_offset = 0;
	private int m_buffer2_dynamic_offset = 0;
	private int m_buffer3_dynamic_offset = 0;
	private int m_buffer4_dynamic_offset = 0;
	private int m_buffer5_dynamic_offset = 0;
	private int m_buffer6_dynamic_offset = 0;
	private int m_buffer7_dynamic_offset = 0;
	private int m_buffer8_dynamic_offset = 0;
	private int m_buffer9_dynamic_offset = 0;
	
	/**
	 * Only stored and returned; no other method here reads it, so it does not pick the buffer for
	 * the other calls.
	 */
	private int m_currentActiveBufferNumber = 0;
	
	
	/**
	 * Replaces a slot's data without resetting its base or dynamic offset, so positions from the
	 * old data still apply.
	 */
	public void setBuffers (int bufferNumber, String rawData)
	{
		switch (bufferNumber)
		{
			case 0:
				m_buffer0  = rawData;
				break;
			case 1:
				m_buffer1  = rawData;
				break;
			case 2:
				m_buffer2 = rawData;
				break;
			case 3:
				m_buffer3 = rawData;
				break;
			case 4:
				m_buffer4 = rawData;
				break;
			case 5:
				m_buffer5  = rawData;
				break;
			case 6:
				m_buffer6 = rawData;
				break;
			case 7:
				m_buffer7 = rawData;
				break;
			case 8:
				m_buffer8 = rawData;
				break;
			case 9:
				m_buffer9 = rawData;
				break;				
			default:
				m_buffer0 = rawData;
		}
	}
	
	public String getBuffer (int bufferNumber)
	{
		String returnValue = null;
		
		switch (bufferNumber)
		{
			case 0:
				returnValue = m_buffer0;
				break;
			case 1:
				returnValue = m_buffer1;
				break;
			case 2:
				returnValue = m_buffer2;
				break;
			case 3:
				returnValue = m_buffer3;
				break;
			case 4:
				returnValue = m_buffer4;
				break;
			case 5:
				returnValue = m_buffer5;
				break;
			case 6:
				returnValue = m_buffer6;
				break;
			case 7:
				returnValue = m_buffer7;
				break;
			case 8:
				returnValue = m_buffer8;
				break;
			case 9:
				returnValue = m_buffer9;
				break;	
			default:
				returnValue = m_buffer0;
		}
		
		return returnValue;
	}
	
	
	/**
	 * Sets the base offset absolutely and leaves the dynamic offset alone, so a following -1 read
	 * still continues from the old position.
	 */
	public void changeOffset (int bufferNumber, int offset)
	{
		switch (bufferNumber)
		{
			case 0:
				m_buffer0_offset = offset;
				break;
			case 1:
				m_buffer1_offset = offset;
				break;
			case 2:
				m_buffer2_offset = offset;
				break;
			case 3:
				m_buffer3_offset = offset;
				break;
			case 4:
				m_buffer4_offset = offset;
				break;
			case 5:
				m_buffer5_offset = offset;
				break;
			case 6:
				m_buffer6_offset = offset;
				break;
			case 7:
				m_buffer7_offset = offset;
				break;
			case 8:
				m_buffer8_offset = offset;
				break;
			case 9:
				m_buffer9_offset = offset;
				break;	
			default:
				m_buffer0_offset = offset;
		}
	}
	
	
	public int getOffset (int bufferNumber)
	{
		int returnValue = 0;
		
		switch (bufferNumber)
		{
			case 0:
				returnValue = m_buffer0_offset;
				break;
			case 1:
				returnValue = m_buffer1_offset;
				break;
			case 2:
				returnValue = m_buffer2_offset;
				break;
			case 3:
				returnValue = m_buffer3_offset;
				break;
			case 4:
				returnValue = m_buffer4_offset;
				break;
			case 5:
				returnValue = m_buffer5_offset;
				break;
			case 6:
				returnValue = m_buffer6_offset;
				break;
			case 7:
				returnValue = m_buffer7_offset;
				break;
			case 8:
				returnValue = m_buffer8_offset;
				break;
			case 9:
				returnValue = m_buffer9_offset;
				break;	
			default:
				returnValue = m_buffer0_offset;
		}
		
		return returnValue;
	}	
	
	
	public void changeDynamicOffset (int bufferNumber, int offset)
	{
		switch (bufferNumber)
		{
			case 0:
				m_buffer0_dynamic_offset = offset;
				break;
			case 1:
				m_buffer1_dynamic_offset = offset;
				break;
			case 2:
				m_buffer2_dynamic_offset = offset;
				break;
			case 3:
				m_buffer3_dynamic_offset = offset;
				break;
			case 4:
				m_buffer4_dynamic_offset = offset;
				break;
			case 5:
				m_buffer5_dynamic_offset = offset;
				break;
			case 6:
				m_buffer6_dynamic_offset = offset;
				break;
			case 7:
				m_buffer7_dynamic_offset = offset;
				break;
			case 8:
				m_buffer8_dynamic_offset = offset;
				break;
			case 9:
				m_buffer9_dynamic_offset = offset;
				break;	
			default:
				m_buffer0_dynamic_offset = offset;
		}
	}
	
	
	public int getDynamicOffset (int bufferNumber)
	{
		int returnValue = 0;
		
		switch (bufferNumber)
		{
			case 0:
				returnValue = m_buffer0_dynamic_offset;
				break;
			case 1:
				returnValue = m_buffer1_dynamic_offset;
				break;
			case 2:
				returnValue = m_buffer2_dynamic_offset;
				break;
			case 3:
				returnValue = m_buffer3_dynamic_offset;
				break;
			case 4:
				returnValue = m_buffer4_dynamic_offset;
				break;
			case 5:
				returnValue = m_buffer5_dynamic_offset;
				break;
			case 6:
				returnValue = m_buffer6_dynamic_offset;
				break;
			case 7:
				returnValue = m_buffer7_dynamic_offset;
				break;
			case 8:
				returnValue = m_buffer8_dynamic_offset;
				break;
			case 9:
				returnValue = m_buffer9_dynamic_offset;
				break;	
			default:
				returnValue = m_buffer0_dynamic_offset;
		}
		
		return returnValue;
	}
	
	
	
	/**
	 * Returns length bytes of the buffer as a new String, or null if the buffer is null or the
	 * copy fails. Positions count bytes of the default-charset encoding, not characters. Example:
	 * base offset 10, offset 5, length 3 copies bytes 15 to 17 and sets the dynamic offset to 18;
	 * a next call with offset -1 and length 4 copies bytes 18 to 21.
	 */
	public String getBufferValue(int bufferNumber, int offset, int length)
	{
		byte[] tmpArray = null;
		String returnValue = null;
		
		int dynamicOffset = 0;
		
		try
		{
			// A negative length throws here, before the null check, and is caught below, returning
			// null.
			tmpArray = new byte[length];
			String sBuffer = getBuffer(bufferNumber);
			
			if (sBuffer == null)
			{
				return returnValue;
			}
			
			// The whole buffer is re-encoded on each call with the platform default charset, and
			// the result below is decoded with the same default.
			byte[] byteBuf = sBuffer.getBytes();
			
			// offset -1 continues reading where the previous read stopped
			if (offset == -1)
			{
				dynamicOffset = getDynamicOffset(bufferNumber);
			}
			else
			{
				// Explicit offsets are relative to the base, so the same field offset still works
				// after the base has been moved.
				dynamicOffset = getOffset(bufferNumber) + offset;
			}
			
			// Throws if the range starts below zero or runs past the end of the bytes; the catch
			// then returns null and leaves the dynamic offset unchanged.
			System.arraycopy(byteBuf, dynamicOffset, tmpArray, 0, length);
			
			returnValue = new String(tmpArray);
			
			// Stored as an absolute position, so a -1 read after this one starts right after the
			// field just returned.
			changeDynamicOffset(bufferNumber, (dynamicOffset + length));
			
		}
		catch (Exception e)
		{
			// Failures are only printed; callers see them as a null return, the same as an empty
			// slot.
			e.printStackTrace();
		}
		return returnValue;
	}
	
	
	/**
	 * Moves the base offset by offset bytes, backward if negative, without touching the dynamic
	 * offset; decreaseOffset subtracts the same way.
	 */
	public void increaseOffset(int bufferNumber, int offset)
	{
		switch (bufferNumber)
		{
			case 0:
				m_buffer0_offset += offset;
				break;
			case 1:
				m_buffer1_offset += offset;
				break;
			case 2:
				m_buffer2_offset += offset;
				break;
			case 3:
				m_buffer3_offset += offset;
				break;
			case 4:
				m_buffer4_offset += offset;
				break;
			case 5:
				m_buffer5_offset += offset;
				break;
			case 6:
				m_buffer6_offset += offset;
				break;
			case 7:
				m_buffer7_offset += offset;
				break;
			case 8:
				m_buffer8_offset += offset;
				break;
			case 9:
				m_buffer9_offset += offset;
				break;	
			default:
				m_buffer0_offset += offset;
		}
	}	
	
	
	public void decreaseOffset(int bufferNumber, int offset)
	{
		switch (bufferNumber)
		{
			case 0:
				m_buffer0_offset -= offset;
				break;
			case 1:
				m_buffer1_offset -= offset;
				break;
			case 2:
				m_buffer2_offset -= offset;
				break;
			case 3:
				m_buffer3_offset -= offset;
				break;
			case 4:
				m_buffer4_offset -= offset;
				break;
			case 5:
				m_buffer5_offset -= offset;
				break;
			case 6:
				m_buffer6_offset -= offset;
				break;
			case 7:
				m_buffer7_offset -= offset;
				break;
			case 8:
				m_buffer8_offset -= offset;
				break;
			case 9:
				m_buffer9_offset -= offset;
				break;	
			default:
				m_buffer0_offset -= offset;
		}
	}	
	
	
	public void setCurrentBuffer(int bufferNumber)
	{
		m_currentActiveBufferNumber = bufferNumber;
	}
	
	
	
	public int getCurrentBuffer()
	{
		return m_currentActiveBufferNumber;
	}
}
