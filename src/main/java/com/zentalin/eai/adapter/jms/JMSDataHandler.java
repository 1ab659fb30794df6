/*
 * Pulls message bodies out of JMS text and bytes messages as strings or byte arrays, and turns
 * outgoing strings into bytes, passing them through MessageCipher when the MESSAGE_ENCRYPTION
 * property is TRUE. Bytes bodies are read only up to the DataLength string property, which
 * createBodyBuffer checks against the body length before any read. The encryption helpers take
 * algorithm, mode, padding and either a password or a key file from the same property keys in both
 * directions. It also maps a PERSISTENT setting to a JMS delivery mode and reads long header
 * properties with a zero fallback.
 */
package com.zentalin.eai.adapter.jms;

import com.zentalin.eai.adapter.exception.ReceiveDataException;
import com.zentalin.eai.adapter.util.MessageCipher;

import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.TextMessage;

/** 
 * JMS에서 사용하는 데이터와 관련된 함수 일체
 */
public class JMSDataHandler {

	/**
	 * 모든 바이트가 출력 가능한 ASCII 문자이면 true를 반환
	 */
	public static boolean getDataType(byte[] data) {
		// Bytes are signed, so any value at or above 0x80 is negative and fails the lower bound;
		// an empty array yields true, and a null array hits the catch and also yields true.
		boolean isText = true;

		try {
			for (int i = 0; i < data.length; i++) {
				if (data[i] < 0x20 || data[i] > 0x7e) {
					isText = false;
					break;
				}
			}
		} catch (Exception e) {}

		return isText;
	}

	/**
	 *  NON_PERSISTENT일 경우 INT값 1을 반환하고 <br>
	 *  PERSISTENT일경우 INT값 2를 반환함 PERSISTENT가 디폴트 값 <br>
	 */
	protected static int getDeliveryMode(Properties JMSProp) {
		String persistent = "";

		// A missing PERSISTENT key makes toUpperCase throw, which selects PERSISTENT; a present
		// key gives PERSISTENT only for TRUE in any case, and any other value, even an empty one,
		// gives NON_PERSISTENT.
		try {
			persistent = JMSProp.getProperty("PERSISTENT");
			persistent = persistent.toUpperCase();
		} catch (Exception e) {
			return DeliveryMode.PERSISTENT;
		}
		if (persistent.equalsIgnoreCase("TRUE")) {
			return DeliveryMode.PERSISTENT;
		} else {
			return DeliveryMode.NON_PERSISTENT;
		}
	}

	/**
	 *  JMS Body에 Timestamp나 다른 헤더 값들이 필요한 경우 사용하는 함수 
	 */
	protected static long getHeaderLongValue(Message JMSMst, String valueName) {
		long value = 0;
		try {
			// Any failure reading the property, including a missing or non-numeric value, leaves
			// the result at 0.
			value = JMSMst.getLongProperty(valueName);
		} catch (Exception e) {}
		return value;
	}

	/**
	 * DataLength 헤더 값으로 본문 버퍼를 생성 (본문 길이를 넘지 않아야 함)
	 */
	private static byte[] createBodyBuffer(BytesMessage message) throws Exception {
		// A missing DataLength makes parseInt throw; the buffer size then decides how many bytes
		// readBytes takes, so body bytes past DataLength are left unread.
		int dataLength = Integer.parseInt(message.getStringProperty("DataLength"));
		if (dataLength < 0 || dataLength > message.getBodyLength()) {
			throw new IllegalArgumentException("INVALID DataLength: " + dataLength);
		}
		return new byte[dataLength];
	}

	/**
	 * <p>
	 * getDataBody() - Message 인스턴스로 부터 데이터만 추출
	 * </p>
	 * 
	 * @param message
	 * @param encType - 인코딩 타입
	 * @return String 로 반환되는 메시지 데이터
	 * @throws ReceiveDataException
	 */
	public static String getDataBody(Message message, String encType) throws Exception {
		String data = null;
		try {
			// Message types other than text and bytes fall through and return null; every failure
			// becomes a ReceiveDataException carrying only the original message text.
			if (message instanceof TextMessage) {
				data = ((TextMessage) message).getText();
			} else if (message instanceof BytesMessage) {
				// createBodyBuffer runs before readBytes, so an out-of-range DataLength is
				// rejected before anything is read.
				byte[] buffer = createBodyBuffer((BytesMessage) message);
				((BytesMessage) message).readBytes(buffer);
				data = new String(buffer, encType);
			}
		} catch (Exception e) {
			throw new ReceiveDataException(e.getMessage());
		}
		return data;
	}

	/**
	 * <p/>
	 * getDataBody()
	 *
	 * @param message <p/>
	 * @param encType <p/>
	 * @param prop <p/>
	 * @return java.lang.String <p/>
	 * @throws java.lang.Exception 
	 */
	public static String getDataBody(Message message, String encType, Properties prop)
			throws Exception {
		String data = null;
		boolean isEncryption = false;
		try {
			// Decryption applies only to bytes messages; text messages are returned as they are,
			// whatever MESSAGE_ENCRYPTION says.
			String msgEncryptStatus = prop.getProperty("MESSAGE_ENCRYPTION", "FALSE");
			if (msgEncryptStatus.equalsIgnoreCase("TRUE")) {
				isEncryption = true;
			}
			if (message instanceof TextMessage) {
				data = ((TextMessage) message).getText();
			} else if (message instanceof BytesMessage) {
				byte[] buffer = createBodyBuffer((BytesMessage) message);
				byte[] decrypt = null;
				if (isEncryption) {
					((BytesMessage) message).readBytes(buffer);
					decrypt = getDecryptData(buffer, prop);
					data = new String(decrypt, encType);
				} else {
					((BytesMessage) message).readBytes(buffer);
					data = new String(buffer, encType);
				}
			}
		} catch (Exception e) {
			throw new ReceiveDataException(e.getMessage());
		}
		return data;
	}

