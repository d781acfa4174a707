// Small replacement chat server written for this project (the real chat server can't be had).
// A WebSocket server on Java-WebSocket's server side that accepts the Draft_10 handshake the app's
// ChatService uses (and Draft_17), speaks the binary frames of the app's chat/protocol, keeps every
// message it relays and relays between an adviser (the app) and WeChat customers (other clients of
// it, see ChatCustomer).
//
// Adviser (the app), one message per binary frame:
//   in:  login  str "login", str session_id, i64 account_id, str ts,
//               str sign = MD5(session_key + session_id + account_id + ts)
//        text   str "text", str sign = MD5(session_key + uuid + account_id + customer_id + ts),
//               str uuid, str ts, i64 account_id, i64 customer_id, str data
//        voice  the same header as text, then str file_name, binary amr
//        image  the same header as text, then i64 part_num (from 1), i64 part_count, str file_name,
//               binary chunk; every chunk is signed, the parts are joined when the last one comes
//   out: str "wx_text"|"wx_image"|"wx_voice"|"wx_echo", str uuid, str create_time (unix seconds),
//        i64 account_id, i64 customer_id, str data (text, image URL, Base64 AMR; for wx_echo the
//        summary of what the adviser sent from another connection)
//        ack: str "success"|"error", i32 code, str uuid, str data - one per text or voice, one per
//        image after its last part. A login that fails is answered with error 401 and empty uuid.
// WeChat customer (a ChatCustomer):
//   in:  str "wx_login", i64 customer_id
//        str "wx_text"|"wx_image"|"wx_voice", str uuid, i64 account_id, binary data
//        (text in UTF-8, the image's URL in UTF-8, the AMR bytes)
//   out: str "text"|"voice"|"image", str uuid, str create_time, i64 account_id, i64 customer_id,
//        binary data (text in UTF-8, the AMR bytes, the joined image bytes); acks as above.
// A message for a party that is not connected waits and goes out when that party logs in. A uuid
// seen before (the app sends its pending messages again after each login) is only acknowledged.
// session_key is never sent: the server learns it through putSession or the SessionKeys it is given
// (the CRM server that issued it). Start: main(port [account_id:session_id:session_key ...]) or
// new ChatServer(0, keys).startAndWait() in-process, then getPort()/getUrl().
package chatserver;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatServer extends WebSocketServer {

    /** The session_key the CRM server issued for this login, or null when it knows none. */
    public interface SessionKeys {
        String sessionKey(long account_id, String session_id);
    }

    /** One relayed message as the server keeps it. */
    public static class Message {
        /** The adviser's "text"|"voice"|"image" or the customer's "wx_text"|"wx_voice"|"wx_image". */
        public final String data_type;
        public final String uuid;
        /** Unix seconds, when the server took it. */
        public final String create_time;
        public final long account_id;
        public final long customer_id;
        /** The text, the customer's image URL, or the file name the adviser gave a voice or image. */
        public final String data;
        /** Voice or image bytes; null for texts and customer images. */
        public final byte[] bytes;
        private volatile boolean delivered;

        Message(String data_type, String uuid, String create_time, long account_id, long customer_id,
                String data, byte[] bytes) {
            this.data_type = data_type;
            this.uuid = uuid;
            this.create_time = create_time;
            this.account_id = account_id;
            this.customer_id = customer_id;
            this.data = data;
            this.bytes = bytes;
        }

        public boolean isFromCustomer() {
            return data_type.startsWith("wx_");
        }

        /** Whether it reached a connection of the other party. */
        public boolean isDelivered() {
            return delivered;
        }
    }

    private static class Peer {
        final boolean customer;
        final long id;
        final String session_key;

        Peer(boolean customer, long id, String session_key) {
            this.customer = customer;
            this.id = id;
            this.session_key = session_key;
        }
    }

    private static final int MAX_PARTS = 1024;

    private final SessionKeys keys;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<WebSocket, Peer> peers = new HashMap<WebSocket, Peer>();
    private final List<Message> log = new ArrayList<Message>();
    private final Map<String, Message> by_uuid = new HashMap<String, Message>();
    private final Map<String, byte[][]> image_parts = new HashMap<String, byte[][]>();
    // Not "this": WebSocketServer.stop() holds the server's own monitor while it waits for onClose.
    private final Object lock = new Object();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception start_error;

    public ChatServer(int port) {
        this(port, null);
    }

    public ChatServer(int port, SessionKeys keys) {
        super(new InetSocketAddress(port), Arrays.<Draft>asList(new Draft_10(), new Draft_17()));
        this.keys = keys;
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (int i = 1; i < args.length; i++) {
            String[] s = args[i].split(":", 3);
            server.putSession(Long.parseLong(s[0]), s[1], s[2]);
        }
        server.startAndWait();
        System.out.println("chat server at " + server.getUrl());
    }

    /** Starts the server thread and waits until the port is bound. */
    public ChatServer startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("chat server did not start");
        }
        if (start_error != null) {
            throw new IllegalStateException("chat server did not start", start_error);
        }
        return this;
    }

    /** The URL for the app's "crm.chat_url" setting and for ChatCustomer. */
    public String getUrl() {
        return "ws://localhost:" + getPort() + "/";
    }

    /** Makes a login of this session known to the server. */
    public void putSession(long account_id, String session_id, String session_key) {
        synchronized (lock) {
            sessions.put(account_id + "/" + session_id, session_key);
        }
    }

    /** The messages between one adviser and one customer, oldest first. */
    public List<Message> conversation(long account_id, long customer_id) {
        synchronized (lock) {
            List<Message> list = new ArrayList<Message>();
            for (Message m : log) {
                if (m.account_id == account_id && m.customer_id == customer_id) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (lock) {
            peers.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            start_error = ex;
            started.countDown();
        } else {
            System.out.println("chat server: " + ex);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("chat server: text frame ignored: " + message);
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        synchronized (lock) {
            try {
                Frames.Reader in = new Frames.Reader(frame);
                String type = in.readString();
                if (type.equals("login")) {
                    adviserLogin(conn, in);
                } else if (type.equals("text") || type.equals("voice") || type.equals("image")) {
                    fromAdviser(conn, type, in);
                } else if (type.equals("wx_login")) {
                    customerLogin(conn, in);
                } else if (type.equals("wx_text") || type.equals("wx_voice") || type.equals("wx_image")) {
                    fromCustomer(conn, type, in);
                } else {
                    ack(conn, "error", 400, "", "data_type not supported");
                }
            } catch (IllegalArgumentException e) {
                ack(conn, "error", 400, "", e.getMessage());
            }
        }
    }

    private void adviserLogin(WebSocket conn, Frames.Reader in) {
        String session_id = in.readString();
        long account_id = in.readI64();
        String ts = in.readString();
        String sign = in.readString();

        String key = sessions.get(account_id + "/" + session_id);
        if (key == null && keys != null) {
            key = keys.sessionKey(account_id, session_id);
        }
        if (key == null || !Frames.sign(key + session_id + account_id + ts).equals(sign)) {
            peers.remove(conn);
            ack(conn, "error", 401, "", "login failed");
            return;
        }
        peers.put(conn, new Peer(false, account_id, key));
        for (Message m : log) {
            if (m.isFromCustomer() && m.account_id == account_id && !m.delivered) {
                m.delivered = send(conn, toAdviser(m));
            }
        }
    }

    private void fromAdviser(WebSocket conn, String type, Frames.Reader in) {
        String sign = in.readString();
        String uuid = in.readString();
        String ts = in.readString();
        long account_id = in.readI64();
        long customer_id = in.readI64();
        long part_num = 1;
        long part_count = 1;
        String data;
        byte[] bytes = null;
        if (type.equals("text")) {
            data = in.readString();
        } else if (type.equals("voice")) {
            data = in.readString();
            bytes = in.readBinary();
        } else {
            part_num = in.readI64();
            part_count = in.readI64();
            data = in.readString();
            bytes = in.readBinary();
        }

        Peer peer = peers.get(conn);
        if (peer == null || peer.customer) {
            ack(conn, "error", 401, uuid, "not logged in");
            return;
        }
        if (peer.id != account_id
                || !Frames.sign(peer.session_key + uuid + account_id + customer_id + ts).equals(sign)) {
            ack(conn, "error", 403, uuid, "bad signature");
            return;
        }
        if (type.equals("image")) {
            if (part_count < 1 || part_count > MAX_PARTS || part_num < 1 || part_num > part_count) {
                image_parts.remove(uuid);
                ack(conn, "error", 400, uuid, "bad part number");
                return;
            }
            byte[][] parts = image_parts.get(uuid);
            if (parts == null || parts.length != part_count) {
                parts = new byte[(int) part_count][];
                image_parts.put(uuid, parts);
            }
            parts[(int) part_num - 1] = bytes;
            if (part_num < part_count) {
                return;
            }
            image_parts.remove(uuid);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] part : parts) {
                if (part == null) {
                    ack(conn, "error", 400, uuid, "image parts missing");
                    return;
                }
                whole.write(part, 0, part.length);
            }
            bytes = whole.toByteArray();
        }

        if (!by_uuid.containsKey(uuid)) {
            Message m = keep(new Message(type, uuid, now(), account_id, customer_id, data, bytes));
            byte[] to_customer = toCustomer(m);
            for (WebSocket c : connectionsOf(true, customer_id)) {
                m.delivered |= send(c, to_customer);
            }
            byte[] echo = new Frames.Writer().writeString("wx_echo").writeString(uuid)
                    .writeString(m.create_time).writeI64(account_id).writeI64(customer_id)
                    .writeString(type.equals("text") ? data : "[" + type + "]").toByteArray();
            for (WebSocket a : connectionsOf(false, account_id)) {
                if (a != conn) {
                    send(a, echo);
                }
            }
        }
        ack(conn, "success", 200, uuid, "");
    }

    private void customerLogin(WebSocket conn, Frames.Reader in) {
        long customer_id = in.readI64();
        peers.put(conn, new Peer(true, customer_id, null));
        ack(conn, "success", 200, "", "wx_login");
        for (Message m : log) {
            if (!m.isFromCustomer() && m.customer_id == customer_id && !m.delivered) {
                m.delivered = send(conn, toCustomer(m));
            }
        }
    }

    private void fromCustomer(WebSocket conn, String type, Frames.Reader in) {
        String uuid = in.readString();
        long account_id = in.readI64();
        byte[] payload = in.readBinary();

        Peer peer = peers.get(conn);
        if (peer == null || !peer.customer) {
            ack(conn, "error", 401, uuid, "not logged in");
            return;
        }
        if (!by_uuid.containsKey(uuid)) {
            boolean voice = type.equals("wx_voice");
            Message m = keep(new Message(type, uuid, now(), account_id, peer.id,
                    voice ? null : new String(payload, StandardCharsets.UTF_8), voice ? payload : null));
            byte[] to_adviser = toAdviser(m);
            for (WebSocket a : connectionsOf(false, account_id)) {
                m.delivered |= send(a, to_adviser);
            }
        }
        ack(conn, "success", 200, uuid, "");
    }

    private Message keep(Message m) {
        log.add(m);
        by_uuid.put(m.uuid, m);
        return m;
    }

    private static byte[] toAdviser(Message m) {
        String data = m.data_type.equals("wx_voice") ? Base64.getEncoder().encodeToString(m.bytes) : m.data;
        return new Frames.Writer().writeString(m.data_type).writeString(m.uuid).writeString(m.create_time)
                .writeI64(m.account_id).writeI64(m.customer_id).writeString(data).toByteArray();
    }

    private static byte[] toCustomer(Message m) {
        byte[] data = m.data_type.equals("text") ? m.data.getBytes(StandardCharsets.UTF_8) : m.bytes;
        return new Frames.Writer().writeString(m.data_type).writeString(m.uuid).writeString(m.create_time)
                .writeI64(m.account_id).writeI64(m.customer_id).writeBinary(data).toByteArray();
    }

    private List<WebSocket> connectionsOf(boolean customer, long id) {
        List<WebSocket> list = new ArrayList<WebSocket>();
        for (Map.Entry<WebSocket, Peer> e : peers.entrySet()) {
            if (e.getValue().customer == customer && e.getValue().id == id) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    private void ack(WebSocket conn, String type, int code, String uuid, String data) {
        send(conn, new Frames.Writer().writeString(type).writeI32(code).writeString(uuid).writeString(data)
                .toByteArray());
    }

    private static boolean send(WebSocket conn, byte[] frame) {
        if (!conn.isOpen()) {
            return false;
        }
        try {
            conn.send(frame);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
