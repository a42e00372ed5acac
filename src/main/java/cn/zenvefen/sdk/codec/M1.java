/*
 * Frames bytes with a self-keyed XOR stream. encode writes a 16-byte header with a three-byte
 * marker and four per-message seed bytes, then the XORed payload, then two check bytes. decode
 * reads the seed back from the header, regenerates the same key stream, and verifies the check
 * bytes before returning text. Both methods start from copies of ENCODE_KEY, so their key
 * derivation and stepping must stay identical.
 */
package cn.zenvefen.sdk.codec;

import java.util.Random;

public class M1 {
    /**
     * Frames are always this size plus the payload plus two check bytes, e.g. a 10-byte input
     * gives a 28-byte frame.
     */
    private static final int DATA_HEADER_PREFIX_SIZE = 16;
    // placeholder key values
    private static final int[] ENCODE_KEY = {0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 数据加密
     */
    public static final byte[] encode(byte[] pDataBuf) {
        // The first eight ENCODE_KEY entries seed the running key and the last eight are added to
        // it at every step; working on copies leaves the static table unchanged.
        int[] encodeKey = new int[8];
        System.arraycopy(M1.ENCODE_KEY, 0, encodeKey, 0, 8);
        int[] decodeKey = new int[8];
        System.arraycopy(M1.ENCODE_KEY, 8, decodeKey, 0, 8);

        long tick = System.currentTimeMillis();
        // The seed is the first nextInt of a Random seeded with the current time, so calls in the
        // same millisecond get the same seed.
        int rand = new Random(tick).nextInt();
        byte[] keyBuf = new byte[8];
        keyBuf[0] = (byte) ((rand >> 24) & 0xff);
        keyBuf[1] = (byte) ((rand >> 16) & 0xff);
        keyBuf[2] = (byte) ((rand >> 8) & 0xff);
        keyBuf[3] = (byte) (rand & 0xff);
        // Bytes 4 to 7 are fixed offsets of bytes 0 to 3, and the byte cast wraps mod 256, e.g.
        // 0x10 + 0x57 gives 0x67 and 0xF0 + 0x57 gives 0x47.
        keyBuf[4] = (byte) ((keyBuf[0] + 0x57) % 256);
        keyBuf[5] = (byte) ((keyBuf[1] + 0x1d) % 256);
        keyBuf[6] = (byte) ((keyBuf[2] + 0xab) % 256);
        keyBuf[7] = (byte) ((keyBuf[3] + 0x94) % 256);

        int dataLength = pDataBuf.length;
        byte[] dstSB = new byte[DATA_HEADER_PREFIX_SIZE + 2 + dataLength];
        dstSB[0] = 'j';
        dstSB[1] = 'h';
        dstSB[2] = 'w';
        dstSB[3] = 0;
        dstSB[4] = 0;
        dstSB[5] = 0;
        dstSB[6] = 1;
        dstSB[7] = 1;
        dstSB[8] = 0;
        dstSB[9] = 0;
        dstSB[10] = 0;
        dstSB[11] = 0;
        // Only these four seed bytes are stored; decode recomputes the other four with the same
        // offsets.
        dstSB[12] = keyBuf[0];
        dstSB[13] = keyBuf[1];
        dstSB[14] = keyBuf[2];
        dstSB[15] = keyBuf[3];

        int code = 0;

        for (int i = 0; i < dataLength; i++) {
            // The key steps once at the start of every 8-byte block, so for a 10-byte input it
            // steps before data bytes 0 and 8.
            if (i % 8 == 0) {
                // Signed keyBuf bytes can make these sums negative; the 0xff mask applied when the
                // key is used keeps the XOR within one byte.
                encodeKey[0] = (encodeKey[0] + decodeKey[0] + keyBuf[0]) % 256;
                encodeKey[1] = (encodeKey[1] + decodeKey[1] + keyBuf[1]) % 256;
                encodeKey[2] = (encodeKey[2] + decodeKey[2] + keyBuf[2]) % 256;
                encodeKey[3] = (encodeKey[3] + decodeKey[3] + keyBuf[3]) % 256;
                encodeKey[4] = (encodeKey[4] + decodeKey[4] + keyBuf[4]) % 256;
                encodeKey[5] = (encodeKey[5] + decodeKey[5] + keyBuf[5]) % 256;
                encodeKey[6] = (encodeKey[6] + decodeKey[6] + keyBuf[6]) % 256;
                encodeKey[7] = (encodeKey[7] + decodeKey[7] + keyBuf[7]) % 256;
            }

            byte nextByte = pDataBuf[i];
            int enValue = ((nextByte & 0xff) ^ encodeKey[i % 8]) & 0xff;
            dstSB[DATA_HEADER_PREFIX_SIZE + i] = (byte) enValue;
            // code accumulates the XOR of all plaintext bytes as the checksum.
            code ^= (nextByte & 0xff);
        }

        // For empty input the loop never runs, so the check bytes are the unstepped key bytes XOR
        // 0.
        dstSB[DATA_HEADER_PREFIX_SIZE + dataLength] = (byte) ((encodeKey[0] ^ code) & 0xff);
        dstSB[DATA_HEADER_PREFIX_SIZE + dataLength + 1] = (byte) ((encodeKey[1] ^ code) & 0xff);
        return dstSB;
    }

    /**
     * 数据解密
     */
    public static final int decode(byte[] pSrcBuf, StringBuffer pDstSB) {
        if (pSrcBuf == null) {
            return -1;
        }

        int length = pSrcBuf.length;
        byte[] dataBuf = new byte[length];
        System.arraycopy(pSrcBuf, 0, dataBuf, 0, length);

        // Input under 18 bytes or without the three marker bytes gives -2; the other header bytes
        // are not checked.
        if (length < DATA_HEADER_PREFIX_SIZE + 2 || !isEncoded(pSrcBuf)) {
            return -2;
        }

        int[] encodeKey = new int[8];
        System.arraycopy(M1.ENCODE_KEY, 0, encodeKey, 0, 8);
        int[] decodeKey = new int[8];
        System.arraycopy(M1.ENCODE_KEY, 8, decodeKey, 0, 8);

        byte[] keyBuf = new byte[8];
        keyBuf[0] = dataBuf[12];
        keyBuf[1] = dataBuf[13];
        keyBuf[2] = dataBuf[14];
        keyBuf[3] = dataBuf[15];
        keyBuf[4] = (byte) ((keyBuf[0] + 0x57) % 256);
        keyBuf[5] = (byte) ((keyBuf[1] + 0x1d) % 256);
        keyBuf[6] = (byte) ((keyBuf[2] + 0xab) % 256);
        keyBuf[7] = (byte) ((keyBuf[3] + 0x94) % 256);

        int code = 0;
        // i starts at 16, a multiple of 8, so i % 8 matches the payload index used by encode and
        // the key steps at the same bytes.
        for (int i = DATA_HEADER_PREFIX_SIZE; i < length - 2; i++) {
            if (i % 8 == 0) {
                encodeKey[0] = (encodeKey[0] + decodeKey[0] + keyBuf[0]) % 256;
                encodeKey[1] = (encodeKey[1] + decodeKey[1] + keyBuf[1]) % 256;
                encodeKey[2] = (encodeKey[2] + decodeKey[2] + keyBuf[2]) % 256;
                encodeKey[3] = (encodeKey[3] + decodeKey[3] + keyBuf[3]) % 256;
                encodeKey[4] = (encodeKey[4] + decodeKey[4] + keyBuf[4]) % 256;
                encodeKey[5] = (encodeKey[5] + decodeKey[5] + keyBuf[5]) % 256;
                encodeKey[6] = (encodeKey[6] + decodeKey[6] + keyBuf[6]) % 256;
                encodeKey[7] = (encodeKey[7] + decodeKey[7] + keyBuf[7]) % 256;
            }

            int deValue = dataBuf[i]
                    ^ (encodeKey[i % 8] & 0xff);
            dataBuf[i] = (byte) (deValue & 0xff);
            code = code ^ (deValue & 0xff);
        }

        byte codeByte0 = (byte) ((encodeKey[0] ^ code) & 0xff);
        byte codeByte1 = (byte) ((encodeKey[1] ^ code) & 0xff);
        // Returns -3 when either check byte disagrees; pDstSB is only cleared and filled after
        // this check passes.
        if (dataBuf[length - 2] != codeByte0
                || dataBuf[length - 1] != codeByte1) {
            return -3;
        }

        pDstSB.setLength(0);
        // Payload bytes become a String with the platform default charset.
        pDstSB.append(new String(dataBuf, DATA_HEADER_PREFIX_SIZE, dataBuf.length
                - DATA_HEADER_PREFIX_SIZE - 2));

        return 0;
    }

    /**
     * True when the array starts with the three marker bytes; null or shorter arrays give false.
     */
    public static boolean isEncoded(byte[] resData) {
        if (resData == null) {
            return false;
        }
        if (resData.length < 3) {
            return false;
        }
        if (resData[0] == 'j' && resData[1] == 'h' && resData[2] == 'w') {
            return true;
        }
        return false;
    }
}
