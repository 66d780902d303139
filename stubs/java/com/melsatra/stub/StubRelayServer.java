// Stands in for the relay server and the camera: answers on its request port the requests that
// RequestMaker sends, and on its data port plays the camera at the far end of a LAN or relay
// connection, echoing each channel-data packet (type 41). It speaks the protocol with the project's
// own packet classes.
package com.melsatra.stub;

import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_REQPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.belvenix.net.packet.app.req.ClientSetCameraAudioOnReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPLanReqPkt;
import com.belvenix.net.packet.app.req.ClientTCPTraReqPkt;
import com.belvenix.net.packet.app.req.ClientUDPNATReqPkt;
import com.belvenix.net.packet.app.resp.ClientErrorAckPkt;
import com.belvenix.net.packet.app.resp.ClientNormalTranChannelCreatedInfoPkt;
import com.belvenix.net.packet.app.resp.ClientTCPLanAckPkt;
import com.belvenix.net.packet.app.resp.ClientTCPTraAckPkt;
import com.belvenix.net.packet.app.resp.ClientUDPNATAckPkt;
import com.belvenix.net.packet.tran.TSTCPTraClientLoginPkt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * One request packet per connection on the request port, one answer, then the connection closes.
 * Refusals are ClientErrorAckPkt with errCode ERR_UNKNOWN_USER, ERR_WRONG_PASSWORD or
 * ERR_UNKNOWN_CAMERA; the two CT2A allocation requests carry no password, so only their user and
 * camera are checked. A request it cannot decode gets no answer: the connection just closes.
 * The LAN and relay acks give a fresh sid and the data port on the loopback address. There a LAN
 * connection starts with its sid (4 bytes, big-endian), a relay one with TSTCPTraClientLoginPkt,
 * answered with ClientNormalTranChannelCreatedInfoPkt unless its request's taskType was 1.
 */
public class StubRelayServer {
    public static final int ERR_UNKNOWN_USER = 10, ERR_WRONG_PASSWORD = 11, ERR_UNKNOWN_CAMERA = 12;
    static final String USAGE = "usage: StubRelayServer <port> <user>:<password>[,<user>:<password>...] "
            + "<cameraId>[,<cameraId>...]   (port 0 picks a free port)";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> cameras;
    // Sids start above every head type, so the head type that opens a relay login never passes for
    // a LAN sid. Each sid serves one data connection.
    private final AtomicInteger nextSid = new AtomicInteger(1000);
    private final Set<Integer> lanSids = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Integer> relayTaskTypes = new ConcurrentHashMap<>();
    private final AtomicInteger requestCount = new AtomicInteger();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ServerSocket requestPort, dataPort;

    private StubRelayServer(String[] args) throws IOException {
        if (args.length != 3)
            throw new IllegalArgumentException(USAGE);
        for (String userPassword : args[1].split(",")) {
            int colon = userPassword.indexOf(':');
            if (colon < 1)
                throw new IllegalArgumentException(USAGE);
            passwords.put(userPassword.substring(0, colon), userPassword.substring(colon + 1));
        }
        cameras = Set.of(args[2].split(","));
        requestPort = new ServerSocket(Integer.parseInt(args[0]), 50, LOOPBACK);
        dataPort = new ServerSocket(0, 50, LOOPBACK);
    }

    /** Starts serving with main's arguments; stop it with stop(). */
    public static StubRelayServer start(String... args) throws IOException {
        StubRelayServer stub = new StubRelayServer(args);
        stub.acceptLoop(stub.requestPort, stub::serveRequest);
        stub.acceptLoop(stub.dataPort, stub::serveData);
        return stub;
    }

    public static void main(String[] args) throws IOException {
        try {
            StubRelayServer stub = start(args);
            System.out.println("relay stand-in: requests on " + LOOPBACK.getHostAddress() + ":" + stub.getPort()
                    + ", camera data on port " + stub.dataPort.getLocalPort());
        }
        catch (IllegalArgumentException e) {
            System.err.println(USAGE);
            System.exit(2);
        }
    }

    public int getPort() {
        return requestPort.getLocalPort();
    }

    /** How many request packets have arrived on the request port. */
    public int getRequestCount() {
        return requestCount.get();
    }

    public void stop() {
        close(requestPort);
        close(dataPort);
        // A reader then sees the end of the stream and its thread closes the socket.
        for (Socket socket : open) {
            try {
                socket.shutdownInput();
            }
            catch (IOException e) {
                // already closed
            }
        }
    }

    private interface Handler {
        void serve(Socket socket) throws IOException;
    }

