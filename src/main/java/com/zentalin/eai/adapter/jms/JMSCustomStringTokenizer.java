/*
 * Splits a string into tokens in the manner of StringTokenizer, but a token ends only where a run
 * of delimiter characters begins that is as long as the delimiter string itself. Leading delimiter
 * characters before a token are skipped one at a time. hasMoreTokens caches its skip result in
 * newPosition for the next nextToken call, and nextToken(String) swaps the delimiter set mid-scan.
 * For example, "a,b,;c" with ",;" yields "a,b" and then "c".
 */
package com.zentalin.eai.adapter.jms;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * StringTokenizer 클래스와 비슷한 기능의 Tokenizer.
 * @see StringTokenizer
 */

public class JMSCustomStringTokenizer implements Enumeration {

	private int currentPosition = 0;

	/**
	 * Position found by the last hasMoreTokens call, or -1 when nextToken must compute it itself.
	 */
	private int newPosition = -1;

	private int maxPosition;

	private String str;

	private String delimiters;

	private boolean retDelims;

	/**
	 * Set by nextToken(String) so that the cached newPosition, computed with the old delimiters,
	 * is ignored once.
	 */
	private boolean delimsChanged = false;

	/**
	 * Largest character in delimiters, used to reject higher characters before searching the set;
	 * setMaxDelimChar must rerun whenever delimiters changes.
	 */
	private char maxDelimChar;

	private void setMaxDelimChar() {
		if (delimiters == null) {
			maxDelimChar = 0;
			return;
		}

		char m = 0;
		for (int i = 0; i < delimiters.length(); i++) {
			char c = delimiters.charAt(i);
			if (m < c)
				m = c;
		}
		maxDelimChar = m;
	}

	private JMSCustomStringTokenizer(String str, String delim, boolean returnDelims) {
		this.str = str;
		this.maxPosition = str.length();
		this.delimiters = delim;
		this.retDelims = returnDelims;
		setMaxDelimChar();
	}

	public JMSCustomStringTokenizer(String str, String delim) {
		this(str, delim, false);
	}

	public JMSCustomStringTokenizer(String str) {
		this(str, " ", false);
	}

	private int skipDelimiters(int startPos) {
		if (delimiters == null)
			throw new NullPointerException();

		int position = startPos;
		while (!retDelims && position < maxPosition) {
			char c = str.charAt(position);
			if ((c > maxDelimChar) || (delimiters.indexOf(c) < 0))
				break;
			position++;
		}
		return position;
	}

	private int scanToken(int startPos) {
		int position = startPos;
		while (position < maxPosition) {
			if (isDelimiter(position)) {
				break;
			}

			position++;
		}

		return position;
	}

	/**
	 * <p>
	 * isDelimiter()
	 * </p>
	 * 
	 * @param pos
	 * @return boolean - 구분자 여부
	 */
	private boolean isDelimiter(int pos) {
		// True only when all delimiters.length() characters starting at pos are delimiter
		// characters; if fewer remain before the end, or the delimiter string is empty, the
		// position is not a delimiter.
		boolean b = false;
		for (int i = 0; i < delimiters.length(); i++) {
			if ((pos + i) >= str.length()) {
				b = false;
				break;
			}
			char c = str.charAt(pos + i);
			if ((c > maxDelimChar) || (delimiters.indexOf(c) < 0)) {
				b = false;
				break;
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * <p>
	 * hasMoreTokens()
	 * </p>
	 * 
	 * @return boolean - 다음토큰 존재 유무
	 */
	public boolean hasMoreTokens() {
		newPosition = skipDelimiters(currentPosition);
		return (newPosition < maxPosition);
	}

	/**
	 * <p>
	 * nextToken()
	 * </p>
	 * 
	 * @return String - 구분된 다음토큰
	 */
	public String nextToken() {
		currentPosition = (newPosition >= 0 && !delimsChanged) ? newPosition
				: skipDelimiters(currentPosition);

		delimsChanged = false;
		newPosition = -1;

		if (currentPosition >= maxPosition)
			throw new NoSuchElementException();
		int start = currentPosition;
		currentPosition = scanToken(currentPosition);

		return str.substring(start, currentPosition);
	}

	/**
	 * nextToken과 같은 기능수행 delim변수로 구분자를 변경가능
	 * 
	 * @param delim <p>
	 * @return String - 구분된 다음토큰
	 */
	public String nextToken(String delim) {
		delimiters = delim;
		delimsChanged = true;

		setMaxDelimChar();

		return nextToken();
	}

	/**
	 * <p>
	 * hasMoreElements()
	 * </p>
	 * 
	 * @return boolean - 다음 Element 존재 유무
	 */
	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	/**
	 * <p>
	 * nextElement()
	 * </p>
	 * 
	 * @return Object - 구분된 다음 Element
	 */
	public Object nextElement() {
		return nextToken();
	}

	/**
	 * Counts from currentPosition without moving it, so the count shrinks as tokens are consumed.
	 */
	public int countTokens() {
		int count = 0;
		int pos = currentPosition;
		while (pos < maxPosition) {
			int spos = skipDelimiters(pos);
			if (spos >= maxPosition)
				break;
			pos = scanToken(spos);
			count++;
		}
		return count;
	}
}
