package unnamed;

/** One pin slot: standing or falling, and the animation sequence and cell it shows. */
final class MotionState {
  boolean knocked;
  boolean present;
  int value;
  float position;
  float limit;
  MotionState(GameState gameState) {

  }
}
