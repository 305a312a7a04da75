/*
 * Holds a byte-array input stream together with an int index.
 */
package unnamed;

import java.io.ByteArrayInputStream;

class StreamCursor {

    ByteArrayInputStream stream;
    int index;
}
