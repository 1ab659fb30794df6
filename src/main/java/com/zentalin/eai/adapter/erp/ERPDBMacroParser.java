/*
 * Reads a macro script from baseDir/config/ifd/mco/<name>.mco and turns each line that starts with
 * "$" into a script command object chosen by its keyword. Lines starting with "#" are skipped, and
 * so is any other line. parseFile builds two results that stay in step: an ordered Vector of
 * generated keys that fixes execution order, and a HashMap from those keys to the command objects.
 * That map is filed under the file name, so getScriptInstance can return it later. SQL and SQLL
 * commands take the following lines up to an END; line as query text, and IMPORT pulls in the
 * commands of another file in the same directory through addImportFile, which shares the same list
 * and map.
 */
package com.zentalin.eai.adapter.erp;

import com.zentalin.eai.adapter.erp.script.Config;
import com.zentalin.eai.adapter.erp.script.Continue;
import com.zentalin.eai.adapter.erp.script.DBCommit;
import com.zentalin.eai.adapter.erp.script.DBRollback;
import com.zentalin.eai.adapter.erp.script.DelLog;
import com.zentalin.eai.adapter.erp.script.Dis;
import com.zentalin.eai.adapter.erp.script.End;
import com.zentalin.eai.adapter.erp.script.EndMacro;
import com.zentalin.eai.adapter.erp.script.ExistFile;
import com.zentalin.eai.adapter.erp.script.Fmf;
import com.zentalin.eai.adapter.erp.script.Goto;
import com.zentalin.eai.adapter.erp.script.If;
import com.zentalin.eai.adapter.erp.script.Import;
import com.zentalin.eai.adapter.erp.script.JReturn;
import com.zentalin.eai.adapter.erp.script.Label;
import com.zentalin.eai.adapter.erp.script.Ljump;
import com.zentalin.eai.adapter.erp.script.MEnd;
import com.zentalin.eai.adapter.erp.script.MQCommit;
import com.zentalin.eai.adapter.erp.script.MQRollback;
import com.zentalin.eai.adapter.erp.script.Runs;
import com.zentalin.eai.adapter.erp.script.Set;
import com.zentalin.eai.adapter.erp.script.SetBase;
import com.zentalin.eai.adapter.erp.script.Sql;
import com.zentalin.eai.adapter.erp.script.Sqll;
import com.zentalin.eai.adapter.erp.script.StartMacro;
import com.zentalin.eai.adapter.erp.script.Toq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Title: ERPDBMacroParser</p>
 * <p>Description: Parses ERP DB macro (.mco) script files.</p>
 *
 */
public class ERPDBMacroParser{

	/**
	 * Root directory under which the fixed config/ifd/mco subpath holds the macro files.
	 */
	private String m_baseDir;
	/**
	 * Parsed command maps keyed by file name; only parseFile writes it, and only when a parse
	 * finishes without an exception.
	 */
	private HashMap m_scriptStorage;
	
	/**
	 * ERPDBMacroParser constructor.
	 *
	 * @param baseDir base directory
	 */
	public ERPDBMacroParser(String baseDir){
		
		m_baseDir = baseDir;
		m_scriptStorage = new HashMap();
	}

