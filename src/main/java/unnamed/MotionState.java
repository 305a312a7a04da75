package unnamed;

/** One pin slot: standing or falling, and the animation sequence and cell it shows. */
final class MotionState {
  boolean knocked;
  boolean present;
  int sequence;
  float cell;
  float lastCell;
  MotionState(GameState gameState) {

  }
}
