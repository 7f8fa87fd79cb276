/*
 * Appends 128 random bits as hex to prefix, without leading zeros, so up to 32 characters.
 */
package com.obsalio.security;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class PrInfoGenerator {

	public static String generate(String prefix) {
		return prefix + new BigInteger(128, new SecureRandom()).toString(16);
	}
}
