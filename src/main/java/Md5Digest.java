/**
 * Computes MD5 digests incrementally. update feeds bytes into an Md5State: transformBlock mixes
 * each full 64-byte block into four 32-bit state words, and any remainder waits in the state's
 * buffer. digest pads and finishes a copy of the current state, so more input can still be fed
 * afterwards. Its result is cached in finalState until the next update or reset. hashString and
 * hexDigest return the 16-byte result as 32 lowercase hex characters.
 */
public class Md5Digest
{
   Md5State      context;
   Md5State      finalState;
   /**
    * Used by digest to pad the message: a marker byte followed by zeros, of which only the first
    * padLen bytes are used.
    */
   static byte[] padding = new byte[]
                                 {
                                    (byte) 0x80, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
          (byte) 0x00                             };

   public static String hashString(final String in)
   {
      // Hashes the string's bytes in the platform default encoding.
      return new Md5Digest(in).hexDigest();
   }

   public synchronized void reset()
   {
      context = new Md5State(this);
      finalState = null;
   }

   public Md5Digest()
   {
      reset();
   }

   public Md5Digest(final Object in)
   {
      this();
      // Hashes in.toString(), so a null argument throws NullPointerException.
      updateString(in.toString());
   }

   private int rotateLeft(final int x, final int n)
   {
      // Callers pass n between 4 and 23, so both shifts stay within 1..31.
      return (x << n) | (x >>> (32 - n));
   }

   /**
    * ...and do away with sign-extension bits
    */
   private int addUnsigned(final int x, final int y)
   {
      // The sum is taken in a long and cut back to 32 bits, which equals wrapping int addition:
      // 0xFFFFFFFF plus 1 gives 0.
      return (int) ((x & 0xFFFFFFFFL) + (y & 0xFFFFFFFFL) & 0xFFFFFFFFL);
   }

   private int add3(final int a, final int b, final int c)
   {
      return addUnsigned(addUnsigned(a, b), c);
   }

   private int add4(final int a, final int b, final int c, final int d)
   {
      return addUnsigned(add3(a, b, c), d);
   }

   /**
    * the four core step functions
    */
   private int ffStep(final int a, final int b, final int c, final int d,
                      final int x, final int s, final int ac)
   {
      // Each step adds a, the round function of b, c and d, the word x and the constant ac,
      // rotates the sum left by s and adds b. Here the function takes each bit from c where b has
      // a 1 and from d where b has a 0.
      return addUnsigned(rotateLeft(add4(a, (b & c) | (~b & d), x, ac), s), b);
   }

   private int ggStep(final int a, final int b, final int c, final int d,
                      final int x, final int s, final int ac)
   {
      // Here each bit comes from b where d has a 1 and from c where d has a 0.
      return addUnsigned(rotateLeft(add4(a, (b & d) | (c & ~d), x, ac), s), b);
   }

   private int hhStep(final int a, final int b, final int c, final int d,
                      final int x, final int s, final int ac)
   {
      // Round function is the bitwise parity of b, c and d.
      return addUnsigned(rotateLeft(add4(a, b ^ c ^ d, x, ac), s), b);
   }

   private int iiStep(final int a, final int b, final int c, final int d,
                      final int x, final int s, final int ac)
   {
      return addUnsigned(rotateLeft(add4(a, c ^ (b | ~d), x, ac), s), b);
   }

   /**
    * pack 64 bytes into 16 32-bit words
    */
   private int[] bytesToWords(final byte[] bytes, final int n, final int offset)
   {
      // Little-endian: bytes 0x01, 0x02, 0x03, 0x04 at offset become the word 0x04030201. n must
      // be a multiple of 4 no larger than 64; words past n/4 stay 0.
      final int[] words = new int[16];
      for (int i = 0, j = 0; i < n; j++, i += 4)
      {
         words[j] = ((bytes[i + offset]) & 0xFF)
                  | (((bytes[i + 1 + offset]) & 0xFF) << 8)
                  | (((bytes[i + 2 + offset]) & 0xFF) << 16)
                  | (((bytes[i + 3 + offset]) & 0xFF) << 24);
      }
      return words;
   }

