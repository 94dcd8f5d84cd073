package com.yunos.wear.sdk.utils;

import java.util.UUID;

public class UUIDUtils {
	/**
	 * A new random id of 32 hex digits.
	 */
	public static String newId() {
		// The canonical form has 36 characters, and dropping its four hyphens leaves 32 lowercase
		// hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
