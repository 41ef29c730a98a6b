/*
 * Reads length-prefixed frames for MINA's demuxing decoder: a four-byte big-endian length, a byte
 * whose low four bits give the message type, a command byte, then the body. decodable peeks at the
 * header to claim frames whose type matches the subclass's type. decode reads the header, checks
 * the length, waits for the whole body and passes it to the subclass's decodeBody. Progress for
 * each session is kept in a Context stored as a session attribute, so a frame split across reads
 * resumes without rereading its header. Out-of-range lengths drop the buffer, and repeated drops
 * blacklist the peer.
 */
package com.fenbefen.bus.codec.decode;

import com.fenbefen.bus.codec.CodecConfig;
import com.fenbefen.bus.codec.MsgLength;
import com.fenbefen.bus.interactive.message.AbstractMessage;
import com.fenbefen.bus.iofilter.firewall.BlackList;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessageDecoder implements MessageDecoder {

	/**
	 * One per thread: sessions decode on several I/O threads, and a CharsetDecoder keeps state.
	 */
	protected static final ThreadLocal<CharsetDecoder> charsetDecoder = new ThreadLocal<CharsetDecoder>() {
		@Override
		protected CharsetDecoder initialValue() {
			return CodecConfig.getCharset().newDecoder();
		}
	};

	protected Logger logger = LoggerFactory.getLogger(getClass());

	private final AttributeKey CONTEXT = new AttributeKey(getClass(), "context");
	
	/**
	 * Type this subclass accepts, compared with the low four bits of the type byte.
	 */
	private final byte msgType;
	
	protected AbstractMessageDecoder(byte type) {
		this.msgType = type;
	}
	
	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
	}

	/**
	 * Per-session decode state: the header fields last read, whether a body is still awaited, and
	 * a count of rejected lengths.
	 */
	private static class Context {
		private byte revType = -1;
		private byte cmd = 0;
		private boolean readHeader = false;
		private int msgLength = 0;
		private int discard = 0;

		public Context() {
		}

		public byte getRevType() {
			return this.revType;
		}

		public void setRevType(byte type) {
			this.revType = type;
		}

		public byte getCmd() {
			return this.cmd;
		}
		
		public void setCmd(byte cmd) {
			this.cmd = cmd;
		}
		
		public boolean isReadHeader() {
			return this.readHeader;
		}

		public void setReadHeader(boolean ishead) {
			this.readHeader = ishead;
		}

		public int getMsgLength() {
			return this.msgLength;
		}

		public void setMsgLength(int len) {
			this.msgLength = len;
		}

		/**
		 * Once 15 lengths have been rejected on a session, decode blacklists the peer's address
		 * and closes the session.
		 */
		public boolean reachMaxDiscard() {
			return discard >= 15;
		}

		public void increaseDiscard() {
			this.discard++;
		}

		// 安全标志位目前不保存
		public void setSecure(byte secure) {
		}
	}

	private Context getContext(IoSession session) {
		Context ctx = (Context) session.getAttribute(CONTEXT);
		if (ctx == null) {
			ctx = new Context();
			session.setAttribute(CONTEXT, ctx);
		}
		return ctx;
	}

	@Override
	public MessageDecoderResult decodable(IoSession session, IoBuffer in) {
		in.order(CodecConfig.getByteOrder());
		// With a header already consumed, only the stored type decides, because the buffer now
		// starts at the body.
		if (getContext(session).isReadHeader()) {
			if(msgType == getContext(session).getRevType()) {
				return MessageDecoderResult.OK;
			}else {
				return MessageDecoderResult.NOT_OK;
			}
		}
		int bufLen = in.remaining();
		
		//头长度
		if (bufLen < MsgLength.HEADER_LENGTH_LEN + MsgLength.HEADER_LEN_EXCEPT_LENGTH) {
			return MessageDecoderResult.NEED_DATA;
		}
		
		//消息长度
		getContext(session).setMsgLength(in.getInt());
		//消息类型
		byte head2 = in.get();
		// Example: a type byte of 0x30 gives type 0, which the JSON decoder claims; the high four
		// bits go to setSecure, which keeps nothing.
		getContext(session).setRevType((byte) (head2 & 0Xf));
		getContext(session).setSecure((byte) (head2 >>> 4));
		//命令
		byte cmd = in.get();
		getContext(session).setCmd(cmd);
		
		if(msgType == getContext(session).getRevType()) {
			return MessageDecoderResult.OK;
		}else {
			return MessageDecoderResult.NOT_OK;
		}
	}

	@Override
	public MessageDecoderResult decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		// The header is read only at the start of a frame; after a NEED_DATA return readHeader
		// stays true, and the next call goes straight to the length checks and body.
		if (!getContext(session).isReadHeader()) {
			// header
			int len = in.getInt();
			getContext(session).setMsgLength(len);
			in.get();//消息类型
			in.get();//命令
			getContext(session).setReadHeader(true);
		}
		int len = getContext(session).getMsgLength();
		// A length below 2 cannot cover type and command, so the buffer is dropped, decoding
		// fails and the next call reads a fresh header.
		if (len < MsgLength.HEADER_LEN_EXCEPT_LENGTH) {
			getContext(session).increaseDiscard();
			if (getContext(session).reachMaxDiscard()) {
				BlackList.getInstance().add(session.getRemoteAddress());
				session.closeNow();
			}
			getContext(session).setReadHeader(false);
			String hexDump = in.getHexDump();
			// Consume everything left so the rejected bytes are not offered again.
			in.position(in.limit());

			ProtocolDecoderException e = new ProtocolDecoderException(
					"The message length is short then limit length: " + hexDump);
			e.setHexdump(hexDump);
			throw e;
		}

		// Same rejection steps as for a short length, for anything over 500 KiB.
		if (MsgLength.MSG_MAX_LENGTH < len) {
			getContext(session).increaseDiscard();
			if (getContext(session).reachMaxDiscard()) {
				BlackList.getInstance().add(session.getRemoteAddress());
				session.closeNow();
			}
			getContext(session).setReadHeader(false);
			String hexDump = in.getHexDump();
			in.position(in.limit());

			ProtocolDecoderException e = new ProtocolDecoderException(
					"The message length is lagre then max length: " + hexDump);
			e.setHexdump(hexDump);
			throw e;
		}

		int bufLen = in.remaining();
		// The length counts the type and command bytes, so the body is len - 2; e.g. len 10 waits
		// for 8 body bytes.
		if (bufLen < len - MsgLength.HEADER_LEN_EXCEPT_LENGTH) {// 还需要的数据长度
			return MessageDecoderResult.NEED_DATA; // 半包
		}
		
		int bodyLength = len - MsgLength.HEADER_LEN_EXCEPT_LENGTH;
		byte[] b = new byte[bodyLength];
		in.get(b);
		
		AbstractMessage decodedObject = decodeBody(b);
		// The command came from the header, so it is copied onto the message here.
		decodedObject.setCmd(getContext(session).getCmd());
		// Clear the flag so the next call reads a fresh header.
		getContext(session).setReadHeader(false);
		
		out.write(decodedObject);

		return MessageDecoderResult.OK;
	}

	/**
	 * 解析消息体
	 * @param b
	 *            消息体（不含头部）
	 * @return 解析出的消息
	 * @throws CharacterCodingException
	 */
	protected abstract AbstractMessage decodeBody(byte[] b) throws CharacterCodingException;

}
