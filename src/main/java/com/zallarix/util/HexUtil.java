/*
 * Converts between byte arrays and hexadecimal strings. toHex writes two lowercase digits per
 * byte, and fromHex parses pairs of digits back into bytes, treating a lone leading digit of an
 * odd-length string as its own byte.
 */
package com.zallarix.util;

public class HexUtil {
    /**
     * Masking with 0xff turns a signed byte into 0..255; for example, byte -1 becomes 0xff. A null
     * array throws NullPointerException.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder bld = new StringBuilder(2 * bytes.length);
        int unsigned;
        for (byte b : bytes) {
            unsigned = b & (0xff);
            // Values below 0x10 would give one digit, so a 0 is prepended. For example, 10 becomes
            // "0a", keeping every byte at two characters.
            if (unsigned < 0x10) {
                bld.append("0");
            }
            bld.append(Integer.toHexString(unsigned));
        }
        return bld.toString();
    }


    /**
     * Parsing accepts either case. A non-hex character throws NumberFormatException, and an empty
     * string returns an empty array.
     */
    public static byte[] fromHex(String hexString) {
        StringBuilder bld = new StringBuilder(2);

        int datalen;
        int start;
        byte[] data;

        // An odd length makes the first character a byte on its own. For example, "abc" gives
        // {0x0a, 0xbc}, while "0aff" gives {0x0a, (byte) 0xff}.
        if (hexString.length() % 2 != 0) {
            datalen = (hexString.length() / 2) + 1;
            data = new byte[datalen];
            bld.insert(0, hexString.charAt(0));
            data[0] = (byte) Integer.parseInt(bld.toString(), 0x10);
            bld.delete(0, 1);
            start = 1;
        } else {
            datalen = hexString.length() / 2;
            data = new byte[hexString.length() / 2];
            start = 0;
        }
        for (int i = start, j = start; i < hexString.length(); i += 2, j++) {
            bld.insert(0, hexString.charAt(i));
            bld.insert(1, hexString.charAt(i + 1));
            data[j] = (byte) Integer.parseInt(bld.toString(), 0x10);
            // The builder is emptied after each pair so the next two inserts start from an empty
            // buffer.
            bld.delete(0, 2);
        }
        return data;
    }
}