	/**
	 * Parses a macro file and stores its commands. <br>
	 * @param fileName macro file name without extension.
	 * @return execution list of command keys.
	 */
	public Vector parseFile(String fileName){
		
		// r maps generated keys to command objects; v holds the same keys in file order and is
		// what the caller walks.
		HashMap r = new HashMap();
		Vector v = new Vector();
		BufferedReader br = null;
		BufferedReader br1 = null;
		
		try{
			String tempName = fileName + ".mco";
			// For example, baseDir "/app" on a Unix system gives "/app/config/ifd/mco".
			String path = m_baseDir + File.separatorChar + "config" + File.separatorChar + "ifd" + File.separatorChar + "mco";
			
			File f = new File(path, tempName);
			
			// A missing file is reported through the catch below, so the caller gets an empty list
			// and nothing is stored.
			if(!f.exists()){
				throw new Exception(fileName + ".mco File Not Exist.");
			}
			
			br = new BufferedReader(new FileReader(f));
			
			String line = br.readLine();
			
			while(line != null){
				
				// Only the first character is checked, so an indented command line is skipped like
				// any other non-"$" line.
				if(line.startsWith("#", 0)){
					line = br.readLine();
					continue;
				}
				
				if(line.startsWith("$", 0)){
					
					StringTokenizer st = new StringTokenizer(line);
					String token = st.nextToken();
					// The first whitespace-separated token is the keyword, e.g. "$SQL"; an unknown
					// keyword gives null, and the next method call on it throws and ends the whole
					// parse in the catch.
					ERPDBScriptLanguage lt = getLangType(token);
					File f1;
					
					//SQL and SQLL read their query text up to the END; line.
					if(lt instanceof Sql || lt instanceof Sqll){
						// Any tokens after the keyword on the SQL line are kept as the command's
						// arguments before the query body is collected.
						lt.setTokens(st);
						((Sql)lt).setUseBuffer();
						
						boolean flag = true;
						String temp = "";
						
						// Every following line, the END; line included, is handed to makeQuery;
						// the END; test ignores case and looks only at the first four characters,
						// and end of file also stops the loop.
						while(flag){
							temp = br.readLine();
							
							if(temp == null)
								break;
							
							if(temp.regionMatches(true, 0, "END;", 0, 4)){
								flag = false;
								((Sql)lt).makeQuery(temp);
							}
							else{
								((Sql)lt).makeQuery(temp);
							}
						}
						
						// The assembled query is appended as the last token, after the arguments
						// from the keyword line.
						lt.setToken(((Sql)lt).getQuery());
						
						line = br.readLine();
						
					}
					//IMPORT adds the commands of another file.
					else if(lt instanceof Import){
						// The second token names the imported file, resolved in the same mco
						// directory and used as written, without adding ".mco".
						String t = st.nextToken();
						f1 = new File(path, t);
						
						if(!f1.exists()){
							throw new Exception("IMPORT FILE NOT FOUND!!");
						}
						
						br1 = new BufferedReader(new FileReader(f1));
						
						try{
							// The imported commands land in v before the IMPORT command itself,
							// which still gets its own key below.
							addImportFile(br1, v, r);
						}
						finally{
							// Closed here so the import reader is released even when addImportFile
							// throws.
							br1.close();
						}
						
						line = br.readLine();
						
					}
					else{
						lt.setTokens(st);
						line = br.readLine();
					}
					
					// The key search starts at null and, while the candidate is already in r,
					// moves to the keyword plus a growing counter; e.g. with null and "$SET1"
					// taken, a new $SET gets "$SET2". The same key goes into v and r.
					String sl = null;
					int id = 0;
					
					//find a key not yet used in the map
					while(r.containsKey(sl))
						sl = token + ++id;
					
					v.add(sl);
					r.put(sl, lt);
				}else
					line = br.readLine();
			}
			
			// Reached only if every line parsed; a failed parse leaves any earlier result for this
			// name in place.
			m_scriptStorage.put(fileName, r);
		}
		catch(Exception e){
			// Errors are printed, not thrown, so the returned list may be partial.
			e.printStackTrace();
		}
		finally{
			if(br != null){
				try{
					br.close();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		return v;
	}

	/**
	 * Creates the script command for a macro keyword. <br>
	 * @return ERPDBScriptLanguage command, or null for an unknown keyword.
	 */
	private ERPDBScriptLanguage getLangType(String token){
		
		ERPDBScriptLanguage r = null;
		
		try{
			// The leading character, normally "$", is dropped before matching, so "$sql" and
			// "$SQL" both give Sql, and the macro markers must be written with a doubled "$", e.g.
			// "$$_STR_MACRO".
			String newToken = token.substring(1);

			if(newToken.equalsIgnoreCase("$_STR_MACRO"))
				r = new StartMacro();
			else if(newToken.equalsIgnoreCase("SETBASE"))
				r = new SetBase();
			else if(newToken.equalsIgnoreCase("SET"))
				r = new com.zentalin.eai.adapter.erp.script.Set();
			else if(newToken.equalsIgnoreCase("SQL"))
				r = new Sql();
			else if(newToken.equalsIgnoreCase("SQLL"))
				r = new Sqll();
			else if(newToken.equalsIgnoreCase("IF"))
				r = new If();
			else if(newToken.equalsIgnoreCase("GOTO"))
				r = new Goto();
			else if(newToken.equalsIgnoreCase("$_END_MACRO"))
				r = new EndMacro();
			else if(newToken.equalsIgnoreCase("CONTINUE"))
				r = new Continue();
			else if(newToken.equalsIgnoreCase("DBCOMMIT"))
				r = new DBCommit();
			else if(newToken.equalsIgnoreCase("DBROLLBACK"))
				r = new DBRollback();
			else if(newToken.equalsIgnoreCase("DELLOG"))
				r = new DelLog();
			else if(newToken.equalsIgnoreCase("END"))
				r = new End();
			else if(newToken.equalsIgnoreCase("EXISTFILE"))
				r = new ExistFile();
			else if(newToken.equalsIgnoreCase("FMF"))
				r = new Fmf();
			else if(newToken.equalsIgnoreCase("IMPORT"))
				r = new Import();
			else if(newToken.equalsIgnoreCase("JRETURN"))
				r = new JReturn();
			else if(newToken.equalsIgnoreCase("LABEL"))
				r = new Label();
			else if(newToken.equalsIgnoreCase("LJUMP"))
				r = new Ljump();
			else if(newToken.equalsIgnoreCase("MQCOMMIT"))
				r = new MQCommit();
			else if(newToken.equalsIgnoreCase("MQROLLBACK"))
				r = new MQRollback();
			else if(newToken.equalsIgnoreCase("RUNS"))
				r = new Runs();
			else if(newToken.equalsIgnoreCase("TOQ"))
				r = new Toq();
			else if(newToken.equalsIgnoreCase("CONFIG"))
				r = new Config();
			else if(newToken.equalsIgnoreCase("DIS"))
				r = new Dis();
			else if(newToken.equalsIgnoreCase("MEND"))
				r = new MEnd();
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		// Null when no keyword matched.
		return r;
	}

	/**
	 * Adds the commands of an imported file. <br>
	 * @param br reader of the import file.
	 * @param v execution list.
	 * @param r command map.
	 * @exception Exception if the import file cannot be read.
	 */
	public void addImportFile(BufferedReader br, Vector v, HashMap r) throws Exception{
		
		BufferedReader br1 = null;
		BufferedReader br2 = null;
		
		try{
			String line = br.readLine();
			
			while(line != null){
				
				if(line.startsWith("#", 0)){
					line = br.readLine();
					continue;
				}
				
				if(line.startsWith("$", 0)){
					
					StringTokenizer st = new StringTokenizer(line);
					String token = st.nextToken();
					ERPDBScriptLanguage lt = getLangType(token);
					// Every "$" line here, SQL and IMPORT included, takes only the tokens on its
					// own line, so query bodies and nested imports are not expanded as they are in
					// parseFile.
					lt.setTokens(st);
					line = br.readLine();
					
					// Uses the same map as the importing file, so keys from both files never
					// collide.
					String sl = null;
					int id = 0;
					
					//find a key not yet used in the map
					while(r.containsKey(sl))
						sl = token + ++id;
					
					v.add(sl);
					r.put(sl, lt);
				}
				else{
					line = br.readLine();
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			// The original cause is printed and replaced by a generic exception, which parseFile's
			// catch then reports.
			throw new Exception("IMPORT FILE ERROR!!");
		}
	}

	/**
	 * Returns the parsed commands of a file. <br>
	 * @param fileName macro file name.
	 * @return command map.
	 */
	public HashMap getScriptInstance(String fileName){
		// Null for a name with no successful parse stored; the stored map itself is returned, so
		// changes made by the caller show in later calls.
		return (HashMap)m_scriptStorage.get(fileName);
	}
}
