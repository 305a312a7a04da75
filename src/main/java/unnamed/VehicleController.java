package unnamed;

public final class VehicleController {
    private GameState car;
    private float targetFrame;

    // Constructor: initialize and reset the vehicle GameState
    public VehicleController(GameState car) {
        this.car = car;
        reset();
        setState(0);
    }

    // Reset/spawn the vehicle GameState
    public final void reset() {
        car.rolling = true;
        car.canAim = true;

        car.ballPosition.set(0, 0, 0);
        car.ballVelocity.set(0, 0, 0);
        car.aimPoint.set(0, 0, Tuning.heightHigh);

        car.ballRollFrame = 0;
        car.ballAnimFrame = 0;
        car.driftTime = 0;
        car.driftSpeed = 0;
    }

    // Set the GameState to the given state and pick its hover value and animation speed
    public final void setState(int state) {
        car.ballType = state;
        selectAnimation(Tuning.animIdle);
        switch (car.ballType) {
            case 0: car.ballRadius = Tuning.stateIdle; break;
            case 1: car.ballRadius = Tuning.stateBoostA; selectAnimation(Tuning.animBoost); break;
            case 2: car.ballRadius = Tuning.stateBoostB; break;
            case 3: car.ballRadius = Tuning.stateSlowA; break;
            case 4: car.ballRadius = Tuning.stateSlowB; break;
            case 5: car.ballRadius = Tuning.stateIdle; break;
            case 6: car.ballRadius = Tuning.stateJumpA; selectAnimation(Tuning.animJump); break;
            case 7: car.ballRadius = Tuning.stateCrash; selectAnimation(Tuning.animCrash); break;
            default: setState(0); // if no state is selected, set it to default
        }
    }

    // Set animation to play at given speed
    private void selectAnimation(float animation) {
        targetFrame = 1.0F / animation;
    }

    // Accelerate the GameState to left or right
    public final void accelerate(float steer) {
        car.aimPoint.x += steer;
        if (steer < 0 && car.aimPoint.x < -Tuning.limitSteer) {
            car.aimPoint.x = -Tuning.limitSteer;
        } else if (steer > 0 && car.aimPoint.x > Tuning.limitSteer) {
            car.aimPoint.x = Tuning.limitSteer;
        }
    }

    // Advance the vehicle and update time
    public final void update(float dt) {
        if (car.rolling) {
            // push the target further out and forward

            if (!car.canAim && car.ballType!=7) {
                if (car.aimPoint.x < 0) {
                    car.aimPoint.x -= dt*600;
                } else if (car.aimPoint.x > 0) {
                    car.aimPoint.x += dt*600;
                }
                car.aimPoint.y += dt*100;
            }

            // Velocity is the target scaled by the animation speed and time step
            car.ballVelocity.set(car.aimPoint);
            car.ballVelocity.scale(targetFrame * dt);

            // While combo time remains add sideways drift, otherwise accumulate from speed
            if (car.driftTime > 0) {
                car.driftTime -= dt;
                car.ballVelocity.x += car.driftSpeed * dt;
            } else {
                car.ballRollFrame += car.ballVelocity.length() * 5 / (car.ballRadius * (float) Math.PI * 2);
            }

            // Advance position by current velocity
            car.ballPosition.add(car.ballVelocity);
            if (car.canAim &&
             (car.ballPosition.z > Tuning.speedMax || car.ballPosition.x > car.laneWidth || car.ballPosition.x < -car.laneWidth)) {
                car.canAim = false;
                if (car.ballPosition.x > car.laneWidth) {
                    car.aimPoint.x = Tuning.limitSteer;
                } else if (car.ballPosition.x < -car.laneWidth) {
                    car.aimPoint.x = -Tuning.limitSteer;
                }
            }

            // Stop updating once past the far or side limits
            if (car.ballPosition.z > Tuning.distanceMax || car.ballPosition.x > Tuning.distanceMid || car.ballPosition.x < -Tuning.distanceMid) {
                car.rolling = false;
            }
        }
    }

    // Add bonus points scaled by the current state
    public final void addBonus(float points) {
        switch (car.ballType) {
            case 2: car.ballAnimFrame += (points * 10); break;
            case 3: car.ballAnimFrame += (points * 10); break;
            case 4: car.ballAnimFrame += (points * 6); break;
            case 6: car.ballAnimFrame += (points * 33); break;
            case 7: // set lives from the distance reached

                car.ballAnimFrame += (points*50);
                if (car.ballPosition.z < 150.0F) {
                    car.ballRollFrame = 0;
                } else if (car.ballPosition.z < 200.0F) {
                    car.ballRollFrame = 1.0F;
                } else {
                    car.ballRollFrame = 2.0F;
                } break;
        }
    }
}
