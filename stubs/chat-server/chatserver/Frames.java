// Small replacement chat server written for this project (the real chat server can't be had).
// Frame coding of the app's chat protocol (chat/protocol): one message per binary WebSocket frame,
// a flat row of Thrift-binary values, big-endian: string and binary = i32 byte length + bytes
// (strings in UTF-8), i32 = 4 bytes, i64 = 8 bytes. Signatures are MD5 in upper-case hex.
package chatserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Frames {

    private Frames() {
    }

    /** Reads one frame; a frame cut short throws IllegalArgumentException. */
    static final class Reader {
        private final ByteBuffer buf;

        Reader(ByteBuffer frame) {
            buf = frame.slice();
        }

        int readI32() {
            need(4);
            return buf.getInt();
        }

        long readI64() {
            need(8);
            return buf.getLong();
        }

        byte[] readBinary() {
            int len = readI32();
            if (len < 0) {
                throw new IllegalArgumentException("negative length");
            }
            need(len);
            byte[] b = new byte[len];
            buf.get(b);
            return b;
        }

        String readString() {
            return new String(readBinary(), StandardCharsets.UTF_8);
        }

        private void need(int n) {
            if (buf.remaining() < n) {
                throw new IllegalArgumentException("frame cut short");
            }
        }
    }

    static final class Writer {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Writer writeI32(int v) {
            try {
                out.writeInt(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Writer writeI64(long v) {
            try {
                out.writeLong(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Writer writeBinary(byte[] b) {
            writeI32(b.length);
            try {
                out.write(b);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Writer writeString(String s) {
            return writeBinary(s.getBytes(StandardCharsets.UTF_8));
        }

        byte[] toByteArray() {
            return bytes.toByteArray();
        }
    }

    static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
