package unnamed;

public final class Conductor {
    GameState game;
    private VehicleController vehicle;
    private BowlingScreen timers;
    boolean stopped;
    RenderBuffer[] patternsA = null;
    RenderBuffer[] patternsB = null;

    // Constructor: initialize GameState and other objects
    Conductor(GameState game, VehicleController vehicle, BowlingScreen timers) {
        
        this.game = game;
        this.vehicle = vehicle;
        this.timers = timers;

        // Build patterns and reset state
        buildPatterns();
        resetState();
        resetHistory();
    }

// Build the two pattern sets from the built-in tables
private void buildPatterns() {
  int p;

  // each pattern: cell count followed by that many cells
  byte[] dataA = {
    2, 1, 2,
    4, 1, 2, 6, 3,
    4, 6, 3, 7, 4,
    4, 7, 4, 8, 5,
    4, 1, 2, 8, 5,
    6, 1, 2, 6, 3, 7, 4, 
    6, 1, 2, 6, 3, 8, 5
  
  };

  // ten tags per pattern
  byte[][] tags = new byte[][] {
    {0, 0, 2, 0, 1, 0, 1, 2, 1, 0},
    {2, 2, 1, 2, 2, 2, 0, 1, 2, 0},
    {3, 2, 0, 2, 1, 2, 0, 1, 2, 0},
    {3, 0, 1, 1, 0, 1, 2, 1, 2, 0},
    {3, 0, 1, 1, 2, 2, 0, 2, 2, 0},
	{3, 2, 0, 1, 2, 1, 2, 1, 0, 1},
	{1, 1, 1, 2, 2, 2, 1, 1, 1, 1},

  };
 
  {
    int pos = 0;

    patternsA = new RenderBuffer[7];
    {
      for (p = 0; p < 7; p++) {
        patternsA[p] = new RenderBuffer(this, dataA[pos++]);

        {
          for (int k = 0; k < patternsA[p].cells.length; k++) {
            patternsA[p].cells[k] = dataA[pos++];
          }
        }
        {
          for (int k = 0; k < 10; k++) {
            patternsA[p].tags[k] = tags[p][k];
          }
        }
      }
    }
  }

  byte[] dataB = {
    2, 1, 6,
    4, 1, 6, 5, 3,
    4, 5, 3, 7, 2,
    4, 7, 2, 4, 8,
    4, 1, 6, 4, 8,
    6, 1, 6, 7, 2, 9, 10,
    6, 1, 6, 5, 3, 4, 8
  
  };

  // ten tags per pattern
  byte[][] tags2 = new byte[][] {
    {0, 0, 0, 1, 0, 0, 1, 0, 1, 0},
    {0, 1, 0, 1, 1, 0, 1, 0, 0, 0},
    {1, 1, 1, 0, 1, 0, 0, 1, 0, 1},
    {0, 1, 0, 1, 1, 1, 1, 0, 1, 0},
    {1, 1, 1, 0, 1, 0, 1, 0, 1, 1},
	{0, 1, 1, 1, 1, 1, 1, 1, 1, 0},
	{1, 1, 1, 0, 1, 1, 1, 1, 1, 1},

  };
 
  {
    int pos = 0;

    patternsB = new RenderBuffer[7];
    {
      for (p = 0; p < 7; p++) {
        patternsB[p] = new RenderBuffer(this, dataB[pos++]);

        {
          for (int k = 0; k < patternsB[p].cells.length; k++) {
            patternsB[p].cells[k] = dataB[pos++];
          }
        }
        {
          for (int k = 0; k < 10; k++) {
            patternsB[p].tags[k] = tags2[p][k];
          }
        }
      }
    }
  }

}


    // Reset mode and speed state
    final void resetState() {
        setMode(0);
        dispatch(0);
    }

    // Clear the rolled values
    final void clearRolls() {
        for (int n = 1;n>=0; n--) {
            game.bonusFrames[n] = 0;
        }
    }

    // Reset track history
    final void resetHistory() {
        game.itemCount = 1;
        for (int n=5;n>=0;n--) {
            game.items[n] = 0;
        }
    }

    // Track this value in history and next available element.
    final void pushHistory(int score) {
        if ((score != 0) && (game.itemCount < 6)) {
            game.items[game.itemCount++] = score;
        }
    }

    // Remove this value (element) from history and compress it
    final void removeHistory(int lane) {
        game.items[lane] = 0; // clear this lane
        game.itemCount = 1;
        
            for (int n=1; n < 6; n++) {
                // move the remaining non-zero entries to the front
                if (game.items[n] > 0) {
                    game.items[game.itemCount++] = game.items[n];
                    if (n >= game.itemCount) {
                        game.items[n] = 0;
                    }
                }
            }
    }

