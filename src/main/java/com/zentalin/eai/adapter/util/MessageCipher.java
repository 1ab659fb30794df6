package com.zentalin.eai.adapter.util;

import java.io.FileInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts message bodies with the javax.crypto algorithm, mode and padding the
 * configuration names (MESSAGE_ENCRYPT_*). The key is the password's bytes or the key file's
 * content; modes other than ECB use a zero IV.
 */
public class MessageCipher {
	private String m_transformation;
	private SecretKeySpec m_key;
	private boolean m_useIv;

	public MessageCipher(String algorithm, String mode, String padding, String password, String keyFile) throws Exception {
		byte[] key;
		if (password != null) {
			key = password.getBytes("UTF-8");
		} else {
			FileInputStream in = new FileInputStream(keyFile);
			try {
				key = in.readAllBytes();
			} finally {
				in.close();
			}
		}
		m_key = new SecretKeySpec(key, algorithm);
		m_transformation = algorithm;
		if (mode != null) {
			m_transformation += "/" + mode + "/" + (padding == null ? "PKCS5Padding" : padding);
			m_useIv = !mode.equalsIgnoreCase("ECB");
		}
	}

	public byte[] encryptMessage(byte[] data) throws Exception {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decryptMessage(byte[] data) throws Exception {
		return run(Cipher.DECRYPT_MODE, data);
	}

	private byte[] run(int opmode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(m_transformation);
		if (m_useIv)
			cipher.init(opmode, m_key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
		else
			cipher.init(opmode, m_key);
		return cipher.doFinal(data);
	}
}
