package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Resource `id` is the classpath file "/" + id (for example /4101 or /2048), one file per id with
 * no extension. readInt is big-endian; readIntLE and readShort are little-endian.
 */
public class DataReader {
    private byte mode = 0; // mode: 0 -> closed, 1 -> buffer, 2 -> stream, 3 -> another reader
    private Object source = null; // resource, buffer, or stream reader
    private int available = 0; // amount available (buffered)

  //---- Constructor and Reset Methods ----------------------------------------

  // Stream of resource `id`, or null if there is none
  public static InputStream openStream(int id) {
    return DataReader.class.getResourceAsStream("/" + id);
  }

  // Open resource `id`, then let the subclass read it through the load(Object) hook
  public boolean load(int id, Object resource) {
    return open(id) && load(resource);
  }

  // Attempt to use resource `id` as the new source.
  // Returns true if successful, otherwise false.
  public final boolean open(int id) {
    close();

    // get stream from the class resources
    try {

      source = openStream(id);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    // get available amount
    try {
      available = ((java.io.InputStream)source).available();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        ((java.io.InputStream)source).close();
      } catch (Exception f) {
        f.printStackTrace();
      }
      source = null;
      available = 0;
      return false;
    }
    // mark the start of the stream if possible
    if (((java.io.InputStream)source).markSupported()) {
      ((java.io.InputStream)source).mark(available);
    }
    mode = 2;
    return true;
  }

  // Release the source and end use of this object
  public final void close() {
    switch (mode) {
      case 1:
        try {
          ((StreamCursor)source).stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        ((StreamCursor)source).stream = null;
        break;

      case 2:
        try {
          ((InputStream)source).close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
    }
    mode = 0;
    source = null;
    available = 0;
  }

  // Perform any additional validation on opening file
  protected boolean load(Object resource) {
    return true;
  }

  //---- Basic Reading Methods ------------------------------------------------

  // Load number bytes from the source (fewer only at the end)
  // into dest[]
  public final int readFully(byte[] dest, int number) {
    int count = 0;
    switch (mode) {
      case 1:
        if ((count = ((StreamCursor)source).stream.read(dest,
            0, number)) > 0) {
          ((StreamCursor)source).index += count;
        }
        break;

      case 2:
        try {
          for (int n = 0; count < number && (n = ((java.io.InputStream)source).read(dest, count, number - count)) > 0; ) {
            count += n;
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;

      case 3: 
          count = ((DataReader)source).readFully(dest, number);
      break;
    }
    return count;
  }

  // Read and return a single byte value
  public final byte readByte() {
    byte[] buffer = new byte[1];
    readFully(buffer, 1);
    return buffer[0];
  }

  // Read and return a 2-byte value
  public final short readShort() {
    return  (short)(0|
    (readByte() & 0xFF) |
    ((readByte() & 0xFF) << 8));
  }

  // Skip n bytes from the current position (origin 2, the only one used)
  public final void skip(int origin, int n) {
    readFully(new byte[n], n);
  }

  // Read and return a 4-byte big-endian value
  public final int readInt() {
    return (readByte() & 0xFF) << 24 |
    (readByte() & 0xFF) << 16 |
    (readByte() & 0xFF) << 8 |
    readByte() & 0xFF;
  }

  // Read and return a 4-byte little-endian value
  public final int readIntLE() {
    return  0|
    (readByte() & 0xFF) |
    (readByte() & 0xFF) << 8 |
    (readByte() & 0xFF)<< 16 |
    (readByte() & 0xFF) << 24;
  }
}
