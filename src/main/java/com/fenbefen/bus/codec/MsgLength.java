/*
 * Size constants for message framing: header field widths and the largest accepted length.
 */
package com.fenbefen.bus.codec;

public interface MsgLength {

	int HEADER_LENGTH_LEN = 4;
	int MSG_MAX_LENGTH = 500 * 1024;
	int HEADER_LEN_EXCEPT_LENGTH = 2;
	int STRING_ELF_LENGTH = 1;

}
