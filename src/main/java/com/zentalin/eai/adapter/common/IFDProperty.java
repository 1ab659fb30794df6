package com.zentalin.eai.adapter.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties loader that reads the stream with the platform file encoding.
 */
public class IFDProperty extends Properties {
	private static final long	serialVersionUID		= 0L;
	private static final String	keyValueSeparators		= "=: \t\r\n\f";
	private static final String	strictKeyValueSeparators= "=";
	private static final String	whiteSpaceChars			= " \t\r\n\f";

	public synchronized void load(InputStream inStream) throws IOException {
		try {
			String encodingValue = System.getProperty("file.encoding");
			BufferedReader in = new BufferedReader(
						 new InputStreamReader(inStream,
						 encodingValue));
			while (true) {
				// Get next line
				String line = in.readLine();
				if (line == null) return;

				if (line.length() > 0) {
					// Continue lines that end in slashes if they are not comments
					char firstChar = line.charAt(0);
					// A comment marker counts only in the very first column, so an indented # line
					// is parsed as a key.
					if ((firstChar != '#') && (firstChar != '!')) {
						while (continueLine(line)) {
							String nextLine = in.readLine();
							// A continuation on the last line joins an empty string, so the
							// trailing backslash is simply dropped.
							if (nextLine == null)
								nextLine = new String("");
							String loppedLine =
											line.substring(0, line.length() - 1);
							// Advance beyond whitespace on new line
							int startIndex = 0;
							for (startIndex = 0; startIndex < nextLine.length(); startIndex++)
								if (whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) == -1)
									break;
							nextLine =
											nextLine.substring(startIndex, nextLine.length());
							line = new String(loppedLine + nextLine);
						}

						// Find start of key
						int len = line.length();
						int keyStart;
						for (keyStart = 0; keyStart < len; keyStart++) {
							if (whiteSpaceChars.indexOf(
									line.charAt(keyStart)) == -1) {
								break;
							}
						}
						// Blank lines are ignored
						if (keyStart == len) continue;

						// Find separation between key and value
						int separatorIndex;
						for (separatorIndex = keyStart; separatorIndex < len; separatorIndex++) {
							char currentChar = line.charAt(separatorIndex);
							// A backslash skips the next character, so escaped separators such as
							// \= stay inside the key.
							if (currentChar == '\\') separatorIndex++;
							else if (keyValueSeparators.indexOf(currentChar) != -1) break;
						}

						// Skip over whitespace after key if any
						int valueIndex;
						for (valueIndex = separatorIndex; valueIndex < len; valueIndex++)
							if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1)
								break;

						// Skip over one non whitespace key value separators if any
						if (valueIndex < len)
							if (strictKeyValueSeparators.
										indexOf(line.charAt(valueIndex)) != -1)
								valueIndex++;

						// Skip over white space after other separators if any
						while (valueIndex < len) {
							if (whiteSpaceChars.indexOf(
									line.charAt(valueIndex)) == -1) break;
							valueIndex++;
						}
						// Only '=' is skipped as a separator above, never ':'. "key:v" therefore
						// yields the value ":v", while "key = v" yields "v". A line with no
						// separator gets an empty value.
						String key = line.substring(keyStart, separatorIndex);
						String value =
										(separatorIndex < len) ? line.substring(valueIndex, len) : "";

						// Convert then store key and value
						key = loadConvert(key);
						value = loadConvert(value);
						put(key, value);
					}
				}
			}
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/*
	 * Returns true if the given line is a line that must be appended to the next line
	 */
	private boolean continueLine(String line) {
		int slashCount = 0;
		int index = line.length() - 1;
		while ((index >= 0) && (line.charAt(index--) == '\\')) slashCount++;
		// An odd count of trailing backslashes means the last one escapes the line end. Two
		// backslashes form a literal backslash and do not continue the line.
		return (slashCount % 2 == 1);
	}

	/*
	 * Converts encoded &#92;uxxxx to unicode chars and changes special saved chars to their original forms
	 */
	private String loadConvert(String theString) {
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);
		for (int x = 0; x < len;) {
			aChar = theString.charAt(x++);
			if (aChar == '\\') {
				aChar = theString.charAt(x++);
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;
					for (int i = 0; i < 4; i++) {
						aChar = theString.charAt(x++);
						switch (aChar) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
						}
					}
					outBuffer.append((char)value);
				} else {
					// Any other escaped character, such as \: or \\, stands for itself.
					if (aChar == 't') aChar = '\t';
					else if (aChar == 'r') aChar = '\r';
					else if (aChar == 'n') aChar = '\n';
					else if (aChar == 'f') aChar = '\f';
					outBuffer.append(aChar);
				}
			} else outBuffer.append(aChar);
		}
		return outBuffer.toString();
	}
}
