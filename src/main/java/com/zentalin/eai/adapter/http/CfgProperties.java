package com.zentalin.eai.adapter.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Custom Properties for HTTP Adapter
 * <ul>
 * <li>java.util.Properties Custom version for Reading configuration file
 * <li>Allow the character ':' in value, as in URLs with a port
 */

public class CfgProperties extends Properties {

	private static final long serialVersionUID = 0L;

	// Constants
	/**
	 * 코드값 변환시 key value separator
	 */
	private static final String keyValueSeparators = "=: \t\r\n\f";

	/**
	 * Only '=' is consumed after the key. A ':' ends the key but stays at the front of the value.
	 */
	private static final String strictKeyValueSeparators = "=";

	private static final String whiteSpaceChars = " \t\r\n\f";

	/**
	 * Reads key/value lines using the platform file encoding.
	 * 
	 * @param inStream
	 * 
	 * @throws IOException
	 */
	public synchronized void load(final InputStream inStream)
			throws IOException {
		// The platform default charset is used, not the ISO-8859-1 that
		// java.util.Properties.load(InputStream) assumes.
		String coding = System.getProperty("file.encoding");

		// as per the Java Properties file spec
		BufferedReader in = new BufferedReader(new InputStreamReader(inStream,
				coding));

		while (true) {
			// get next line
			String line = in.readLine();

			if (line == null) {
				return;
			}

			if (line.length() > 0) {

				// continue only if there is data
				// if line starts with # then its a comment
				char firstChar = line.charAt(0);

				// Only a '#' or '!' in the first column marks a comment. An indented '#' line is
				// parsed as a key.
				if ((firstChar == '#') || (firstChar == '!')) {
					continue;
				}

				// keep reading lines while there is continuation of line
				while (continueLine(line)) {
					String nextLine = in.readLine();

					// At end of input, a trailing backslash joins an empty line, so the last line
					// is kept minus its backslash.
					if (nextLine == null) {
						nextLine = new String("");
					}

					// Drops the single continuing backslash before joining.
					String loppedLine = line.substring(0, line.length() - 1);

					// advance beyond whitespace on new line
					int startIndex = 0;
					int len = nextLine.length();

					for (startIndex = 0; startIndex < len; startIndex++) {
						if (whiteSpaceChars
								.indexOf(nextLine.charAt(startIndex)) == -1) {
							break;
						}
					}

					// Leading whitespace of the continued line is removed, e.g. "a=1,\" then "
					// 2" gives "a=1,2".
					nextLine = nextLine.substring(startIndex, nextLine.length());
					line = new String(loppedLine + nextLine);
				}

				// Find start of key
				int len = line.length();
				int keyStart = 0;

				for (keyStart = 0; keyStart < len; keyStart++) {
					if (whiteSpaceChars.indexOf(line.charAt(keyStart)) == -1) {
						break;
					}
				}

				// Blank lines are ignored
				if (keyStart == len) {
					continue;
				}

				// Find separation between key and value
				int separatorIndex = keyStart;

				for (separatorIndex = keyStart; separatorIndex < len; separatorIndex++) {
					char currentChar = line.charAt(separatorIndex);

					// A backslash skips the next character, so "a\=b=c" gives the key "a\=b" and
					// the value "c". The backslash itself stays in the key.
					if (currentChar == '\\') {
						separatorIndex++;
					} else if (keyValueSeparators.indexOf(currentChar) != -1) {
						break;
					}
				}

				// skip over whitespace if any
				int valueIndex = separatorIndex;

				for (valueIndex = separatorIndex; valueIndex < len; valueIndex++) {
					if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}
				}

				// skip over one non whitespace key value separators if any
				if (valueIndex < len) {
					// Example: "k = v" scans past the space and the '=' and the space, giving key
					// "k" and value "v".
					if (strictKeyValueSeparators.indexOf(line.charAt(valueIndex)) != -1) {
						valueIndex++;
					}
				}

				// skip over white space
				while (valueIndex < len) {
					if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}

					valueIndex++;
				}

				String key = line.substring(keyStart, separatorIndex);
				// A line holding only a key stores an empty value.
				String value = (separatorIndex < len) ? line.substring(
						valueIndex, len) : "";

				// Convert then store key and value
				key = loadConvert(key);
				value = loadConvert(value);
				// A later line with the same key overwrites the earlier one.
				put(key, value);
			}
		}
	}

	/**
	 * Returns true when the line ends with an odd number of backslashes.
	 * 
	 * @param line
	 * 
	 * @return
	 */
	private boolean continueLine(final String line) {
		int slashCount = 0;
		int index = line.length() - 1;

		// Example: two trailing backslashes end the line, and three continue it.
		while ((index >= 0) && (line.charAt(index--) == '\\')) {
			slashCount++;
		}

		return (slashCount % 2 == 1);
	}

	/**
	 * Copies the string character by character; backslash escapes are
	 * kept as they are written.
	 * 
	 * @param theString
	 * 
	 * @return
	 */
	private String loadConvert(final String theString) {
		char aChar;
		int len = theString.length();
		StringBuffer outBuffer = new StringBuffer(len);

		for (int x = 0; x < len;) {
			aChar = theString.charAt(x++);

			if (aChar == '\\') {
				if (aChar == 'u') {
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

					outBuffer.append((char) value);
				} else {
					if (aChar == 't') {
						aChar = '\t';
					} else if (aChar == 'r') {
						aChar = '\r';
					} else if (aChar == 'n') {
						aChar = '\n';
					} else if (aChar == 'f') {
						aChar = '\f';
					}

					outBuffer.append(aChar);
				}
			} else {
				outBuffer.append(aChar);
			}
		}

		return outBuffer.toString();
	}
}
