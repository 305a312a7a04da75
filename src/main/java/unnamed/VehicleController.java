package unnamed;

public final class VehicleController {
    private GameState gs;
    private float targetFrame;

    // Constructor: reset the ball and give it ball type 0
    public VehicleController(GameState gs) {
        this.gs = gs;
        reset();
        setState(0);
    }

    // Put the ball back at the start, still and aimable
    public final void reset() {
        gs.rolling = true;
        gs.canAim = true;

        gs.ballPosition.set(0, 0, 0);
        gs.ballVelocity.set(0, 0, 0);
        gs.aimPoint.set(0, 0, Tuning.heightHigh);

        gs.ballRollFrame = 0;
        gs.ballAnimFrame = 0;
        gs.driftTime = 0;
        gs.driftSpeed = 0;
    }

    // Set the ball type and pick its radius and speed
    public final void setState(int state) {
        gs.ballType = state;
        selectAnimation(Tuning.animIdle);
        switch (gs.ballType) {
            case 0: gs.ballRadius = Tuning.stateIdle; break;
            case 1: gs.ballRadius = Tuning.stateBoostA; selectAnimation(Tuning.animBoost); break;
            case 2: gs.ballRadius = Tuning.stateBoostB; break;
            case 3: gs.ballRadius = Tuning.stateSlowA; break;
            case 4: gs.ballRadius = Tuning.stateSlowB; break;
            case 5: gs.ballRadius = Tuning.stateIdle; break;
            case 6: gs.ballRadius = Tuning.stateJumpA; selectAnimation(Tuning.animJump); break;
            case 7: gs.ballRadius = Tuning.stateCrash; selectAnimation(Tuning.animCrash); break;
            default: setState(0); // if no state is selected, set it to default
        }
    }

    // The velocity is the aim point divided by this factor
    private void selectAnimation(float animation) {
        targetFrame = 1.0F / animation;
    }

    // Steer the ball's aim point left or right, within Tuning.limitSteer
    public final void accelerate(float steer) {
        gs.aimPoint.x += steer;
        if (steer < 0 && gs.aimPoint.x < -Tuning.limitSteer) {
            gs.aimPoint.x = -Tuning.limitSteer;
        } else if (steer > 0 && gs.aimPoint.x > Tuning.limitSteer) {
            gs.aimPoint.x = Tuning.limitSteer;
        }
    }

    // Advance the rolling ball by one step
    public final void update(float dt) {
        if (gs.rolling) {
            // push the target further out and forward

            if (!gs.canAim && gs.ballType!=7) {
                if (gs.aimPoint.x < 0) {
                    gs.aimPoint.x -= dt*600;
                } else if (gs.aimPoint.x > 0) {
                    gs.aimPoint.x += dt*600;
                }
                gs.aimPoint.y += dt*100;
            }

            // Velocity is the aim point scaled by the speed factor and time step
            gs.ballVelocity.set(gs.aimPoint);
            gs.ballVelocity.scale(targetFrame * dt);

            // While drift time remains add sideways drift, otherwise advance the roll frame by the distance
            if (gs.driftTime > 0) {
                gs.driftTime -= dt;
                gs.ballVelocity.x += gs.driftSpeed * dt;
            } else {
                gs.ballRollFrame += gs.ballVelocity.length() * 5 / (gs.ballRadius * (float) Math.PI * 2);
            }

            // Advance position by current velocity
            gs.ballPosition.add(gs.ballVelocity);
            if (gs.canAim &&
             (gs.ballPosition.z > Tuning.speedMax || gs.ballPosition.x > gs.laneWidth || gs.ballPosition.x < -gs.laneWidth)) {
                gs.canAim = false;
                if (gs.ballPosition.x > gs.laneWidth) {
                    gs.aimPoint.x = Tuning.limitSteer;
                } else if (gs.ballPosition.x < -gs.laneWidth) {
                    gs.aimPoint.x = -Tuning.limitSteer;
                }
            }

            // Stop updating once past the far or side limits
            if (gs.ballPosition.z > Tuning.distanceMax || gs.ballPosition.x > Tuning.distanceMid || gs.ballPosition.x < -Tuning.distanceMid) {
                gs.rolling = false;
            }
        }
    }

    // Advance the ball's animation by the given amount, at the rate of its type
    public final void addBonus(float points) {
        switch (gs.ballType) {
            case 2: gs.ballAnimFrame += (points * 10); break;
            case 3: gs.ballAnimFrame += (points * 10); break;
            case 4: gs.ballAnimFrame += (points * 6); break;
            case 6: gs.ballAnimFrame += (points * 33); break;
            case 7: // the drawing scale steps by depth

                gs.ballAnimFrame += (points*50);
                if (gs.ballPosition.z < 150.0F) {
                    gs.ballRollFrame = 0;
                } else if (gs.ballPosition.z < 200.0F) {
                    gs.ballRollFrame = 1.0F;
                } else {
                    gs.ballRollFrame = 2.0F;
                } break;
        }
    }
}
