package com.zentalin.eai.adapter.eventhandler;

import java.util.Properties;

/**
 * Properties of the event handler's SQL configuration files (QUERY_CONFIG_PATH, QUEUE_CONFIG_PATH).
 */
public class DBProperty extends Properties {
}
