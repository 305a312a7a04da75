package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {
    private byte mode = 0; // mode: 0 -> closed, 1 -> buffer, 2 -> stream, 3 -> another reader
    private Object source = null; // resource, buffer, or stream reader
    private int available = 0; // amount available (buffered)

  //---- Constructor and Reset Methods ----------------------------------------

  // Attempt to use the resource at the given path as the new source.
  // Returns true if successful, otherwise false.
  public final boolean open(String path, Object resource) {
    close2();

    // get stream from the class resources
    try {

      source = getClass().getResourceAsStream(path);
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
      } catch (IOException f) {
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
    return checkOpen(null);
  }

  // Release the source and end use of this object
  public final void close2() {
    switch (mode) {
      case 1:
        try {
          ((ByteArrayInputStream)null).close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        ((StreamState)source).buffer = null;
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
  protected boolean checkOpen(Object resource) {
    return true;
  }

  //---- Basic Reading Methods ------------------------------------------------

  // Load as many bytes from the source as possible 
  // into dest[]
  public final int readBytes(byte[] dest, int number) {
    int diff = 0;
    switch (mode) {
      case 1:
        if ((diff = ((ByteArrayInputStream)null).read(dest,
            ((StreamState)source).position, number)) > 0) {
          ((StreamState)source).position += diff;
        }
        break;

      case 2:
        try {
          diff = ((java.io.InputStream)source).read(dest, 0, number);
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;

      case 3: 
          diff = ((ResourceReader)source).readBytes(dest, number);
      break;
    }
    return diff;
  }

  // Read and return a single byte value
  public final byte readByte() {
    byte[] buffer = new byte[1];
    readBytes(buffer, 1);
    return buffer[0];
  }

  // Read and return a 2-byte value
  public final short readShort() {
    return  (short)(0|
    (readByte() & 0xFF) |
    ((readByte() & 0xFF) << 8));
  }

  // Read and return a 4-byte value
  public final int readInt() {
    return  0|
    ((int)readByte() & 0xFF) |
    ((int)readByte() & 0xFF) << 8 |
    ((int)readByte() & 0xFF)<< 16 |
    ((int)readByte() & 0xFF) << 24;
  }
}
