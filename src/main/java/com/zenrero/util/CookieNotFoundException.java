/*
 * Checked exception with an empty and a message constructor; it adds no fields.
 */
package com.zenrero.util;

public class CookieNotFoundException extends Exception{
public CookieNotFoundException(){}
public CookieNotFoundException(String s){ super(s);  }
}
