/*
 * Computes a 20-byte digest over 512-bit blocks, running 80 rounds on five 32-bit state words, and
 * returns it as bytes or as uppercase hex. digest calls processBytes, which resets hashState from
 * initialState, pads the input with pad and loads each 64-byte block into schedule for
 * processBlock to fold into hashState. digest then writes the five words out big-endian. hashState
 * and schedule are instance fields, so calls on one instance must not overlap; sequential reuse
 * still works because each call starts again from initialState.
 */
package app.crypto;

public class Sha1Digest {

    /**
     * Set once by the constructor and only read afterwards; it is copied into hashState at the
     * start of every digest.
     */
    private final int[] initialState = new int[5];
	private int[] hashState = new int[5];
	/**
	 * Holds the 16 words loaded from a block, expanded in place to 80 by processBlock.
	 */
	private int[] schedule = new int[80];
	
    public Sha1Digest() {
        initialState[0] = 0x67452301;
        initialState[1] = 0xefcdab89;
        initialState[2] = 0x98badcfe;
        initialState[3] = 0x10325476;
        initialState[4] = 0xc3d2e1f0;
    }
    static private String toHexString(byte[] block) {
        StringBuffer buf = new StringBuffer();

        int len = block.length;

        for (int i = 0; i < len; i++) {
             byteToHex(block[i], buf);
        }
        return buf.toString();
    }
    static private void byteToHex(byte b, StringBuffer buf) {
        char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                            '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        // The mask strips the sign extension so that negative bytes index the table correctly.
        int high = ((b >>> 4) & 0x0f);
        int low = b & 0x0f;
        buf.append(hexChars[high]);
        buf.append(hexChars[low]);
    }
    private int maj(int a, int b, int c) {
        return (a & c) | (a & b) | (b & c);
    }
    private int processBytes(byte[] block) {
        // loop through state & initialize
        System.arraycopy(initialState, 0, hashState, 0, initialState.length);
        
        // process the input block (in blocks of 512 bits)
        byte[] data = pad(block);
        // pad always returns a non-zero multiple of 64, so even empty input is processed as one
        // block.
        int loopCount = data.length / 64;
        for (int i = 0; i < loopCount; i++) {
            // load 16 4-byte 'words'
            for (int loadInt = 0; loadInt < 16; loadInt++) {
                schedule[loadInt] =
                readIntBE(data, i * 64 + loadInt * 4);
            }
            processBlock();
        }
        
        // 20 is five state words of four bytes each; digest uses it to size its output.
        return 20;
    }
    private void processBlock() {
         // Expand the 16 32-bit 'words' to 80 (i=16..(80-1)) see spec
         for (int i = 16; i <= 79; i++) {
             // Each new word is the XOR of four earlier words, rotated left by one bit, so words 0
             // to 15 must already hold the current block.
             schedule[i] = rotateLeft((schedule[i - 3] ^
             schedule[i - 8] ^
             schedule[i - 14] ^
             schedule[i - 16]), 1);
        }

        // The rounds work on a copy, so hashState keeps the block's starting values until the add
        // at the end.
        int[] abcde = new int[5];

        // shift each state one integer into working variables
        for (int i = 0; i < 5; i++) {
            abcde[i] = hashState[i];
        }
        // Main loop as defined by the spec
        int t;
        // The four groups of 20 rounds differ only in their mixing function and constant; every
        // round moves each word one place down and rotates the old second word by 30.
        for (int i = 0; i <= 19; i++) {
             t = rotateLeft(abcde[0], 5) +
                  ((abcde[1] & abcde[2]) | (~abcde[1] & abcde[3])) +
                  abcde[4] + schedule[i] + 0x5a827999;
             // do a shift down the line i.e. a->b, b->c ...
             abcde[4] = abcde[3];
             abcde[3] = abcde[2];
             abcde[2] = rotateLeft(abcde[1], 30);
             abcde[1] = abcde[0];
             abcde[0] = t;
         }
         for (int i = 20; i <= 39; i++) {
             t = rotateLeft(abcde[0], 5) + (abcde[1] ^ abcde[2] ^ abcde[3]) +
                 abcde[4] + schedule[i] + 0x6ed9eba1;
             abcde[4] = abcde[3];
             abcde[3] = abcde[2];
             abcde[2] = rotateLeft(abcde[1], 30);
             abcde[1] = abcde[0];
             abcde[0] = t;
         }
         for (int i = 40; i <= 59; i++) {
             t = rotateLeft(abcde[0], 5) + maj(abcde[1], abcde[2], abcde[3]) +
                  abcde[4] + schedule[i] - 0x70e44324;
             abcde[4] = abcde[3];
             abcde[3] = abcde[2];
             abcde[2] = rotateLeft(abcde[1], 30);
             abcde[1] = abcde[0];
             abcde[0] = t;
         }
         for (int i = 60; i <= 79; i++) {
             t = rotateLeft(abcde[0], 5) + (abcde[1] ^ abcde[2] ^ abcde[3]) +
                  abcde[4] + schedule[i] - 0x359d3e2a;
             abcde[4] = abcde[3];
             abcde[3] = abcde[2];
             abcde[2] = rotateLeft(abcde[1], 30);
             abcde[1] = abcde[0];
             abcde[0] = t;
         }
         // Modify state
         for (int i = 0; i < 5; i++) {
              // int addition wraps modulo 2^32, which gives the modular sum the state update
              // needs.
              hashState[i] += abcde[i];
         }
         // blank schedule
         for (int i = 0; i < schedule.length; i++) {
             schedule[i] = 0;
         }
    }
    private int rotateLeft(int number, int shift) {
         // The unsigned shift brings the high bits around to the low end: 0x80000001 rotated by 1
         // gives 0x00000003.
         return (number << shift) | (number >>> (32 - shift));
    }
    private int choose(int b, int c, int d) {
        return (b & c) | (~b & d);
    }
    private int parity(int b, int c, int d) {
        return b ^ c ^ d;
    }
    private int readIntBE(byte[] data, int loc) {
        // The masks stop sign extension: the bytes 00 00 00 80 give 0x00000080 and not 0xFFFFFF80.
        int result = (((int) data[loc] & 0xff) << 24) |
                     (((int) data[loc + 1] & 0xff) << 16) |
                     (((int) data[loc + 2] & 0xff) << 8) |
                     ((int) data[loc + 3] & 0xff);
        return result;
    }
    private void writeIntBE(int word, byte[] out, int loc) {
        out[loc] = (byte) (word >>> 24);
        out[loc + 1] = (byte) (word >>> 16);
        out[loc + 2] = (byte) (word >>> 8);
        out[loc + 3] = (byte) word;
    }
    private byte[] pad(byte[] data) {
        int remainder = data.length % 64;
        int paddingSize;
        // along side 1-bit, pad to 448 mod 512
        if (remainder < 56) {
            // Worked sizes (0x80 byte, zeros, then the 8-byte length): 3 bytes take 52 zeros and
            // fill 64 in total; 55 bytes take none; 60 bytes leave no room for the 9 trailing
            // bytes, so 59 zeros push the total to 128.
            paddingSize = 56 - remainder - 1;
        } else if (remainder == 56) {
            paddingSize = 63;
        } else {
            paddingSize = (63  - remainder) + 56;
        }
        byte[] padded = new byte[data.length + paddingSize + 8 + 1];
        
        System.arraycopy(data, 0, padded, 0, data.length);

        // add 1 bit followed by 0s
        padded[data.length] = (byte)0x80;

        int appendIndex = data.length + 1;

        // add paddingSize bytes of 0s
        for (int i = 0; i < paddingSize; i++) {
            padded[appendIndex++] = 0x0;
        }
        
        // message length in bits, big-endian
        long origSize = data.length * 8L;
        byte[] append = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Stored big-endian, so byte 0 holds the top 8 bits of the length.
            append[i] = (byte) (origSize >> (56 - (i * 8)) & 0xff);
            padded[appendIndex++] = append[i];
        }
        
        return padded;
    }
    public String digestString(String string) {
        // getBytes uses the platform default charset, so non-ASCII text can hash differently from
        // one platform to another.
        return digestHex(string.getBytes());
    }
    public byte [] digest(byte[] input) {
        int size = processBytes(input);
        byte [] output = new byte[size];
        for (int i = 0; i < hashState.length; i++) {
            // Word i fills output bytes 4i to 4i+3, most significant byte first.
            writeIntBE(hashState[i], output, 4 * i);
        }
        return output;
    }
    public String digestHex(byte[] input) {
        return toHexString(digest(input));
    }
}