   private void transformBlock(final Md5State context, final byte[] block,
                               final int offset)
   {
      // Works on local copies so the 64 steps read only x and touch the state once at the end.
      int a = context.state[0];
      int b = context.state[1];
      int c = context.state[2];
      int d = context.state[3];
      final int[] x = bytesToWords(block, 64, offset);
      // Round 1 -- use ffStep method on 0, 1, 2, 3
      a = ffStep(a, b, c, d, x[0], 7, 0xd76aa478);
      d = ffStep(d, a, b, c, x[1], 12, 0xe8c7b756);
      c = ffStep(c, d, a, b, x[2], 17, 0x242070db);
      b = ffStep(b, c, d, a, x[3], 22, 0xc1bdceee);
      a = ffStep(a, b, c, d, x[4], 7, 0xf57c0faf);
      d = ffStep(d, a, b, c, x[5], 12, 0x4787c62a);
      c = ffStep(c, d, a, b, x[6], 17, 0xa8304613);
      b = ffStep(b, c, d, a, x[7], 22, 0xfd469501);
      a = ffStep(a, b, c, d, x[8], 7, 0x698098d8);
      d = ffStep(d, a, b, c, x[9], 12, 0x8b44f7af);
      c = ffStep(c, d, a, b, x[10], 17, 0xffff5bb1);
      b = ffStep(b, c, d, a, x[11], 22, 0x895cd7be);
      a = ffStep(a, b, c, d, x[12], 7, 0x6b901122);
      d = ffStep(d, a, b, c, x[13], 12, 0xfd987193);
      c = ffStep(c, d, a, b, x[14], 17, 0xa679438e);
      b = ffStep(b, c, d, a, x[15], 22, 0x49b40821);
      // Round 2 -- use ggStep method on 1, 6, 11, 0
      a = ggStep(a, b, c, d, x[1], 5, 0xf61e2562);
      d = ggStep(d, a, b, c, x[6], 9, 0xc040b340);
      c = ggStep(c, d, a, b, x[11], 14, 0x265e5a51);
      b = ggStep(b, c, d, a, x[0], 20, 0xe9b6c7aa);
      a = ggStep(a, b, c, d, x[5], 5, 0xd62f105d);
      d = ggStep(d, a, b, c, x[10], 9, 0x02441453);
      c = ggStep(c, d, a, b, x[15], 14, 0xd8a1e681);
      b = ggStep(b, c, d, a, x[4], 20, 0xe7d3fbc8);
      a = ggStep(a, b, c, d, x[9], 5, 0x21e1cde6);
      d = ggStep(d, a, b, c, x[14], 9, 0xc33707d6);
      c = ggStep(c, d, a, b, x[3], 14, 0xf4d50d87);
      b = ggStep(b, c, d, a, x[8], 20, 0x455a14ed);
      a = ggStep(a, b, c, d, x[13], 5, 0xa9e3e905);
      d = ggStep(d, a, b, c, x[2], 9, 0xfcefa3f8);
      c = ggStep(c, d, a, b, x[7], 14, 0x676f02d9);
      b = ggStep(b, c, d, a, x[12], 20, 0x8d2a4c8a);
      // Round 3 -- use hhStep method on 5, 8, 11, 14
      a = hhStep(a, b, c, d, x[5], 4, 0xfffa3942);
      d = hhStep(d, a, b, c, x[8], 11, 0x8771f681);
      c = hhStep(c, d, a, b, x[11], 16, 0x6d9d6122);
      b = hhStep(b, c, d, a, x[14], 23, 0xfde5380c);
      a = hhStep(a, b, c, d, x[1], 4, 0xa4beea44);
      d = hhStep(d, a, b, c, x[4], 11, 0x4bdecfa9);
      c = hhStep(c, d, a, b, x[7], 16, 0xf6bb4b60);
      b = hhStep(b, c, d, a, x[10], 23, 0xbebfbc70);
      a = hhStep(a, b, c, d, x[13], 4, 0x289b7ec6);
      d = hhStep(d, a, b, c, x[0], 11, 0xeaa127fa);
      c = hhStep(c, d, a, b, x[3], 16, 0xd4ef3085);
      b = hhStep(b, c, d, a, x[6], 23, 0x04881d05);
      a = hhStep(a, b, c, d, x[9], 4, 0xd9d4d039);
      d = hhStep(d, a, b, c, x[12], 11, 0xe6db99e5);
      c = hhStep(c, d, a, b, x[15], 16, 0x1fa27cf8);
      b = hhStep(b, c, d, a, x[2], 23, 0xc4ac5665);
      // Round 4 -- use iiStep method on 0, 7, 14, 5
      a = iiStep(a, b, c, d, x[0], 6, 0xf4292244);
      d = iiStep(d, a, b, c, x[7], 10, 0x432aff97);
      c = iiStep(c, d, a, b, x[14], 15, 0xab9423a7);
      b = iiStep(b, c, d, a, x[5], 21, 0xfc93a039);
      a = iiStep(a, b, c, d, x[12], 6, 0x655b59c3);
      d = iiStep(d, a, b, c, x[3], 10, 0x8f0ccc92);
      c = iiStep(c, d, a, b, x[10], 15, 0xffeff47d);
      b = iiStep(b, c, d, a, x[1], 21, 0x85845dd1);
      a = iiStep(a, b, c, d, x[8], 6, 0x6fa87e4f);
      d = iiStep(d, a, b, c, x[15], 10, 0xfe2ce6e0);
      c = iiStep(c, d, a, b, x[6], 15, 0xa3014314);
      b = iiStep(b, c, d, a, x[13], 21, 0x4e0811a1);
      a = iiStep(a, b, c, d, x[4], 6, 0xf7537e82);
      d = iiStep(d, a, b, c, x[11], 10, 0xbd3af235);
      c = iiStep(c, d, a, b, x[2], 15, 0x2ad7d2bb);
      b = iiStep(b, c, d, a, x[9], 21, 0xeb86d391);
      // add the result to the context state
      context.state[0] += a;
      context.state[1] += b;
      context.state[2] += c;
      context.state[3] += d;
   }

