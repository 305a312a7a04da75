/*
 * A record of kind, level, width, height and offset. Both constructors leave every field at zero.
 */
package unnamed;

class Header {
    byte kind;
    byte level;
    short width;
    short height;
    int offset;

    private Header() {
    }

    Header(Header parent) {
        this();
    }
}
