/*
 * Builds request signatures: fields sorted by key, joined as key=value with &, the app key
 * appended with no separator, then MD5 as 32 lowercase hex digits.
 */
package com.obsalio.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public final class Util {

	public static String getSign(Map<String, String> params, String appKey) {
		StringJoiner text = new StringJoiner("&");
		for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
			text.add(param.getKey() + "=" + param.getValue());
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((text + appKey).getBytes(StandardCharsets.UTF_8));
			// %032x keeps leading zero bytes, which BigInteger's own hex form would drop; for
			// example {b=2, a=1} with key k digests "a=1&b=2k".
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
