// Small replacement chat server written for this project (the real chat server can't be had).
// A WeChat customer as a client of ChatServer, for tests and runs: it connects with Draft_10 as the
// app does, logs in as the customer, sends text, image URLs and voice to an adviser, and queues
// every frame it receives (the adviser's text/voice/image and the server's acknowledgements).
package chatserver;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ChatCustomer {

    /** A frame the customer received. */
    public static class Frame {
        /** The adviser's "text"|"voice"|"image", or an acknowledgement "success"|"error". */
        public final String data_type;
        public final String uuid;
        /** Unix seconds; null for acknowledgements. */
        public final String create_time;
        public final long account_id;
        public final long customer_id;
        /** The acknowledgement's code; 0 for messages. */
        public final int code;
        /** Text in UTF-8, voice or image bytes, or the acknowledgement's data in UTF-8. */
        public final byte[] data;

        Frame(String data_type, String uuid, String create_time, long account_id, long customer_id, int code,
                byte[] data) {
            this.data_type = data_type;
            this.uuid = uuid;
            this.create_time = create_time;
            this.account_id = account_id;
            this.customer_id = customer_id;
            this.code = code;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final BlockingQueue<Frame> received = new LinkedBlockingQueue<Frame>();
    private final WebSocketClient client;

    /** Connects to the server at url and logs in as the WeChat customer customer_id. */
    public ChatCustomer(String url, long customer_id) throws URISyntaxException, InterruptedException {
        client = new WebSocketClient(new URI(url), new Draft_10()) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                received.add(parse(bytes));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
                System.out.println("chat customer: " + ex);
            }
        };
        if (!client.connectBlocking()) {
            throw new IllegalStateException("cannot connect to " + url);
        }
        client.send(new Frames.Writer().writeString("wx_login").writeI64(customer_id).toByteArray());
        Frame ack = receive(5000);
        if (ack == null || !ack.data_type.equals("success")) {
            throw new IllegalStateException("customer login failed");
        }
    }

    /** Sends a text to the adviser account_id; returns the message's uuid. */
    public String sendText(long account_id, String text) {
        return send("wx_text", account_id, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the URL of an image, as WeChat hands images on; returns the message's uuid. */
    public String sendImage(long account_id, String image_url) {
        return send("wx_image", account_id, image_url.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends AMR voice bytes; returns the message's uuid. */
    public String sendVoice(long account_id, byte[] amr) {
        return send("wx_voice", account_id, amr);
    }

    /** The next frame received, or null when none comes within timeout_ms. */
    public Frame receive(long timeout_ms) throws InterruptedException {
        return received.poll(timeout_ms, TimeUnit.MILLISECONDS);
    }

    public void close() {
        client.close();
    }

    private String send(String type, long account_id, byte[] data) {
        String uuid = UUID.randomUUID().toString();
        client.send(new Frames.Writer().writeString(type).writeString(uuid).writeI64(account_id).writeBinary(data)
                .toByteArray());
        return uuid;
    }

    private static Frame parse(ByteBuffer bytes) {
        Frames.Reader in = new Frames.Reader(bytes);
        String type = in.readString();
        if (type.equals("success") || type.equals("error")) {
            int code = in.readI32();
            String uuid = in.readString();
            return new Frame(type, uuid, null, 0, 0, code, in.readBinary());
        }
        String uuid = in.readString();
        String create_time = in.readString();
        long account_id = in.readI64();
        long customer_id = in.readI64();
        return new Frame(type, uuid, create_time, account_id, customer_id, 0, in.readBinary());
    }
}