   /**
    * Update the digest
    */
   public void update(final Md5State context, final byte[] input, int inputOffset,
                      int inputLen)
   {
      // New input invalidates the cached digest. This clears the field even when digest updates
      // its own copy, so digest must store its result after its update calls.
      finalState = null;
      if (inputLen - inputOffset > input.length)
      {
         inputLen = input.length - inputOffset;
      }
      // update the message length
      int inPos = context.count[0] >>> 3 & 0x3F;
      // The bit count is a 64-bit value held as low word count[0] and high word count[1]. When the
      // low word, read unsigned, comes out smaller than the amount just added, it is treated as a
      // wrap and carried into count[1].
      if (((context.count[0] += inputLen << 3) & 0xFFFFFFFFL) < ((inputLen << 3) & 0xFFFFFFFFL))
      {
         context.count[1]++;
      }
      // Adds the top three bits of inputLen that the shift by 3 pushed out of the low word; an
      // inputLen of 0x20000000 adds 1 here.
      context.count[1] += inputLen >>> 29;
      // transform as many times as possible
      final int partLen = 64 - inPos;
      int i = 0;
      if (inputLen >= partLen)
      {
         for (int k = 0; k < partLen; k++)
         {
            context.buffer[k + inPos] = input[k + inputOffset];
         }
         transformBlock(context, context.buffer, 0);
         for (i = partLen; i + 63 < inputLen; i += 64)
         {
            transformBlock(context, input, i);
         }
         inPos = 0;
      }
      // buffer remaining input
      if (i < inputLen)
      {
         // If the buffer was not filled, i is still 0 and all input is appended after the bytes
         // already waiting.
         final int start = i;
         for (; i < inputLen; i++)
         {
            context.buffer[inPos + i - start] = input[i + inputOffset];
         }
      }
   }

   public void feed(final byte[] buffer, final int length)
   {
      update(context, buffer, 0, length);
   }

   public void updateString(final String str)
   {
      final byte[] bytes = str.getBytes();
      feed(bytes, bytes.length);
   }

   /**
    * Unpack 32-bit words into a byte array
    */
   private byte[] wordsToBytes(final int[] in, final int len)
   {
      // Inverse of bytesToWords, little-endian; len must be a multiple of 4, here 8 for the bit
      // count and 16 for the state.
      final byte[] out = new byte[len];
      for (int i = 0, j = 0; i < len; j++, i += 4)
      {
         out[i] = (byte) ((in[j]) & 0xFF);
         out[i + 1] = (byte) ((in[j] >>> 8) & 0xFF);
         out[i + 2] = (byte) ((in[j] >>> 16) & 0xFF);
         out[i + 3] = (byte) ((in[j] >>> 24) & 0xFF);
      }
      return out;
   }

   public synchronized byte[] digest()
   {
      // Computed once per message state; repeat calls reuse finalState until update or reset
      // clears it.
      if (finalState == null)
      {
         // make a copy of the current state
         final Md5State finalState = new Md5State(this, context);
         // Save number of bits
         final byte[] bits = wordsToBytes(finalState.count, 8);
         // Pad out to 56 mod 64.
         final int idx = finalState.count[0] >>> 3 & 0x3f;
         // Pads so the data ends at byte 56 of a block, leaving 8 bytes for the bit count. idx 10
         // gives 46 bytes; idx 60 gives 60 bytes, which reaches byte 56 of the next block.
         final int padLen = idx < 56 ? 56 - idx : 120 - idx;
         update(finalState, padding, 0, padLen);
         update(finalState, bits, 0, bits.length);
         this.finalState = finalState;
      }
      return wordsToBytes(finalState.state, 16);
   }

   public static String toHex(final byte[] bytes)
   {
      final StringBuffer hex = new StringBuffer(2 * bytes.length);
      for (int i = 0; i < bytes.length; i++)
      {
         // Adds a leading zero so each byte gives exactly two lowercase hex characters: 0x0A
         // becomes "0a". An empty array gives an empty string.
         if ((bytes[i] & 0xFF) < 0x10)
         {
            hex.append("0");
         }
         hex.append(Long.toString(bytes[i] & 0xFF, 16));
      }
      return hex.toString();
   }

   public String hexDigest()
   {
      return toHex(digest());
   }
}
