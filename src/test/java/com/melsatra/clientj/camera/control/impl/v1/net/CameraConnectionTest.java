/*
 * Runs the camera socket classes and RequestMaker against a StubRelayServer started before each
 * test and stopped after it, with user alice, password secret and the 16-character camera ID CAM.
 * assertEchoes connects, sends each payload and expects exactly those bytes back, then closes. The
 * relay's request counter shows when a call never reached the server.
 */
package com.melsatra.clientj.camera.control.impl.v1.net;

import static org.junit.Assert.*;

import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE;
import com.melsatra.stub.StubRelayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class CameraConnectionTest {
	private static final String CAM = "ABCDEF0123456789";
	@Rule
	public Timeout timeout = Timeout.seconds(60);
	private StubRelayServer relay;

	@Before
	public void start() throws Exception {
		relay = StubRelayServer.start("0", "alice:secret", CAM);
	}

	@After
	public void stop() {
		relay.stop();
	}

	private NetviewSocketContext context(int taskType) {
		return new NetviewSocketContext("alice", "secret", "127.0.0.1", relay.getPort(), taskType);
	}

	private static void assertEchoes(NetViewSocket socket, String... payloads) {
		assertTrue(socket.connect(CAM));
		for (String payload : payloads) {
			byte[] data = payload.getBytes();
			// send must report the whole payload as written, and each recv must return exactly one
			// echoed payload.
			assertEquals(data.length, socket.send(data));
			assertArrayEquals(data, socket.recv());
		}
		socket.close();
	}

	@Test
	public void lanConnectionCarriesChannelData() {
		assertEchoes(new NetviewTcplanSocket(context(0)), "first frame", "second, longer frame");
	}

	@Test
	public void relayConnectionsWithAndWithoutChannelCreated() {
		// Each task type gets its own socket, connected, used and closed before the next one
		// starts.
		assertEchoes(new NetviewTcptraSocket(context(1)), "task 1");
		assertEchoes(new NetviewTcptraSocket(context(2)), "task 2");
	}

	@Test
	public void requestsGetTheirAcks() {
		RequestMaker rm = new RequestMaker("127.0.0.1", relay.getPort());
		assertNotNull(rm.doTCPTran2("alice", CAM, 1, "key"));
		assertNotNull(rm.doTCPTran3("alice", CAM, 1, "key", TRANS_MODE.AUDIO));
		assertNotNull(rm.doUDPNAT("alice", "secret", CAM, 1, 0));
		assertTrue(rm.setAudioOn("alice", "secret", CAM, true));
	}

	@Test
	public void wrongPasswordGetsErrorAck() {
		RequestMaker rm = new RequestMaker("127.0.0.1", relay.getPort());
		assertNull(rm.doTCPLan("alice", "wrong", CAM, 0));
		// A rejected login returns null but leaves retType 1 and the relay's error code on the
		// RequestMaker for the caller to read.
		assertEquals(1, rm.retType);
		assertEquals(StubRelayServer.ERR_WRONG_PASSWORD, rm.errCode);
	}

	@Test
	public void cameraIdOfOtherLengthFailsWithoutRequest() {
		// CAM less one character and CAM plus one both differ from 16 characters; both connects
		// must fail before any request is sent, which the zero request count confirms.
		assertFalse(new NetviewTcplanSocket(context(0)).connect(CAM.substring(1)));
		assertFalse(new NetviewTcptraSocket(context(0)).connect(CAM + "0"));
		assertEquals(0, relay.getRequestCount());
	}
}
