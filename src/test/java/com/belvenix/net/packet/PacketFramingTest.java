/*
 * Tests the packet framing: encoding a head and body to bytes, parsing them back from an array or
 * a stream, refusing truncated or oversized frames, undoing the body cipher chosen by the head
 * flag, and round-tripping typed packets through encode and decode. Each test builds untyped
 * packets with the packet helper and checks results through the head accessors and bodyBuf.
 */
package com.belvenix.net.packet;

import static org.junit.Assert.*;

import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE;
import com.belvenix.net.packet.tran.CALL_TYPE;
import com.belvenix.net.packet.tran.CT2T_LOGIN_ACKPKT;
import com.belvenix.net.packet.tran.T2A_CALL_CONTROL_REQPKT;
import com.belvenix.net.packet.tran.T2A_START_DOORBELL_EVENT_REQPKT;
import com.belvenix.net.packet.tran.T2A_STOP_DOORBELL_EVENT_REQPKT;
import com.belvenix.util.common.NetviewDes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class PacketFramingTest {
	private static final byte[] HELLO = "hello".getBytes();

	private static NetviewPacket packet(int type, byte[] body) {
		NetviewPacket pkt = new NetviewPacket();
		pkt.head.setHeadType(type);
		pkt.setBody(body);
		return pkt;
	}

	@Test
	public void bytesCarryHeadAndBody() {
		byte[] all = packet(41, HELLO).getAllBytes();
		// 16 head bytes plus the 5 of hello; the empty packet further down encodes to exactly 16.
		assertEquals(21, all.length);
		NetviewPacket pkt = NetviewPacket.parseFromBytes(all);
		assertEquals(41, pkt.head.getHeadType());
		assertArrayEquals(HELLO, pkt.bodyBuf);
		assertArrayEquals(new byte[0], NetviewPacket.parseFromBytes(packet(7, new byte[0]).getAllBytes()).bodyBuf);
		// Cutting one byte leaves 20, fewer than the head promises, so parsing yields null rather
		// than a short body.
		assertNull(NetviewPacket.parseFromBytes(Arrays.copyOf(all, 20)));
		// The head built over the same array writes a size of -1 into it, so the frame now claims
		// a negative body length and is refused.
		new NetviewPacketHead(all).setHeadSize(-1);
		assertNull(NetviewPacket.parseFromBytes(all));
	}

	@Test
	public void streamCarriesPacketsInTurn() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Two frames written back to back must come out in the same order, with nothing lost
		// between them.
		assertTrue(NetviewPacket.flushToStream(os, packet(41, HELLO)));
		assertTrue(NetviewPacket.flushToStream(os, packet(7, new byte[0])));
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		assertArrayEquals(HELLO, NetviewPacket.parseFromStream(is, false).bodyBuf);
		NetviewPacket empty = NetviewPacket.parseFromStream(is, false);
		assertEquals(7, empty.head.getHeadType());
		assertArrayEquals(new byte[0], empty.bodyBuf);
		assertEquals(16, empty.getAllBytes().length);
		// The stream is spent, so a third read returns null instead of throwing.
		assertNull(NetviewPacket.parseFromStream(is, false));

		// A zero-filled frame whose head claims a body of 1023999 bytes parses, while a claim of
		// 1024000 over the same bytes is refused.
		byte[] big = new byte[16 + 1024000];
		NetviewPacketHead head = new NetviewPacketHead(big);
		head.setHeadSize(1023999);
		assertNotNull(NetviewPacket.parseFromStream(new ByteArrayInputStream(big), false));
		head.setHeadSize(1024000);
		assertNull(NetviewPacket.parseFromStream(new ByteArrayInputStream(big), false));
	}

	@Test
	public void flagsOneToNineMeanDesBody() {
		byte[] plain = "channel data".getBytes();
		// flag 10 is past the range: the body is kept as sent
		for (int flag : new int[] {1, 9, 10}) {
			// Flags 1 and 9 encrypt with a NetviewDes built from the flag; flag 10 leaves the
			// plain bytes.
			byte[] body = flag < 10 ? new NetviewDes(flag).desEncrypt(plain) : plain;
			byte[] all = packet(41, body).getAllBytes();
			// The flag is written into the encoded head after the body, so both parsers must undo
			// the cipher themselves to return the plain text.
			new NetviewPacketHead(all).setHeadFlag(flag);
			assertArrayEquals(plain, NetviewPacket.parseFromBytes(all).bodyBuf);
			assertArrayEquals(plain, NetviewPacket.parseFromStream(new ByteArrayInputStream(all), false).bodyBuf);
		}
	}

	@Test
	public void typedPacketsSurviveEncodeDecodeAndRefuseOtherTypes() {
		CT2A_ALLOC_TRANSFER_ACKPKT alloc = new CT2A_ALLOC_TRANSFER_ACKPKT();
		alloc.ticket = "t1";
		alloc.publicAddr = "127.0.0.1";
		alloc.publicPort = 9001;
		alloc.callType = CALL_TYPE.DOOR_BELL;
		NetviewAbstractPacket[][] pairs = {
			{ new CT2T_LOGIN_ACKPKT().setSucc(true), new CT2T_LOGIN_ACKPKT() },
			{ new T2A_CALL_CONTROL_REQPKT().setEnableConversation(true).setS3ClientKey("c.mp4").setS3CameraKey("c.jpg")
					.setUniqueID("u1").setEndTime(1700000000000L).setBucket("b"), new T2A_CALL_CONTROL_REQPKT() },
			{ new T2A_START_DOORBELL_EVENT_REQPKT().setCameraID("ABCDEF0123456789").setStartTime(1L).setSessionID("s")
					.setUniqueID("u1").setOwnerID(7L).setMode(TRANS_MODE.AUDIO), new T2A_START_DOORBELL_EVENT_REQPKT() },
			{ new T2A_STOP_DOORBELL_EVENT_REQPKT().setRemoteS3Key("k").setSessionID("s").setEndTime(2L).setBucket("b")
					.setAnswered(true).setMode(TRANS_MODE.VIDEO), new T2A_STOP_DOORBELL_EVENT_REQPKT() },
			{ alloc, new CT2A_ALLOC_TRANSFER_ACKPKT() },
		};
		NetviewPacket other = packet(41, HELLO);
		for (NetviewAbstractPacket[] pair : pairs) {
			// Each decoder must refuse a packet of another type: first the plain type-41 packet,
			// then the encoding left by the previous pair.
			assertFalse(pair[1].decode(other));
			// Going through getAllBytes and parseFromBytes checks the typed packet survives the
			// wire framing, not just encode.
			other = NetviewPacket.parseFromBytes(pair[0].encode().getAllBytes());
			assertTrue(pair[1].decode(other));
			// every field decoded, so the copy encodes the same body
			assertArrayEquals(pair[0].encode().bodyBuf, pair[1].encode().bodyBuf);
		}
	}
}
