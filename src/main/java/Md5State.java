/**
 * Holds one MD5 computation: four chaining words starting at the standard initial values, a 64-bit
 * bit count split into low and high words, and a 64-byte input buffer; the second constructor
 * copies all three from another state.
 */
class Md5State
{
   int[]         state;
   int[]         count;
   byte[]        buffer;
   private final Md5Digest owner;

   public Md5State(final Md5Digest owner)
   {
      this.owner = owner;
      buffer = new byte[64];
      /* number of _bits_  */
      count = new int[2];
      /* IV*/
      state = new int[4];
      state[0] = 0x67452301;
      state[1] = 0xefcdab89;
      state[2] = 0x98badcfe;
      state[3] = 0x10325476;
      count[1] = count[0] = 0;
   }

   public Md5State(final Md5Digest owner, final Md5State from)
   {
      this(owner);
      System.arraycopy(from.buffer, 0, buffer, 0, buffer.length);
      System.arraycopy(from.state, 0, state, 0, state.length);
      System.arraycopy(from.count, 0, count, 0, count.length);
   }
}
