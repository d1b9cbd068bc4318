package unnamed;

// Binary data reader wrapping a byte array, providing sequential
// reading of little-endian integers and UTF-16 LE strings.
// Tracks its position via an internal offset field.
//
// data (byte[]) -- the underlying byte array being read
// position (int) -- current read offset within the byte array
public class ByteReader {
    // The underlying byte array containing the binary data.
    private byte[] data = null;

    // Current read position within the byte array.
    private int position = 0;

    // Constructor: wraps the given byte array.
    // b (byte[]) -- the data to read from
    public ByteReader(byte[] b) {
        data = b;
    }

    // Reads a single byte and returns it as an int (0-255).
    // Delegates to readLittleEndian(1) internally.
    public int readByte() {
        return readLittleEndian(1);
    }

    // Reads a little-endian integer of the specified byte length.
    // Bytes are assembled with the least significant byte first (LSB to MSB).
    // i (int) -- number of bytes to read (1, 2, or 4)
    // Returns the integer value, or 0 if not enough data remains.
    public int readLittleEndian(int i) {
        // guard: ensure enough bytes remain in the array
        if (position + i > data.length) {
            // Position does not move, and the 0 looks the same as a real zero value.
            return 0;
        }

        // assemble bytes in little-endian order (first byte = least significant)
        int result = 0;
        // For example, the bytes 0x34 0x12 give 0x1234. With 4 bytes, a top byte of 0x80 or more
        // gives a negative int.
        for (int j = 0; j < i; j++) {
            // mask to 0xff to avoid sign extension, shift by 8*j bits
            result |= (0xff & data[position + j]) << (j * 8);
        }

        position += i;
        return result;
    }

    // Reads a 4-byte little-endian integer.
    public int readInt() {
        return readLittleEndian(4);
    }

    // Reads a UTF-16 LE string preceded by a 2-byte little-endian length prefix.
    // The length prefix gives the total byte count of the string data.
    public String readString() {
        // The prefix counts bytes, not characters. A prefix of 6 reads 3 UTF-16 characters.
        return readUtf16String(readLittleEndian(2));
    }

    // Skips the given number of bytes without reading them.
    public void skip(int i) {
        // There is no bounds check. Reads that start past the end return 0 or null.
        position += i;
    }

    // Reads a UTF-16 LE encoded string of i bytes from the current position
    // and advances past it.
    // i (int) -- total byte length of the string data
    // Returns the decoded string, or null if not enough data remains,
    // the length is zero, or decoding fails.
    public String readUtf16String(int i) {
        // guard: ensure enough bytes remain
        if (position + i > data.length) {
            return null;
        }
        try {
            int k = 0;
            int len = 0;  // number of bytes to decode
            while (k < i && position + k + 1 <= data.length) {
                // a pair of zero bytes does not end the string
                if (data[position + k] == 0 &&
                        data[position + k + 1] == 0) {
                }
                len += 2;
                k += 2;
            }

            // if no string content was found, skip the full length
            if (len == 0) {
                // A length of 0 returns null and leaves position unchanged.
                position += i;
                return null;
            }

            // decode the UTF-16 LE byte pairs to a String
            String s = decodeUtf16(data, position, len);
            // Position always advances by the full prefix length i, whatever was decoded.
            position += i;
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes UTF-16 LE byte pairs into a String.
    // Each pair of bytes (low byte first) forms one 16-bit character.
    // Uses a StringBuffer to work on J2ME (which lacks StringBuilder).
    private String decodeUtf16(byte[] b, int offset, int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Only odd indexes emit a character, each from the pair before it. For example, 0x41
            // 0x00 gives 'A'.
            if (i % 2 != 0) {
                // assemble 16-bit character: low byte OR (high byte << 8)
                sb.append((char) (b[offset + i - 1] & 0xff |
                        (b[offset + i] & 0xff) << 8));
            }
        }
        return sb.toString();
    }
}
