/*
 * A result enum whose only value is OK.
 */
package com.belvenix.util.common;

public enum ReturnResult {
	OK
}
