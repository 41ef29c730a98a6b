package com.fenbefen.bus.codec.encode;

import com.fenbefen.bus.codec.CodecConfig;
import com.fenbefen.bus.codec.MsgLength;
import com.fenbefen.bus.interactive.message.JsonMsg;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

/**
 * Writes the frame that JsonMsgDecoder reads: the length (type, command and body), the type byte
 * 0 with no secure bits, the command, then the JSON text and one closing byte.
 */
public class JsonMsgEncoder implements MessageEncoder<JsonMsg> {

	@Override
	public void encode(IoSession session, JsonMsg message, ProtocolEncoderOutput out) throws Exception {
		byte[] json = message.getJson().getBytes(CodecConfig.getCharset());
		int length = MsgLength.HEADER_LEN_EXCEPT_LENGTH + json.length + MsgLength.STRING_ELF_LENGTH;
		IoBuffer buffer = IoBuffer.allocate(MsgLength.HEADER_LENGTH_LEN + length);
		buffer.order(CodecConfig.getByteOrder());
		buffer.putInt(length);
		buffer.put((byte) 0);
		buffer.put(message.getCmd());
		buffer.put(json);
		buffer.put((byte) 0);
		buffer.flip();
		out.write(buffer);
	}

}
