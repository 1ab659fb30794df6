/*
 * Reads an SQL definition XML file into a DBInterfaceQuery: each child of the root becomes a
 * DBPrimarySQL, keyed by its SEQ text, that carries its type, parameter range, execution result
 * type and normalized statement text. When a statement's POST_SQL attribute is TRUE, the
 * statement's own children become DBPostSQL objects, each attached as the positive or the negative
 * follow-up according to P_SQL_RESULT. The root's interface ID is copied onto every statement
 * object.
 */
package com.zentalin.eai.adapter.db.parser;

import com.zentalin.eai.adapter.db.query.factor.DBInterfaceQuery;
import com.zentalin.eai.adapter.db.query.factor.DBPostSQL;
import com.zentalin.eai.adapter.db.query.factor.DBPrimarySQL;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DBSQLParser implements DBXMLParser {
	public DBInterfaceQuery parse(File file) throws Exception {
		DBInterfaceQuery query = null;
		DBPrimarySQL primarySQL = null;
		DBPostSQL postSQL = null;
		FileInputStream fis = null;
		Element root = null;
		Element stm = null;
		Element pSQL = null;
		List list = null;
		List pSQLList = null;
		String pSQL_result = null;
		String interfaceID = null;
		try {
			 query = new DBInterfaceQuery();
			 fis = new FileInputStream(file);
			 SAXBuilder builder = new SAXBuilder();
			 /* 외부 엔티티 참조 차단 */
			 builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 root = builder.build(fis).getRootElement();
			 interfaceID = root.getAttributeValue("INTERFACE_ID");
			 query.setInterfaceID(interfaceID);
			 
			 list = root.getChildren();
			 // The count is the number of root children, not the map size, so two statements that
			 // share a SEQ leave one map entry but still count as two.
			 int sqlCount = list.size();
			 
			 /* main sql query 추출. */
			 for( int i = 0 ; i < list.size() ; i++ ) {
				
			 	primarySQL = new DBPrimarySQL();
			 	primarySQL.setInterfaceid(interfaceID);
				stm = (Element)list.get(i);
				String seq = stm.getAttributeValue("SEQ");
				primarySQL.setSeq(seq);
				primarySQL.setType(stm.getAttributeValue("TYPE"));
				primarySQL.setParamRange(stm.getAttributeValue("PARAM_RANGE"));
				primarySQL.setExecResult(stm.getAttributeValue("EXEC_RESULT_TYPE"));

				// getTextNormalize takes only this element's own text with its whitespace
				// collapsed, so text inside nested post-SQL elements is not folded into the
				// primary query.
				primarySQL.setQuery(stm.getTextNormalize());
				String postSQL_YN = stm.getAttributeValue("POST_SQL");
				
				if( postSQL_YN != null)	{
					if( postSQL_YN.equalsIgnoreCase("TRUE") ) {
						primarySQL.setIsPostSQL(true);
						pSQLList = stm.getChildren();
						
						for ( int j = 0 ; j < pSQLList.size() ; j++ ) {
							postSQL = new DBPostSQL();
							postSQL.setInterfaceid(interfaceID);
							pSQL = (Element)pSQLList.get(j);
							postSQL.setType(pSQL.getAttributeValue("TYPE"));
							postSQL.setParamRange(pSQL.getAttributeValue("PARAM_RANGE"));
							postSQL.setQuery(pSQL.getTextNormalize());
							pSQL_result = pSQL.getAttributeValue("P_SQL_RESULT");
							
							// Only P_SQL_RESULT equal to TRUE, ignoring case, selects the positive
							// slot; FALSE, any other value or no attribute selects the negative
							// slot, and a later child overwrites an earlier one in the same slot.
							if( pSQL_result != null)	{
								if(pSQL_result.equalsIgnoreCase("TRUE")) 
									primarySQL.setPositivePostSQL(postSQL);
								else 
									primarySQL.setNegativePostSQL(postSQL);
							}		
							else {
								primarySQL.setNegativePostSQL(postSQL);
							}
						}
					}
					else primarySQL.setIsPostSQL(false);
				}
				else
					primarySQL.setIsPostSQL(false);
				query.setPrimarySQL(primarySQL.getSeq(),primarySQL);
			
		}
		query.setPrimarySQLCount(sqlCount);		
		
		return query;
		 	
	} 
	catch(Exception e ) { throw e; }
	finally {
		if (fis != null) {
			try { fis.close(); } catch (Exception ce) { }
		}
	}
	}
}
