/*
 * Evaluates one comparison from the execute list and records the label to jump to. Entry 0 is the
 * left value, entry 1 the operator "=" or "!=", entry 2 the right value and entry 4 the label. The
 * two-argument execute sets m_labelName to that label when the comparison holds and to null when
 * it fails; getLabelName returns the result afterwards.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPBufferInfo;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <p>Title: IF</p>
 * 
 *
 */
public class If extends ERPDBScriptLanguage {
	// label name
	private String m_labelName = null;

	/**
	 * Execute Method (Interface Type 이 FILE, DB, SQL 일 경우 )
	 * 
	 */
	public String execute(Object connectionInstance) {
		return null;
	}

	/**
	 * Execute Method (Interface Type 이 MSG 일 경우)
	 *
	 */
	public String execute(Object commitInstance, Object bufferInfo) {
		// Returns "0000" whether or not a label was chosen; only an exception, such as a missing
		// list entry, gives "1002".
		String strReturn = "0000";
		ArrayList vtTemp = null;
		try {

			vtTemp = super.getExecuteList();

			//Logical buffer check
			String strLeftValue = (String) vtTemp.get(0);

			if (strLeftValue != null && strLeftValue.startsWith("$", 0)) { //local buffer check
				strLeftValue = (String) strLeftValue.substring(1);
				// $RETURN compares bufferInfo, read as a String, with entry 2, ignoring case;
				// commitInstance is not used on this path.
				if (strLeftValue.equalsIgnoreCase("RETURN")) {
					String condition = (String) vtTemp.get(1);
					String strRight = (String) vtTemp.get(2);

					// Any operator other than "=" or "!=" leaves m_labelName at its value from the
					// previous call.
					if (condition.equalsIgnoreCase("=")) {
						if (((String) bufferInfo).equalsIgnoreCase(strRight)) {
							m_labelName = (String) vtTemp.get(4);
						} else {
							m_labelName = null;
						}
					} else if (condition.equalsIgnoreCase("!=")) {
						if (((String) bufferInfo).equalsIgnoreCase(strRight)) {
							m_labelName = null;
						} else {
							m_labelName = (String) vtTemp.get(4);
						}
					}
				} else if (strLeftValue.equalsIgnoreCase("EXISTFILE")) {

				} else {
					System.out.println("execScript :: " + strLeftValue);
				}
			} else if (
				strLeftValue != null
					&& strLeftValue.substring(0, 2).equalsIgnoreCase("F$")) { //File Buffer Check
				String condition = (String) vtTemp.get(1);
				String strRight = (String) vtTemp.get(2);

				//Logical buffer data parsing
				StringTokenizer stk = new StringTokenizer(strLeftValue, ":");

				String strArg[] = new String[stk.countTokens()];

				int i = 0;
				while (stk.hasMoreTokens()) {
					strArg[i] = stk.nextToken();
					i++;
				}

				// The address fields are read as in Fmf: "F$B2:x:10:5" reads the value at buffer
				// 2, start 10, length 5, from commitInstance used as an ERPBufferInfo. Fewer than
				// four fields throw here and give "1002".
				int bufferNumber = Integer.parseInt(strArg[0].substring(3));
				int startIndex = Integer.parseInt(strArg[2]);
				int dataLength = Integer.parseInt(strArg[3]);
				strLeftValue =
					((ERPBufferInfo) commitInstance).getBufferValue(
						bufferNumber,
						startIndex,
						dataLength);

				// A null buffer value falls to the last else branch, which prints the condition
				// and leaves m_labelName unchanged.
				if (strLeftValue != null && condition.equalsIgnoreCase("=")) {
					if (strLeftValue.equalsIgnoreCase(strRight)) {
						m_labelName = (String) vtTemp.get(4);
					} else {
						m_labelName = null;
					}
				} else if (
					strLeftValue != null && condition.equalsIgnoreCase("!=")) {
					if (strLeftValue.equalsIgnoreCase(strRight)) {
						m_labelName = null;
					} else {
						m_labelName = (String) vtTemp.get(4);
					}
				} else {
					System.out.println("condition :: " + condition);
				}

			} else {
				System.out.println("leftValue :: " + strLeftValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
			strReturn = "1002";
		}
		return strReturn;
	}

	/**
	 * Source Strings Parsing.
	 */
	public void setTokens(StringTokenizer stk) {
		super.setTokens(stk);
	}

	/**
	 * Get Label Name
	 */
	public String getLabelName() {
		return m_labelName;
	}
}
