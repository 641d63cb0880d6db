package com.selnolin.utils;

import java.security.MessageDigest;

public class MD5Utils {

	/** The password as the server keeps it: MD5 of its UTF-8 bytes, as lowercase hex. */
	public static String md5Password(String password) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
