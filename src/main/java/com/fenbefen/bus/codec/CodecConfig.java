/*
 * Holds the UTF-8 charset and big-endian byte order that the codec shares through static getters.
 */
package com.fenbefen.bus.codec;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class CodecConfig {

	private static final Charset charset = Charset.forName("UTF-8");
	private static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
	
	public static Charset getCharset() {
		return charset;
	}
	public static ByteOrder getByteOrder() {
		return byteOrder;
	}
	
}
