/*
 * Builds an Oracle connection cache from JDBC settings in a Properties object, hands out
 * connections from it, and rebuilds it when a JMS connection reports an error. start tries
 * createPool once and, if that fails, hands over to reconnect, which keeps retrying after a delay.
 * getConnection draws from the cache that createPool built, and onException runs shutdown and then
 * start.
 */
package com.zentalin.eai.adapter.eventhandler;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import com.zentalin.eai.adapter.common.EventLogger;

import oracle.jdbc.pool.OracleConnectionCacheImpl;
import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public class DbConnectionHandler implements ExceptionListener {

	private OracleConnectionPoolDataSource dataSource = null;
	private OracleConnectionCacheImpl connectionCache = null;
	private EventLogger logger = null;
	Properties properties = null; // holds the JDBC configuration properties
	/**
	 * Set to true only when start's first createPool call succeeds; reconnect tracks its own
	 * success in a local variable and leaves this field unchanged.
	 */
	boolean connected = false;

	public DbConnectionHandler(Properties props) {
		properties = props;
		logger = EventLogger.getInstance();
	}

	public void start() {
		try {

			createPool();
			this.connected = true;
		} catch (SQLException e) {
			logger.log(1,
					"ERROR",
					"",
					"DB initial connection error ....");
			reconnect();
		}
	}

	private void createPool() throws SQLException {

		try {

			// A non-SQL failure here, such as a missing driver class, is logged and reported
			// to callers as a SQLException.
			DriverManager.registerDriver(
					(java.sql.Driver) Class
							.forName(properties.getProperty("JDBC_DRIVER"))
							.newInstance());
			dataSource = new OracleConnectionPoolDataSource();
			dataSource.setURL(properties.getProperty("JDBC_URL"));
			dataSource.setUser(properties.getProperty("JDBC_USER_NAME"));
			dataSource.setPassword(properties.getProperty("JDBC_PASSWORD"));

			connectionCache = new OracleConnectionCacheImpl(dataSource);
			// The cache keeps at least 1 and at most 5 connections.
			connectionCache.setMinLimit(1);
			connectionCache.setMaxLimit(5);


		} catch (SQLException e) {
			logger.log(1,
					"ERROR",
					"", 
					e.getMessage());
			// Callers get only this fixed text, and the cause's message goes to the log alone.
			throw new SQLException("FAILED_TO_INITIALIZE_DATABASE");
		} catch (Exception e) {
			logger.log(1,
					"ERROR",
					"", 
					e.getMessage());
			throw new SQLException("FAILED_TO_INITIALIZE_DATABASE");
		}

	}

	public Connection getConnection() throws Exception {
		try {
			// If no pool was ever created, connectionCache is null; the resulting
			// NullPointerException is wrapped like any other failure.
			return connectionCache.getConnection();
		} catch (Exception err) {
			logger.log(1,"ERROR","", err.getMessage());
			throw new Exception("ORACLE_CONNECTION_CREATION_ERROR" + err.getMessage());
		}
	}

	
	/** 
	 * Closes the DB connection cache.
	 *
	 **/
	public void shutdown() {

		logger.log(1,
				"NORMAL",
				"EAI_103", 
				"Shutting Down DBConnectionHandler for ...");

		logger.log(1,"NORMAL","", "Closing DB Connections ...");
		try {
			// Errors from close are ignored, so the next log line is written whether or not close
			// succeeded.
			if (connectionCache != null)
				connectionCache.close();
		} catch (Exception e) {
		}
		logger.log(1,"NORMAL","", "DB Connections closed successfully.");

	}

	/**
	 * @see javax.jms.ExceptionListener
	 */
	public void onException(JMSException exception) {

		logger.log(1,
				"ERROR",
				"",
				"ConnectionHandler :: ONEXCEPTION_INVOKED");
		shutdown();
		try {
			logger.log(1,"NORMAL","", "Starting up ...");
			// start can stay inside reconnect until the database accepts a new pool, so this
			// listener call can block for as long as that takes.
			start();
		} catch (Exception e) {
		}
	}
	
	private void reconnect() {
		int retry = 1;
		boolean connected = false;
		// There is no retry limit; only a successful createPool or an interrupt during the sleep
		// ends the loop, and retry is used only in log text, starting at 1.
		while (!connected) {
			try {

				logger.log(1,
						"NORMAL",
						"",
						"[" + retry + "] : Trying to reconnect to DB ... ");
				createPool();
				connected = true;

			}

			catch (SQLException sqlEx) {

				logger.log(1,
						"ERROR",
						"", 
						sqlEx.getMessage());
				retry++;

				try {
					logger.log(1,
							"NORMAL",
							"",
							"Sleeping for "
									+ (QueryConfig.reconnectDelay)
									+ " seconds before reconnecting to DB...");
					// An interrupt during this sleep ends the retrying and keeps the interrupt status.
					Thread.sleep(QueryConfig.reconnectDelay);
				} catch (InterruptedException intEx) {
					Thread.currentThread().interrupt();
					return;
				} catch (Exception sleepEx) {
				}
			}
		}
	}
}
