/*
 * Builds a MINA demuxing codec that decodes incoming frames with the JSON decoder and encodes
 * outgoing JsonMsg objects with the JSON encoder.
 */
package com.fenbefen.bus.codec;

import com.fenbefen.bus.codec.decode.JsonMsgDecoder;
import com.fenbefen.bus.codec.encode.JsonMsgEncoder;
import com.fenbefen.bus.interactive.message.JsonMsg;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

public class OsProtocolCodecFactory extends DemuxingProtocolCodecFactory {

	public OsProtocolCodecFactory() {
		super.addMessageDecoder(new JsonMsgDecoder());
		super.addMessageEncoder(JsonMsg.class, new JsonMsgEncoder());
	}

}
