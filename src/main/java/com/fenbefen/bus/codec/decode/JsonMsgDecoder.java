package com.fenbefen.bus.codec.decode;

import com.fenbefen.bus.codec.CodecConfig;
import com.fenbefen.bus.interactive.message.AbstractMessage;
import com.fenbefen.bus.interactive.message.JsonMsg;

import java.nio.charset.CharacterCodingException;

import org.apache.mina.core.buffer.IoBuffer;

public class JsonMsgDecoder extends AbstractMessageDecoder {

	public JsonMsgDecoder() {
		// Handles frames whose type bits are 0.
		super((byte) 0);
	}

	@Override
	protected AbstractMessage decodeBody(byte[] b) throws CharacterCodingException {
		// The last body byte becomes 0, so getString stops there and the sender's final byte is
		// dropped. An empty body gives empty text.
		if (b.length > 0) {
			b[b.length - 1] = 0;
		}
		IoBuffer buffer = IoBuffer.wrap(b);
		buffer.order(CodecConfig.getByteOrder());
		JsonMsg jsonMsg = new JsonMsg();
		jsonMsg.setJson(buffer.getString(charsetDecoder.get()));
		return jsonMsg;
	}

}
