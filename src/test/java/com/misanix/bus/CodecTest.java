/*
 * Checks the bus codec by running its encoder and decoder on a MINA ProtocolCodecSession with no
 * socket. encode pushes a JsonMsg through the encoder and takes the one buffer it queues, and
 * decode feeds raw bytes to the decoder, whose messages land in the session's decoder output
 * queue. A frame starts with a four-byte length and two more bytes; header writes 0 and the
 * command value 1 there. The tests cover a round trip, a frame split across reads, and rejected
 * lengths, the fifteenth of which on one session closes it and puts its remote address on the
 * shared BlackList.
 */
package com.misanix.bus;

import com.fenbefen.bus.codec.OsProtocolCodecFactory;
import com.fenbefen.bus.interactive.message.JsonMsg;
import com.fenbefen.bus.iofilter.firewall.BlackList;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.junit.Test;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CodecTest {
    /**
     * One factory serves every test, while each test takes fresh sessions from session(), so
     * queued output never crosses tests.
     */
    private final OsProtocolCodecFactory codec = new OsProtocolCodecFactory();

    private static ProtocolCodecSession session() {
        ProtocolCodecSession session = new ProtocolCodecSession();
        // A socket's reads may split a frame.
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
        return session;
    }

    private IoBuffer encode(ProtocolCodecSession session, String json) throws Exception {
        JsonMsg msg = new JsonMsg();
        msg.setJson(json);
        msg.setCmd((byte) 1);
        codec.getEncoder(session).encode(session, msg, session.getEncoderOutput());
        // The encoder is expected to write the whole frame as one buffer; poll takes it, or gives
        // null if nothing was written.
        return (IoBuffer) session.getEncoderOutputQueue().poll();
    }

    private void decode(ProtocolCodecSession session, byte[] bytes) throws Exception {
        // Nothing is polled here: callers take messages from the decoder output queue, so a
        // message left there is what the next poll returns.
        codec.getDecoder(session).decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
    }

    private static byte[] bytes(IoBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    private static byte[] header(int length) {
        // Six bytes: the length as an int in IoBuffer's default big-endian order, then 0 and 1;
        // flip sets the limit and array returns the six-byte backing array.
        return IoBuffer.allocate(6).putInt(length).put((byte) 0).put((byte) 1).flip().array();
    }

    @Test
    public void encodedMessageDecodesToTheSameTextAndCommand() throws Exception {
        ProtocolCodecSession session = session();
        String json = "{\"userName\":\"张小明\",\"points\":[]}";
        byte[] frame = bytes(encode(session, json));
        // The length field counts bytes, not chars: each CJK character in the text takes three
        // bytes in UTF-8, and the field is 2 + the UTF-8 byte count + 1.
        assertEquals(2 + json.getBytes(StandardCharsets.UTF_8).length + 1, IoBuffer.wrap(frame).getInt());
        decode(session, frame);
        JsonMsg msg = (JsonMsg) session.getDecoderOutputQueue().poll();
        assertEquals(json, msg.getJson());
        assertEquals(1, msg.getCmd());
    }

    @Test
    public void frameSplitAcrossReadsIsWaitedFor() throws Exception {
        ProtocolCodecSession session = session();
        byte[] frame = bytes(encode(session, "{\"status\":1}"));
        // 9 bytes are the 6-byte header and 3 bytes of text, so the decoder must hold them and
        // emit nothing until the rest arrives.
        decode(session, java.util.Arrays.copyOfRange(frame, 0, 9));
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        decode(session, java.util.Arrays.copyOfRange(frame, 9, frame.length));
        assertEquals("{\"status\":1}", ((JsonMsg) session.getDecoderOutputQueue().poll()).getJson());
    }

    @Test
    public void badLengthsAreRejectedAndTheFifteenthBlacklistsThePeer() throws Exception {
        // 1 is too short and 500 * 1024 + 1 is one byte over a limit, so both must throw; 2 covers
        // only the two bytes after the length and yields a message with empty text.
        for (int length : new int[]{1, 500 * 1024 + 1, 2}) {
            ProtocolCodecSession session = session();
            try {
                decode(session, header(length));
                // Reached only when decode did not throw; it fails for any length but 2, and its
                // AssertionError is not caught by the catch below.
                assertEquals("length " + length + " was taken", 2, length);
                assertEquals("", ((JsonMsg) session.getDecoderOutputQueue().poll()).getJson()); // no text
            } catch (ProtocolDecoderException expected) {
            }
            // The next frame is read from its own header.
            decode(session, bytes(encode(session, "{\"status\":1}")));
            assertEquals("{\"status\":1}", ((JsonMsg) session.getDecoderOutputQueue().poll()).getJson());
        }
        ProtocolCodecSession session = session();
        // Rejections count within one session: it stays open and unlisted before each of the
        // fifteen bad headers and is closed and listed only after the fifteenth.
        for (int rejected = 1; rejected <= 15; rejected++) {
            assertFalse(session.isClosing());
            assertFalse(BlackList.getInstance().contains(session.getRemoteAddress()));
            try {
                decode(session, header(1));
                fail();
            } catch (ProtocolDecoderException expected) {
            }
        }
        assertTrue(session.isClosing());
        assertTrue(BlackList.getInstance().contains(session.getRemoteAddress()));
    }
}