	/**
	 * <p>
	 * getBytesDataBody()
	 * </p>
	 * 
	 * @param message
	 * @param encType
	 * @return byte[]
	 */
	public static byte[] getBytesDataBody(Message message, String encType) {
		byte[] data = null;
		try {
			if (message instanceof TextMessage) {
				data = ((TextMessage) message).getText().getBytes(encType);
			} else if (message instanceof BytesMessage) {
				byte[] buffer = createBodyBuffer((BytesMessage) message);
				((BytesMessage) message).readBytes(buffer);
				data = buffer;
			}
		} catch (Exception e) {
			// Unlike getDataBody, failures are printed and null is returned instead of an
			// exception.
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * <p>
	 * getBytesDataBody()
	 * </p>
	 * 
	 * @param message
	 * @param encType
	 * @param prop
	 * @return byte[]
	 */
	public static byte[] getBytesDataBody(Message message, String encType, Properties prop) {
		byte[] data = null;
		boolean isEncryption = false;
		try {
			String msgEncryptStatus = prop.getProperty("MESSAGE_ENCRYPTION", "FALSE");
			if (msgEncryptStatus.equalsIgnoreCase("TRUE")) {
				isEncryption = true;
			}
			if (message instanceof TextMessage) {
				data = ((TextMessage) message).getText().getBytes(encType);
			} else if (message instanceof BytesMessage) {
				byte[] buffer = createBodyBuffer((BytesMessage) message);
				byte[] decrypt = null;
				if (isEncryption) {
					((BytesMessage) message).readBytes(buffer);
					decrypt = getDecryptData(buffer, prop);
					data = decrypt;
				} else {
					((BytesMessage) message).readBytes(buffer);
					data = buffer;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * <p>
	 * getBytes()
	 * </p>
	 * 
	 * @param data
	 * @param encType
	 * @return byte[] - 항상 null
	 */
	public static byte[] getBytes(String data, String encType) {
		return null;
	}

	/**
	 * <p>
	 * getBytes()
	 * </p>
	 * 
	 * @param data
	 * @param encType
	 * @param prop
	 * @return byte[]
	 */
	public static byte[] getBytes(String data, String encType, Properties prop) {
		byte[] buffer = null;
		try {
			// containsKey is checked first so a missing MESSAGE_ENCRYPTION never reaches
			// equalsIgnoreCase on null; any failure, including one during encryption, returns
			// null.
			if (prop.containsKey("MESSAGE_ENCRYPTION")
					&& prop.getProperty("MESSAGE_ENCRYPTION").equalsIgnoreCase("TRUE")) {
				buffer = getEncryptData(data.getBytes(encType), prop);
			} else {
				buffer = data.getBytes(encType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	public static byte[] getEncryptData(byte[] data, Properties prop) throws Exception {
		byte[] encrypt = null;
		MessageCipher messageCipher = null;
		String encryptAlgorithm = null;
		String encryptMode = null;
		String padding = null;
		String password = null;
		String passwordFile = null;
		try {
			encryptAlgorithm = prop.getProperty("MESSAGE_ENCRYPT_ALGORITHM");
			encryptMode = prop.getProperty("MESSAGE_ENCRYPT_MODE");
			padding = prop.getProperty("MESSAGE_ENCRYPT_PADDING");
			password = prop.getProperty("MESSAGE_ENCRYPT_PASSWORD");
			passwordFile = prop.getProperty("MESSAGE_ENCRYPT_KEY");
			// Password and key file are mutually exclusive; when both are absent they are passed
			// to MessageCipher as null.
			if (password != null && passwordFile != null) {
				throw new Exception(
						"YOU SHOULD SELECT ONLY ONE DATA ENCRYPTION TYPE. USE PASSWORD OR KEY FILE");
			}
			messageCipher = new MessageCipher(encryptAlgorithm, encryptMode, padding,
					password, passwordFile);
			encrypt = messageCipher.encryptMessage(data);
		} catch (Exception e) {
			throw e;
		}
		return encrypt;
	}

	public static byte[] getDecryptData(byte[] data, Properties prop) throws Exception {
		byte[] encrypt = null;
		MessageCipher messageCipher = null;
		String encryptAlgorithm = null;
		String encryptMode = null;
		String padding = null;
		String password = null;
		String passwordFile = null;
		try {
			encryptAlgorithm = prop.getProperty("MESSAGE_ENCRYPT_ALGORITHM");
			encryptMode = prop.getProperty("MESSAGE_ENCRYPT_MODE");
			padding = prop.getProperty("MESSAGE_ENCRYPT_PADDING");
			password = prop.getProperty("MESSAGE_ENCRYPT_PASSWORD");
			passwordFile = prop.getProperty("MESSAGE_ENCRYPT_KEY");
			// Reads the same five properties and applies the same password-or-key-file rule as
			// getEncryptData, then calls decryptMessage instead.
			if (password != null && passwordFile != null) {
				throw new Exception(
						"YOU SHOULD SELECT ONLY ONE DATA ENCRYPTION TYPE. USE PASSWORD OR KEY FILE");
			}
			messageCipher = new MessageCipher(encryptAlgorithm, encryptMode, padding,
					password, passwordFile);
			encrypt = messageCipher.decryptMessage(data);
		} catch (Exception e) {
			throw e;
		}
		return encrypt;
	}
}
