package unnamed;

final class Snapshot {
    int minX;
    int minY;
    int count;
    int maxX;
    int index;
    int maxY;
    boolean found;

    public Snapshot(BowlingGame game) {
        reset();
    }

    final void reset() {
        minX = -2; minY = -2;
        count = 0;
        maxX = -2; index = 0;
        maxY = -2;
        found = false;
    }
}
