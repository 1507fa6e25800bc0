/*
 * Declares an empty class in the utils package with no fields or methods.
 */
package com.jalvora.histor.utils;

public class PopupMenuUtil {

}
