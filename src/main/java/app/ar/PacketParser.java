package app.ar;

/**
 * Reads values out of the laser meter's frames.
 */
public class PacketParser {

    /**
     * The big-endian int in the four bytes at offset, e.g. {0, 0, 0x01, 0x02} at 0 gives 258.
     */
    public static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    /**
     * The bytes' hexadecimal digits, two per byte, e.g. {0x39, 0x00} gives "3900".
     */
    public static String toNumberString(byte[] bytes) {
        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            ret.append(String.format("%02x", b & 0xff));
        }
        return ret.toString();
    }
}