    // Choose new track pieces
    final void rollDice() {
        
        int free = 6-game.itemCount;
        int attacks = 2 < free ? 2 : free;

        if (((patternsA[game.levelId].tags[game.currentFrame] & (game.rollInFrame+1)) > 0 )&&(attacks > 0)) {

            // take the next entries from the current pattern
            for (int dice=0;dice < attacks;dice++) {

                if (patternsA[game.levelId].index >= patternsA[game.levelId].cells.length) {
                    // restart from beginning
                    patternsA[game.levelId].index -= patternsA[game.levelId].cells.length;
                }
                int spacing = game.random.nextInt()%((int)(game.laneWidth - Tuning.gapTiny) << 1);
                if (spacing < 0) spacing = -spacing;
                
                game.bonusFrames[dice] = patternsA[game.levelId].cells[patternsA[game.levelId].depths[patternsA[game.levelId].index++]];
                game.bonusPositions[dice].set(spacing - (game.laneWidth - Tuning.gapTiny), 0, (dice * 450) + 350);

            }
        }
    }

    // Rewind and reshuffle both decks of the current stage
    final void prepare() {
        patternsA[game.levelId].index = 0;
        game.shuffle(patternsA[game.levelId].depths, patternsA[game.levelId].cells.length);
        patternsB[game.levelId].index = 0;
        game.shuffle(patternsB[game.levelId].depths, patternsB[game.levelId].cells.length);
    }

    // Draw this frame's lane mode from the stage deck: only on the first ball of a frame the deck
    // gives a chance, otherwise 0
    final int pickChoice() {
        RenderBuffer deck = patternsB[game.levelId];
        if ((game.rollInFrame == 0) && (deck.tags[game.currentFrame] > 0)) {
            if (deck.index >= deck.cells.length) {
                deck.index -= deck.cells.length;
            }
            return deck.cells[deck.depths[deck.index++]];
        }
        return 0;
    }

    // Set up the grid points for the given mode
    final void setMode(int mode) {
        timers.setSpinFrame((short) 0);
        timers.setTargetAngle(Tuning.angleStep);
        game.stageType = mode;
        game.obstacleRadius = 0;
        
        {
            for (int n=2;n>=0; n--) {
                game.obstacleActive[n] = false;
                game.obstaclePositions[n].set(0, 0, 0);
                game.obstacleFrames[n] = 0;
            }
        }

        
        switch (game.stageType) {
            case 0: break;

            case 1: timers.setTargetAngle(Tuning.ridePadding); break;

            case 2: timers.setSpinFrame((short) 1); break;

            case 3: // one random point
                {
                    int remainder = game.random.nextInt()%((int)(game.laneWidth - Tuning.ridePadding)<<1);
                    if (remainder < 0) remainder = -remainder;
                    game.obstaclePositions[0].set(remainder - (game.laneWidth - Tuning.ridePadding), 0, 0);
                } break;

            case 4:
            {
                game.obstaclePositions[0].set(0, 0, 0);
                this.stopped = true;
            } break;

            case 5:
            case 6:
            case 7: // three random points
                {
                    game.obstacleRadius = 15;
                    for (int n = 2; n >= 0; n--) {
                        {
                            int remainder = game.random.nextInt()%((int)(game.laneWidth - Tuning.ridePadding)<<1);
                            if (remainder < 0) remainder = -remainder;
                            game.obstaclePositions[n].set(remainder - (game.laneWidth - game.obstacleRadius), 0, (n * 250) + 150);
                            game.obstacleActive[n] = true;
                        }
                    }
                } break;

            case 8:
            case 9:
                {
                    game.obstaclePositions[0].set(0, 0, Tuning.penaltyHigh);
                    game.obstacleRadius = 150;
                    
                } break;

            case 10: break;

            default: setMode(0); break;
        }
    }

    // Dispatch speed updates according to the current game mode

    final void dispatch(int mode) {
        game.powerUp = mode;
        switch (game.powerUp) {
            case 0: vehicle.setState(0); break;
            case 1: {
                if (game.targetLaneWidth == Tuning.ridePadding) {
                    timers.setTargetAngle(Tuning.angleStep);
                } else {
                    timers.setTargetAngle(Tuning.angleHigh);
                }
            } break;
            case 2: vehicle.setState(1); break;
            case 3: vehicle.setState(2); break;
            case 4: vehicle.setState(3); break;
            case 5: vehicle.setState(4); break;
            case 6: vehicle.setState(5); break;
            case 7: vehicle.setState(6); break;
            case 8: vehicle.setState(7); break;
        }
    }

}
