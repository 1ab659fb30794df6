/*
 * Checked exception with only the implicit no-argument constructor, so it never carries a message.
 */
package com.zentalin.eai.adapter.exception;

public class SendDataLocalQueue extends Exception {
}
