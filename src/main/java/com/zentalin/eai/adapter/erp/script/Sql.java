/*
 * Builds SQL text from script lines, fills in buffer references from an ERPBufferInfo, and runs
 * the result over the JDBC connection of an ERPDBConnection. makeQuery appends cleaned script text
 * to m_query, and setUseBuffer fixes the record length. The two-argument execute then runs a
 * SELECT and writes its first-column values into the current buffer at its offset, or runs a DML
 * statement once or once per fixed-length record with bound parameters. completeQuery also sets
 * m_selectQuery, so it must run before execute tests that flag.
 */
package com.zentalin.eai.adapter.erp.script;

import com.zentalin.eai.adapter.erp.ERPBufferInfo;
import com.zentalin.eai.adapter.erp.ERPDBConnection;
import com.zentalin.eai.adapter.erp.ERPDBScriptLanguage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * SQL 구현
 * 
 */
public class Sql extends ERPDBScriptLanguage{
	private String m_query = null;
	/**
	 * Set to true by completeQuery when a SELECT token comes before any DML keyword; no code in
	 * this class sets it back to false.
	 */
	private boolean m_selectQuery = false;
	private String m_resultData = null;
	private boolean m_useBuffer = false;
	/**
	 * Stays 0 until setUseBuffer runs, then becomes -1 after $LEN or the number given after
	 * $R_LEN.
	 */
	private int m_recordLength = 0;
	
	public String execute(Object obj){
		return null;
	}
	
