package unnamed;

public final class Conductor {
    GameState game;
    private VehicleController vehicle;
    private BowlingScreen screen;
    boolean movingRight;
    RenderBuffer[] patternsA = null;
    RenderBuffer[] patternsB = null;

    // Constructor: initialize GameState and other objects
    Conductor(GameState game, VehicleController vehicle, BowlingScreen screen) {
        
        this.game = game;
        this.vehicle = vehicle;
        this.screen = screen;

        // Build patterns and reset state
        buildPatterns();
        resetState();
        resetItems();
    }

// Build the two pattern sets from the built-in tables
private void buildPatterns() {
  int p;

  // each pattern: value count followed by that many values
  byte[] dataA = {
    2, 1, 2,
    4, 1, 2, 6, 3,
    4, 6, 3, 7, 4,
    4, 7, 4, 8, 5,
    4, 1, 2, 8, 5,
    6, 1, 2, 6, 3, 7, 4, 
    6, 1, 2, 6, 3, 8, 5
  
  };

  // ten frame chances per pattern
  byte[][] chancesA = new byte[][] {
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
          for (int k = 0; k < patternsA[p].values.length; k++) {
            patternsA[p].values[k] = dataA[pos++];
          }
        }
        {
          for (int k = 0; k < 10; k++) {
            patternsA[p].frameChances[k] = chancesA[p][k];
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

  // ten frame chances per pattern
  byte[][] chancesB = new byte[][] {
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
          for (int k = 0; k < patternsB[p].values.length; k++) {
            patternsB[p].values[k] = dataB[pos++];
          }
        }
        {
          for (int k = 0; k < 10; k++) {
            patternsB[p].frameChances[k] = chancesB[p][k];
          }
        }
      }
    }
  }

}


    // Reset mode and speed state
    final void resetState() {
        setMode(0);
        usePowerUp(0);
    }

    // Clear the bonus items on the lane
    final void clearRolls() {
        for (int n = 1;n>=0; n--) {
            game.bonusFrames[n] = 0;
        }
    }

    // Clear the held items
    final void resetItems() {
        game.itemCount = 1;
        for (int n=5;n>=0;n--) {
            game.items[n] = 0;
        }
    }

    // Put this item into the next free slot.
    final void addItem(int item) {
        if ((item != 0) && (game.itemCount < 6)) {
            game.items[game.itemCount++] = item;
        }
    }

    // Remove the item in this slot and move the rest to the front
    final void removeItem(int slot) {
        game.items[slot] = 0; // clear this slot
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

    // Place up to two bonus items from the stage's item deck on the lane
    final void rollDice() {
        
        int free = 6-game.itemCount;
        int count = 2 < free ? 2 : free;

        if (((patternsA[game.levelId].frameChances[game.currentFrame] & (game.rollInFrame+1)) > 0 )&&(count > 0)) {

            // take the next entries from the current pattern
            for (int n=0;n < count;n++) {

                if (patternsA[game.levelId].index >= patternsA[game.levelId].values.length) {
                    // restart from beginning
                    patternsA[game.levelId].index -= patternsA[game.levelId].values.length;
                }
                int offset = game.random.nextInt()%((int)(game.laneWidth - Tuning.gapTiny) << 1);
                if (offset < 0) offset = -offset;
                
                game.bonusFrames[n] = patternsA[game.levelId].values[patternsA[game.levelId].order[patternsA[game.levelId].index++]];
                game.bonusPositions[n].set(offset - (game.laneWidth - Tuning.gapTiny), 0, (n * 450) + 350);

            }
        }
    }

    // Rewind and reshuffle both decks of the current stage
    final void prepare() {
        patternsA[game.levelId].index = 0;
        game.shuffle(patternsA[game.levelId].order, patternsA[game.levelId].values.length);
        patternsB[game.levelId].index = 0;
        game.shuffle(patternsB[game.levelId].order, patternsB[game.levelId].values.length);
    }

    // Draw this frame's lane mode from the stage deck: only on the first ball of a frame the deck
    // gives a chance, otherwise 0
    final int pickChoice() {
        RenderBuffer deck = patternsB[game.levelId];
        if ((game.rollInFrame == 0) && (deck.frameChances[game.currentFrame] > 0)) {
            if (deck.index >= deck.values.length) {
                deck.index -= deck.values.length;
            }
            return deck.values[deck.order[deck.index++]];
        }
        return 0;
    }

    // Set up the lane obstacles for the given stage type
    final void setMode(int mode) {
        screen.setPinVariant((short) 0);
        screen.setTargetLaneWidth(Tuning.angleStep);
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

            case 1: screen.setTargetLaneWidth(Tuning.ridePadding); break;

            case 2: screen.setPinVariant((short) 1); break;

            case 3: // one random point
                {
                    int offset = game.random.nextInt()%((int)(game.laneWidth - Tuning.ridePadding)<<1);
                    if (offset < 0) offset = -offset;
                    game.obstaclePositions[0].set(offset - (game.laneWidth - Tuning.ridePadding), 0, 0);
                } break;

            case 4:
            {
                game.obstaclePositions[0].set(0, 0, 0);
                this.movingRight = true;
            } break;

            case 5:
            case 6:
            case 7: // three random points
                {
                    game.obstacleRadius = 15;
                    for (int n = 2; n >= 0; n--) {
                        {
                            int offset = game.random.nextInt()%((int)(game.laneWidth - Tuning.ridePadding)<<1);
                            if (offset < 0) offset = -offset;
                            game.obstaclePositions[n].set(offset - (game.laneWidth - Tuning.ridePadding), 0, (n * 250) + 150);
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

    // Put the given power-up item in use for this roll: most set the ball type

    final void usePowerUp(int item) {
        game.powerUp = item;
        switch (game.powerUp) {
            case 0: vehicle.setState(0); break;
            case 1: {
                if (game.targetLaneWidth == Tuning.ridePadding) {
                    screen.setTargetLaneWidth(Tuning.angleStep);
                } else {
                    screen.setTargetLaneWidth(Tuning.angleHigh);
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

    // One step of the lane board in career mode: bonus items (pulled in by the magnet ball, taken
    // on contact) and the lane obstacle of this roll, by stage type and ball type
    final void update(float dt) {
        for (int i = 1; i >= 0; i--) {
            if (game.bonusFrames[i] > 0 && game.canAim) {
                // Ball type 3 pulls nearby items toward the ball, by at most Tuning.attractSpeed
                // per second.
                if (game.ballType == 3 && SphereCollision.intersects(game.ballPosition, game.ballRadius, game.ballVelocity, game.bonusPositions[i], Tuning.pickupRadius + Tuning.attractRadius)) {
                    Vector3 pull = Vector3.subtract(game.ballPosition, game.bonusPositions[i]);
                    float distance = pull.length();
                    if (distance > Tuning.attractSpeed * dt) {
                        distance = Tuning.attractSpeed * dt;
                    }
                    pull.normalize();
                    pull.scale(distance);
                    game.bonusPositions[i].add(pull);
                }
                // A touched item goes into the item slots and leaves the lane.
                if (SphereCollision.intersects(game.ballPosition, game.ballRadius, game.ballVelocity, game.bonusPositions[i], Tuning.pickupRadius)) {
                    addItem(game.bonusFrames[i]);
                    game.bonusFrames[i] = 0;
                    game.starCollected = true;
                }
            }
        }
        switch (game.stageType) {
            case 3:
                swerve();
                break;
            case 4: {
                // The blocker slides 40 per second and turns back at 1.5 lane widths.
                float half = game.laneWidth * 0.5F;
                game.obstaclePositions[0].x += movingRight ? dt * 40 : -dt * 40;
                if (game.obstaclePositions[0].x > game.laneWidth + half) {
                    movingRight = false;
                    game.obstaclePositions[0].x = game.laneWidth + half;
                } else if (game.obstaclePositions[0].x < -(game.laneWidth + half)) {
                    movingRight = true;
                    game.obstaclePositions[0].x = -(game.laneWidth + half);
                }
                swerve();
                break;
            }
            case 5:
                switch (game.ballType) {
                    case 0:
                    case 1:
                    case 3:
                        // These balls bounce off a blocker, away from the side they hit it.
                        for (int i = 2; i >= 0; i--) {
                            if (game.rolling && game.obstacleActive[i] && hits(i, game.ballRadius)) {
                                float push = game.aimPoint.z / 16;
                                game.ballPosition.subtractFrom(game.ballVelocity);
                                if (game.ballPosition.x < game.obstaclePositions[i].x) {
                                    push = -push;
                                }
                                game.ballVelocity.set(push, 0, -push);
                                game.ballPosition.add(game.ballVelocity);
                            }
                        }
                        break;
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                        // These destroy the blocker they touch; all but type 2 also stop.
                        for (int i = 2; i >= 0; i--) {
                            if (game.rolling && game.obstacleActive[i] && hits(i, game.ballRadius)) {
                                if (game.ballType != 2) {
                                    game.rolling = false;
                                }
                                game.obstacleActive[i] = false;
                                game.sparkActive = true;
                                game.sparkFrame = 0;
                                game.sparkPosition.set(game.obstaclePositions[i]);
                            }
                        }
                        break;
                    case 4:
                        wreck();
                        break;
                }
                break;
            case 6:
                switch (game.ballType) {
                    case 0:
                    case 2:
                    case 3:
                    case 5:
                        // A trap catches the ball once its centre reaches it.
                        for (int i = 2; i >= 0; i--) {
                            if (game.rolling && hits(i, 0)) {
                                game.rolling = false;
                                game.ballEffectActive = true;
                                game.ballEffectFrame = 0;
                                game.ballPosition.set(game.obstaclePositions[i]);
                            }
                        }
                        break;
                    case 4:
                        wreck();
                        break;
                }
                break;
            case 7:
                switch (game.ballType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        // A fan the ball passes through starts and blows it sideways, away from it.
                        for (int i = 2; i >= 0; i--) {
                            if (game.rolling && hits(i, 0)) {
                                game.obstacleFrames[i] = 1;
                                game.driftTime = Float.MAX_VALUE;
                                float force = game.aimPoint.z * dt * 4;
                                game.driftSpeed += game.ballPosition.x > game.obstaclePositions[i].x ? force : -force;
                            }
                        }
                        break;
                    case 4:
                        wreck();
                        break;
                }
                break;
            case 8:
            case 9:
                game.obstacleFrames[0] += dt * 20;
                switch (game.ballType) {
                    case 0:
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                        // On the belt the steering target moves 200 per second, right on type 9.
                        if (game.rolling && game.ballPosition.z > game.obstaclePositions[0].z - game.obstacleRadius
                                && game.ballPosition.z < game.obstaclePositions[0].z + game.obstacleRadius) {
                            game.aimPoint.x += game.stageType == 9 ? dt * 200 : -dt * 200;
                        }
                        break;
                    case 4:
                        game.splashActive[0] = true;
                        game.splashPositions[0].set(game.laneWidth, 0, game.obstaclePositions[0].z);
                        setMode(0);
                        break;
                }
                break;
        }
    }

    private boolean hits(int i, float radius) {
        return SphereCollision.intersects(game.ballPosition, radius, game.ballVelocity, game.obstaclePositions[i], game.obstacleRadius);
    }

    // Ball type 4 turns every obstacle into debris and clears the lane
    private void wreck() {
        for (int i = 2; i >= 0; i--) {
            game.splashActive[i] = true;
            game.splashPositions[i].set(game.obstaclePositions[i]);
        }
        setMode(0);
    }

    // A ball off the strip (types 3 and 4) swerves away from it into the gutter
    private void swerve() {
        if (game.ballType != 7 && game.canAim && game.ballPosition.z > 3 * Tuning.speedLow && game.ballPosition.z < 5 * Tuning.speedLow
                && (game.ballPosition.x < game.obstaclePositions[0].x - Tuning.swerveOffset || game.ballPosition.x > game.obstaclePositions[0].x + Tuning.swerveOffset)) {
            game.canAim = false;
            game.aimPoint.x = game.ballPosition.x > game.obstaclePositions[0].x + Tuning.swerveOffset ? Tuning.swerveSpeed : -Tuning.swerveSpeed;
        }
    }

}
