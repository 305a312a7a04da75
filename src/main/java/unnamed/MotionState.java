package unnamed;

final class MotionState {
  boolean hit;
  boolean grounded;
  int posX;
  int posY;
  int frames;
  MotionState(GameState gameState) {

  }
}
