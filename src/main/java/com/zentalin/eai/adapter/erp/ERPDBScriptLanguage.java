package com.zentalin.eai.adapter.erp;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <p>Title: ERPDBScriptLanguage</p>
 * <p>Description: Base class of the macro script commands.</p>
 *
 */
public abstract class ERPDBScriptLanguage{

	/**
	 * Every setTokens and setToken call appends to this list, and it is never cleared.
	 */
	private ArrayList m_tokens = new ArrayList();

	/**
	 * Executes the command. <br>
	 * @param obj command argument.
	 */
	public abstract String execute(Object obj);

	/**
	 * Executes the command. <br>
	 * @param buffer buffer argument.
	 * @param obj further argument.
	 */
	public abstract String execute(Object buffer, Object obj);

	/**
	 * Stores the command's tokens up to a "#" comment, or the class name if there are none. <br>
	 * @param tk tokenizer of the command line.
	 */
	public void setTokens(StringTokenizer tk){
		try{
			if(tk.hasMoreTokens()){
				while(tk.hasMoreTokens()){
					String token = tk.nextToken();
					// "#" ends the list only as a separate token; "#x" is kept.
					if(token.equalsIgnoreCase("#"))
						break;
					m_tokens.add(token);
				}
			}
			else{
				// A command with no arguments gets its own class name as its only token.
				m_tokens.add(this.getClass().getName());
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Adds a single token. <br>
	 * @param token script token.
	 */
	public void setToken(String token){
		m_tokens.add(token);
	}

	/**
	 * Returns the stored tokens. <br>
	 * @return ArrayList of tokens.
	 */
	public ArrayList getExecuteList(){
		return m_tokens;
	}
}
