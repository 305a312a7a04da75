package unnamed;

public final class Conductor {
    GameState game;
    private VehicleController vehicle;
    private BowlingScene timers;
    boolean stopped;
    RenderBuffer[] patternsA = null;
    RenderBuffer[] patternsB = null;

    // Constructor: initialize GameState and other objects
    Conductor(GameState game, VehicleController vehicle, BowlingScene timers) {
        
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
            game.bestScores[n] = 0;
        }
    }

    // Reset track history
    final void resetHistory() {
        game.pieceSize = 1;
        for (int n=5;n>=0;n--) {
            game.cellValues[n] = 0;
        }
    }

    // Track this value in history and next available element.
    final void pushHistory(int score) {
        if ((score != 0) && (game.pieceSize < 6)) {
            game.cellValues[game.pieceSize++] = score;
        }
    }

    // Remove this value (element) from history and compress it
    final void removeHistory(int lane) {
        game.cellValues[lane] = 0; // clear this lane
        game.pieceSize = 1;
        
            for (int n=1; n < 6; n++) {
                // move the remaining non-zero entries to the front
                if (game.cellValues[n] > 0) {
                    game.cellValues[game.pieceSize++] = game.cellValues[n];
                    if (n >= game.pieceSize) {
                        game.cellValues[n] = 0;
                    }
                }
            }
    }

    // Choose new track pieces
    final void rollDice() {
        
        int free = 6-game.pieceSize;
        int attacks = 2 < free ? 2 : free;

        if (((patternsA[game.score].tags[game.moves] & (game.turns+1)) > 0 )&&(attacks > 0)) {

            // take the next entries from the current pattern
            for (int dice=0;dice < attacks;dice++) {

                if (patternsA[game.score].index >= patternsA[game.score].cells.length) {
                    // restart from beginning
                    patternsA[game.score].index -= patternsA[game.score].cells.length;
                }
                int spacing = game.random.nextInt()%((game.cursor - Tuning.gapTiny) << 1);
                if (spacing < 0) spacing = -spacing;
                
                game.bestScores[dice] = patternsA[game.score].cells[patternsA[game.score].depths[patternsA[game.score].index++]];
                game.cornerPositions[dice].set(spacing - (game.cursor - Tuning.gapTiny), 0, FixedPoint.fromInt((dice * 450) + 350));

            }
        }
    }

    // Set up the grid points for the given mode
    final void setMode(int mode) {
        timers.playPinAnim(0);
        timers.setTargetScroll(Tuning.angleStep);
        game.startX = mode;
        game.startY = 0;
        
        {
            for (int n=2;n>=0; n--) {
                game.filled[n] = false;
                game.gridPoints[n].set(0, 0, 0);
                game.counts[n] = 0;
            }
        }

        
        switch (game.startX) {
            case 0: break;

            case 1: timers.setTargetScroll(Tuning.ridePadding); break;

            case 2: timers.playPinAnim(1); break;

            case 3: // one random point
                {
                    int remainder = game.random.nextInt()%((game.cursor - Tuning.ridePadding)<<1);
                    if (remainder < 0) remainder = -remainder;
                    game.gridPoints[0].set(remainder - (game.cursor - Tuning.ridePadding), 0, 0);
                } break;

            case 4:
            {
                game.gridPoints[0].set(0, 0, 0);
                this.stopped = true;
            } break;

            case 5:
            case 6:
            case 7: // three random points
                {
                    game.startY = FixedPoint.fromInt(15);
                    for (int n = 2; n >= 0; n--) {
                        {
                            int remainder = game.random.nextInt()%((game.cursor - Tuning.ridePadding)<<1);
                            if (remainder < 0) remainder = -remainder;
                            game.gridPoints[n].set(remainder - (game.cursor - game.startY), 0, FixedPoint.fromInt((n * 250) + 150));
                            game.filled[n] = true;
                        }
                    }
                } break;

            case 8:
            case 9:
                {
                    game.gridPoints[0].set(0, 0, Tuning.penaltyHigh);
                    game.startY = FixedPoint.fromInt(150);
                    
                } break;

            case 10: break;

            default: setMode(0); break;
        }
    }

    // Dispatch speed updates according to the current game mode

    final void dispatch(int mode) {
        game.rowCount = mode;
        switch (game.rowCount) {
            case 0: vehicle.setState(0); break;
            case 1: {
                if (game.spriteCount == Tuning.ridePadding) {
                    timers.setTargetScroll(Tuning.angleStep);
                } else {
                    timers.setTargetScroll(Tuning.angleHigh);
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
