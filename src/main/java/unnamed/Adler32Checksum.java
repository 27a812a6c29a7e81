/*
 * Computes an Adler-32 checksum over a byte range, continuing from a previous checksum value, so
 * data can be checksummed across several calls that start from 1.
 */
package unnamed;

public final class Adler32Checksum
{
    /**
     * s1 is the low 16 bits of adler and s2 the high 16 bits, and a null array gives the initial
     * value 1. Example: from 1 over the single byte 97, s1 and s2 both become 98, and the result
     * is 98 << 16 | 98.
     */
    public static long update(long adler, byte[] ob, int off, int len)
    {
        if (ob == null)
        {
            return 1L;
        }
        long s1 = adler & 0xffff;
        long s2 = adler >> 16 & 0xffff;
        while (len > 0)
        {
            // The sums are reduced modulo 65521 after at most 5552 bytes, the run length zlib uses
            // to keep them within 32 bits. The 16-byte unrolled loop and the tail loop together
            // consume exactly k bytes.
            int k = (len < 5552 ? len : 5552);
            for (len -= k; k >= 16; k -= 16)
            {
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
                s1 += (ob[off++] & 0xff);
                s2 += s1;
            }
            if (k != 0)
            {
                do
                {
                    s1 += (ob[off++] & 0xff);
                    s2 += s1;
                }
                while (--k != 0);
            }
            s1 %= 65521L;
            s2 %= 65521L;
        }
        return s2 << 16 | s1;
    }
}
