/*
 * Marker type with no methods, implemented by the layout and SQL parsers.
 */
package com.zentalin.eai.adapter.db.parser;

public interface DBXMLParser {
}