    private void acceptLoop(ServerSocket server, Handler handler) {
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.add(socket);
                    new Thread(() -> {
                        try {
                            handler.serve(socket);
                        }
                        catch (IOException e) {
                            System.out.println("relay stand-in: " + e);
                        }
                        finally {
                            close(socket);
                            open.remove(socket);
                        }
                    }).start();
                }
                catch (IOException e) {
                    // stop() closed the server socket
                }
            }
        }).start();
    }

    private void serveRequest(Socket socket) throws IOException {
        socket.setSoTimeout(30000);
        NetviewPacket req = NetviewPacket.parseFromStream(socket.getInputStream(), true);
        if (req == null)
            return;
        requestCount.incrementAndGet();
        NetviewPacket ack = answer(req);
        if (ack != null)
            NetviewPacket.flushToStream(socket.getOutputStream(), ack);
    }

    private NetviewPacket answer(NetviewPacket req) {
        ClientTCPLanReqPkt lan = new ClientTCPLanReqPkt();
        ClientTCPTraReqPkt tra = new ClientTCPTraReqPkt();
        ClientUDPNATReqPkt nat = new ClientUDPNATReqPkt();
        CT2A_ALLOC_TRANSFER_REQPKT alloc = new CT2A_ALLOC_TRANSFER_REQPKT();
        CT2A_ALLOC_TRANSFER_V2_REQPKT allocV2 = new CT2A_ALLOC_TRANSFER_V2_REQPKT();
        ClientSetCameraAudioOnReqPkt audio = new ClientSetCameraAudioOnReqPkt();
        if (lan.decode(req))
            return check(lan.username, lan.password, lan.cameraId, () -> session(new ClientTCPLanAckPkt(), false, lan.taskType));
        if (tra.decode(req))
            return check(tra.username, tra.password, tra.cameraId, () -> session(new ClientTCPTraAckPkt(), true, tra.taskType));
        if (nat.decode(req))
            return check(nat.username, nat.password, nat.cameraId, () -> new ClientUDPNATAckPkt().encode());
        if (alloc.decode(req))
            return check(alloc.username, null, alloc.cameraId, () -> {
                CT2A_ALLOC_TRANSFER_ACKPKT ack = new CT2A_ALLOC_TRANSFER_ACKPKT();
                ack.ticket = "ticket-" + nextSid.getAndIncrement();
                ack.publicAddr = LOOPBACK.getHostAddress();
                ack.publicPort = dataPort.getLocalPort();
                return ack.encode();
            });
        if (allocV2.decode(req))
            return check(allocV2.username, null, allocV2.cameraId, () -> new CT2A_ALLOC_TRANSFER_V2_ACKPKT().encode());
        if (audio.decode(req))
            return check(audio.username, audio.password, audio.cameraID, () -> {
                // No packet class has head type 2; RequestMaker reads only the type.
                NetviewPacket ack = new NetviewPacket();
                ack.head.setHeadType(2);
                ack.setBody(new byte[0]);
                return ack;
            });
        return null;
    }

    /** The error ack if the request is refused, else the ack. A null password is not checked. */
    private NetviewPacket check(String user, String password, String cameraId, Supplier<NetviewPacket> ack) {
        ClientErrorAckPkt error = new ClientErrorAckPkt();
        if (!passwords.containsKey(user))
            error.errCode = ERR_UNKNOWN_USER;
        else if (password != null && !password.equals(passwords.get(user)))
            error.errCode = ERR_WRONG_PASSWORD;
        else if (!cameras.contains(cameraId))
            error.errCode = ERR_UNKNOWN_CAMERA;
        else
            return ack.get();
        return error.encode();
    }

    private NetviewPacket session(ClientTCPLanAckPkt ack, boolean relay, int taskType) {
        ack.sid = nextSid.getAndIncrement();
        ack.addr = new NetviewAddrPair(LOOPBACK.getHostAddress(), dataPort.getLocalPort());
        if (relay)
            relayTaskTypes.put(ack.sid, taskType);
        else
            lanSids.add(ack.sid);
        return ack.encode();
    }

    private void serveData(Socket socket) throws IOException {
        PushbackInputStream in = new PushbackInputStream(socket.getInputStream(), 4);
        OutputStream out = socket.getOutputStream();
        byte[] first = in.readNBytes(4);
        if (first.length < 4)
            return;
        if (!lanSids.remove(ByteBuffer.wrap(first).getInt())) {
            in.unread(first);
            NetviewPacket pkt = NetviewPacket.parseFromStream(in, false);
            TSTCPTraClientLoginPkt login = new TSTCPTraClientLoginPkt();
            Integer taskType = pkt != null && login.decode(pkt) ? relayTaskTypes.remove(login.sid) : null;
            if (taskType == null)
                return;
            if (taskType != 1)
                NetviewPacket.flushToStream(out, new ClientNormalTranChannelCreatedInfoPkt().encode());
        }
        echo(in, out);
    }

    private static void echo(InputStream in, OutputStream out) {
        NetviewPacket pkt;
        while ((pkt = NetviewPacket.parseFromStream(in, false)) != null) {
            if (pkt.head.getHeadType() != 41)
                continue;
            if (!NetviewPacket.flushToStream(out, pkt))
                return;
        }
    }

    private static void close(AutoCloseable closeable) {
        try {
            closeable.close();
        }
        catch (Exception e) {
            // already closed
        }
    }
}
