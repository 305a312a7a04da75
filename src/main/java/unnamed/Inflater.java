package unnamed;

import java.io.IOException;

/**
 * Inflates a zlib stream (the payload of a PNG IDAT chunk).
 */
public class Inflater
{
    /**
     * @param data zlib stream: 2-byte header, deflate blocks, adler32
     * @param length number of bytes it inflates to
     * @return the inflated bytes
     */
    public static byte[] inflate(byte[] data, int length) throws IOException
    {
        java.util.zip.Inflater inflater = new java.util.zip.Inflater();
        inflater.setInput(data);
        byte[] out = new byte[length];
        try
        {
            int n = 0;
            while (n < length && !inflater.finished() && !inflater.needsInput())
                n += inflater.inflate(out, n, length - n);
        }
        catch (java.util.zip.DataFormatException e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            inflater.end();
        }
        return out;
    }
}
