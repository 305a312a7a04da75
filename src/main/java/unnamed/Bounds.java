package unnamed;

final class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    Bounds() {
        reset();
    }

    final void reset() {
        left = -2; top = -2;
        right = 0; bottom = 0;
    }
}
