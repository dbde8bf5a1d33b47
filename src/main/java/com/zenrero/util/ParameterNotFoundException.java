/*
 * Declares a checked exception that can optionally carry a message.
 */
package com.zenrero.util;

public class ParameterNotFoundException extends Exception {
	public ParameterNotFoundException() {
        }
	public ParameterNotFoundException(String message) {
	super(message);
	}
}
