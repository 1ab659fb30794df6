/*
 * Reads a layout XML file into a DBInterfaceLayout: the root gives the interface ID, name and
 * record length, each root child becomes a DBInterfaceTableInfo, and each of that child's children
 * becomes a DBInterfaceColumnInfo. Every column goes into its table's map under its SEQ text, and
 * the USED attribute decides whether the column also joins the applied list and the key list.
 * Tables are stored in the layout under their LINKAGE_SQL_SEQ text.
 */
package com.zentalin.eai.adapter.db.parser;

import com.zentalin.eai.adapter.db.query.factor.DBInterfaceColumnInfo;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceLayout;
import com.zentalin.eai.adapter.db.query.factor.DBInterfaceTableInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DBMSGLayoutParser implements DBXMLParser {
	public DBInterfaceLayout parse(File file) throws Exception {
		DBInterfaceLayout layout = null;
		FileInputStream fis = null;
		Element root = null;
		Element tableInfo = null;
		Element columnInfo = null;
		List tableNodes = null;
		List columnNodes = null;
		int keySeq = 0;
		int appySeq = 0;
		
		try {
			layout = new DBInterfaceLayout();
			fis = new FileInputStream(file);
			SAXBuilder builder = new SAXBuilder();
			/* 외부 엔티티 참조 차단 */
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			root = builder.build(fis).getRootElement();
			layout.setInterfaceID(root.getAttributeValue("INTERFACE_ID"));
			layout.setInterfaceName(root.getAttributeValue("INTERFACE_NAME"));
			
			layout.setInterfaceLength(Integer.parseInt(root.getAttributeValue("INTERFACE_LENGTH")));
			tableNodes = root.getChildren();
			
			for(int i=0;i<tableNodes.size();i++){
				DBInterfaceTableInfo table = new DBInterfaceTableInfo();
				// The counters restart for each table because each new table's lists are empty;
				// each counter rises right after its add, so every add(index) appends and the
				// lists keep document order.
				keySeq = 0;
				appySeq = 0;
				tableInfo = (Element)tableNodes.get(i);
				table.setName(tableInfo.getAttributeValue("NAME"));
				String sqlSeq = tableInfo.getAttributeValue("LINKAGE_SQL_SEQ");
				
				if( sqlSeq != null ) 
					table.setSqlSeq(Integer.parseInt(sqlSeq));
					
				columnNodes = tableInfo.getChildren();
				
				for( int j = 0 ; j < columnNodes.size() ; j++ ) {
					
					DBInterfaceColumnInfo column = new DBInterfaceColumnInfo();
					
					columnInfo = (Element)columnNodes.get(j);
					
					String seq = columnInfo.getAttributeValue("SEQ");
					
					if( seq != null )
						column.setSequnceNumber(Integer.parseInt(seq));
						
					column.setName(columnInfo.getAttributeValue("NAME"));
					column.setDescription(columnInfo.getAttributeValue("DESCRIPTION"));
					column.setType(columnInfo.getAttributeValue("TYPE"));
					
					String len = columnInfo.getAttributeValue("LENGTH");
					
					if( len != null )
						column.setLength( Integer.parseInt(len) );
					
					String precision = columnInfo.getAttributeValue("PRECISION");
					
					if( precision != null )
						column.setPrecision( Integer.parseInt(precision) );

					String used = columnInfo.getAttributeValue("USED");
					
					if( used != null) {
						column.setUsed(used);

						if( !used.equalsIgnoreCase("NOT") ) {
							String startIndex = columnInfo.getAttributeValue("START_INDEX");
							
							if(startIndex != null )
								column.setStartIndex( Integer.parseInt(startIndex) );
							
							String endIndex = columnInfo.getAttributeValue("END_INDEX");
						
							
							if( endIndex != null)
								column.setEndIndex( Integer.parseInt(columnInfo.getAttributeValue("END_INDEX")) );
							
							table.setApplyColumnList(appySeq,(DBInterfaceColumnInfo)column);
							
							// USED ALL makes a column both applied and key, and any other value
							// except NOT makes it applied only; for example, USED values ALL, Y,
							// ALL give applied indexes 0, 1, 2 and key indexes 0, 1.
							if( used.equalsIgnoreCase("ALL") ){
								table.setKeyColumnList( keySeq, (DBInterfaceColumnInfo)column );
								keySeq++;
							}
							appySeq++;
						}
					}
					// Columns with USED NOT or with no USED still land here; a repeated or absent
					// SEQ replaces the earlier column under that key.
					table.setColumnInfo(seq,column);
				}
				// A table without LINKAGE_SQL_SEQ is stored under a null key, and its sql seq
				// stays 0.
				layout.setTableInfo(sqlSeq, table);
				
			}
		return layout;
		} 
		catch(Exception e) { throw e; }
		finally {
			if( fis != null ) {
				try { fis.close(); } catch(Exception ignore) {}
			}
		}
	}
}