	/**
	 * SQL 실행. 참조되는 버퍼값을 쿼리문 형태로 바꾸어 실행한다.
	 * @param obj1(ERPBufferInfo)
	 * @param obj2(ERPDBConnection)
	 * @return String
	 */
	public String execute(Object obj1, Object obj2){
		String retStr = "0000";
		Statement stmt = null;
		ResultSet rs = null;
		int count = 0;
		String tmpStr = null;
		try{
			stmt = ((ERPDBConnection)obj2).getDBConn().createStatement();
			// A positive record length builds the statement once per record further down; 0 or -1
			// builds it once here, with values inlined as quoted literals.
			if(m_recordLength <= 0){
				tmpStr = completeQuery((ERPBufferInfo)obj1);
			}
			if(m_selectQuery){
				System.out.println("query :: " + tmpStr);
				StringBuffer strBuf = new StringBuffer();
				rs = stmt.executeQuery(tmpStr);
				// Rows are joined with no separator, so rows "AB" and "CD" give "ABCD"; an SQL
				// NULL appends the text "null".
				while(rs.next()){
					strBuf.append(rs.getString(1));
				}
				m_resultData = strBuf.toString();
				int bufferNumber = ((ERPBufferInfo)obj1).getCurrentBuffer();
				String originQuery = ((ERPBufferInfo)obj1).getBuffer(bufferNumber);
				int offSet = ((ERPBufferInfo)obj1).getOffset(bufferNumber);
				StringBuffer sb = new StringBuffer();
				// Spaces pad the buffer up to its offset in bytes, so an empty buffer with offset
				// 4 becomes four spaces and the result starts at byte 4; text already longer than
				// the offset is kept whole and the result goes after it.
				if(originQuery == null){
					for(int i = 0; i < offSet; i++){
						sb.append(" ");
					}
					originQuery = sb.toString();
				}else{
					if(originQuery.getBytes().length < offSet){
						for(int i = 0; i < offSet - originQuery.getBytes().length; i++){
							sb.append(" ");
						}
						originQuery = originQuery + sb.toString();
					}
				}
				((ERPBufferInfo)obj1).setBuffers(bufferNumber, originQuery + m_resultData);
			}else{
				if(m_recordLength == -1){
					count = stmt.executeUpdate(tmpStr);
				}else{
					int bufferNumber = ((ERPBufferInfo)obj1).getCurrentBuffer();
					String originQuery = ((ERPBufferInfo)obj1).getBuffer(bufferNumber);
					int offset = ((ERPBufferInfo)obj1).getOffset(bufferNumber);
					// The bytes after the offset must split into whole records; e.g. 30 bytes,
					// offset 10 and length 5 give 4 records, while 22 bytes return "1111" and run
					// nothing.
					if(((originQuery.getBytes().length - offset) % m_recordLength) == 0){
						int recordCount = (originQuery.getBytes().length - offset) / m_recordLength;
						for(int i = 0; i < recordCount; i++){
							ArrayList params = new ArrayList();
							// Each pass rebuilds the statement with ? placeholders and collects
							// the values into params; increaseOffset then moves the buffer offset
							// on by one record.
							tmpStr = completeQuery((ERPBufferInfo)obj1, params);
							System.out.println("query :: " + tmpStr);
							PreparedStatement pstmt = ((ERPDBConnection)obj2).getDBConn().prepareStatement(tmpStr);
							try{
								for(int j = 0; j < params.size(); j++){
									pstmt.setString(j + 1, (String)params.get(j));
								}
								count = pstmt.executeUpdate();
							}finally{
								pstmt.close();
							}
							((ERPBufferInfo)obj1).increaseOffset(bufferNumber, m_recordLength);
						}
						retStr = "0000";
					}else{
						retStr = "1111";
					}
				}
				System.out.println("Query Result :: " +  count);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Any SQL, cast or parse error returns "1111"; only the last update count is printed.
			retStr = "1111";
		}finally{
			try{
				if(rs != null){
					rs.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(stmt != null){
					stmt.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return retStr;
	}
	
	public void setTokens(StringTokenizer st){
		super.setTokens(st);
	}
	
	/**
	 * SQL 문을 만들어 준다.
	 * @param queryStr
	 */
	public void makeQuery(String queryStr){
		StringTokenizer tokens = null;
		StringBuffer query = null;
		try{
			tokens = new StringTokenizer(queryStr);
			query = new StringBuffer();
			// Splits on whitespace: a lone backslash is skipped, a token starting with # ends the
			// line, and every other token is appended with one trailing space.
			while(tokens.hasMoreTokens()){
				String str = tokens.nextToken();
				if(str.equalsIgnoreCase("\\")){
					continue;
				}else if(str.startsWith("#", 0)){
					break;
				}else{
					 if(!(getUseBuffer())){
						query.append(str);
						query.append(" ");
					 }else{
						 // In buffer mode, BEGIN or END; ends the text, and DECLARE turns buffer
						 // mode off, so later tokens, BEGIN included, are kept, also in later
						 // calls.
						 if(str.equalsIgnoreCase("BEGIN") || str.equalsIgnoreCase("END;")){
							 break;
						 }else if(str.equalsIgnoreCase("DECLARE")){
							 setUseBuffer(false);
							 query.append(str);
							 query.append(" ");
						 }else{
							 query.append(str);
							 query.append(" ");
						 }
					}
				}
			}
			// Appended to the text from earlier calls, e.g. "SELECT A" then "FROM T" give "SELECT
			// A FROM T ".
			setQuery(query.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 만들어진 쿼리문에 실제 찾아온 버퍼값을 쿼리문 형태로 바꾸어준다
	 * @param errInfo
	 * @return
	 */
	public String completeQuery(ERPBufferInfo errInfo){
		// Null params make buffer values inline quoted literals instead of ? placeholders.
		return completeQuery(errInfo, null);
	}
	
	private String completeQuery(ERPBufferInfo errInfo, ArrayList params){
		String query = null;
		StringTokenizer st = null;
		StringBuffer result = null;
		boolean isDML = false;
		try{
			st = new StringTokenizer(m_query);
			result = new StringBuffer();
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				// SELECT marks a query only if no INSERT, DELETE or UPDATE token came before it,
				// so INSERT ... SELECT counts as an update.
				if(token.equalsIgnoreCase("SELECT") && !isDML){
					m_selectQuery = true;
				}else if(token.equalsIgnoreCase("INSERT") 
						|| token.equalsIgnoreCase("DELETE")
                        || token.equalsIgnoreCase("UPDATE")){
					isDML = true;
				}
				// Tokens starting with F$ in any case are read as colon fields: the first, minus
				// its first three characters, is the buffer number; the second is skipped; the
				// third is a position, or X for -1; the fourth is a size. E.g. "F$B2:Q:10:5" gives
				// buffer 2, position 10 and size 5, and missing fields stay 0.
				if(token.length() > 2 && token.substring(0,2).equalsIgnoreCase("F$")){
					StringTokenizer t = new StringTokenizer(token, ":");
					String tmp = null;
					int bufferNumber = 0, position = 0, size = 0;
					int tokenCount = t.countTokens();
					for(int i = 0; i < tokenCount; i++){
						switch(i){
						case 0:
							tmp = t.nextToken();
							bufferNumber = Integer.parseInt(tmp.substring(3));
							break;
						case 1:
							t.nextToken();
							break;
						case 2:
							tmp = t.nextToken();
							if(tmp.equalsIgnoreCase("X")){
								position = -1;
							}else{
								position = Integer.parseInt(tmp);
							}
							break;
						case 3:
							size = Integer.parseInt(t.nextToken());
							break;
						}
					}
					String rValue = errInfo.getBufferValue(bufferNumber, position, size);
					if(params != null){
						// String.valueOf turns a null value into the text "null" before it is
						// bound.
						params.add(String.valueOf(rValue));
						result.append("?");
						result.append(" ");
					}else{
						/* 문자열 리터럴 안의 작은따옴표는 두 번 써서 이스케이프 */
						if(rValue != null){
							rValue = rValue.replace("'", "''");
						}
						result.append("'");
						result.append(rValue);
						result.append("'");
						result.append(" ");
					}
				}else{
					result.append(token);
					result.append(" ");
				}
			}
			query = result.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return query;
	}
	
	public void setQuery(String query){
		try{
			if(m_query == null){
				m_query = query;
			}else{
				m_query = m_query + query;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public String getQuery(){
		return m_query;
	}
	
	public boolean getSelectQueryType(){
		return m_selectQuery;
	}
	
	public String getSelectData(){
		return m_resultData;
	}
	
	public void setUseBuffer() throws Exception{
		try{
			ArrayList listArgs = super.getExecuteList();
			String tempStr = (String)listArgs.get(0);
			// $LEN turns buffer mode on and runs the query once (record length -1); $R_LEN turns it
			// off and reads the record length from the second argument; any other value changes nothing.
			if(tempStr.equalsIgnoreCase("$LEN")){
				m_useBuffer = true;
				m_recordLength = -1;
			}else if(tempStr.equalsIgnoreCase("$R_LEN")){
				m_useBuffer = false;
				m_recordLength = Integer.parseInt((String)listArgs.get(1));
			}
		}catch(Exception e){
			e.printStackTrace();
			// A missing or non-numeric length after $R_LEN is passed on to the caller.
			throw new Exception(e.getMessage());
		}
	}
	
	public void setUseBuffer(boolean useBuffer){
		m_useBuffer = useBuffer;
	}
	
	public boolean getUseBuffer(){
		return m_useBuffer;
	}
}
