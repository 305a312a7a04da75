package unnamed;

public final class VehicleController {
    private GameState car;
    private int targetFrame;

    // Constructor: initialize and reset the vehicle GameState
    public VehicleController(GameState car) {
        this.car = car;
        reset();
        setState(0);
    }

    // Reset/spawn the vehicle GameState
    public final void reset() {
        car.paused = true;
        car.won = true;

        car.position.set(0, 0, 0);
        car.velocity.set(0, 0, 0);
        car.target.set(0, 0, Tuning.heightHigh);

        car.lives = 0;
        car.bonus = 0;
        car.combo = 0;
        car.streak = 0;
    }

    // Set the GameState to the given state and pick its hover value and animation speed
    public final void setState(int state) {
        car.selected = state;
        selectAnimation(Tuning.animIdle);
        switch (car.selected) {
            case 0: car.hover = Tuning.stateIdle; break;
            case 1: car.hover = Tuning.stateBoostA; selectAnimation(Tuning.animBoost); break;
            case 2: car.hover = Tuning.stateBoostB; break;
            case 3: car.hover = Tuning.stateSlowA; break;
            case 4: car.hover = Tuning.stateSlowB; break;
            case 5: car.hover = Tuning.stateIdle; break;
            case 6: car.hover = Tuning.stateJumpA; selectAnimation(Tuning.animJump); break;
            case 7: car.hover = Tuning.stateCrash; selectAnimation(Tuning.animCrash); break;
            default: setState(0); // if no state is selected, set it to default
        }
    }

    // Set animation to play at given speed
    private void selectAnimation(int animation) {
        targetFrame = FixedPoint.divide(FixedPoint.ONE, animation);
    }

    // Accelerate the GameState to left or right
    public final void accelerate(int steer) {
        car.target.x += steer;
        if (steer < 0 && car.target.x < -Tuning.limitSteer) {
            car.target.x = -Tuning.limitSteer;
        } else if (steer > 0 && car.target.x > Tuning.limitSteer) {
            car.target.x = Tuning.limitSteer;
        }
    }

    // Advance the vehicle and update time
    public final void update(int dt) {
        if (car.paused) {
            // push the target further out and forward

            if (!car.won && car.selected!=7) {
                if (car.target.x < 0) {
                    car.target.x -= dt*600;
                } else if (car.target.x > 0) {
                    car.target.x += dt*600;
                }
                car.target.y += dt*100;
            }

            // Velocity is the target scaled by the animation speed and time step
            car.velocity.set(car.target);
            car.velocity.scale(FixedPoint.multiply(targetFrame, dt));

            // While combo time remains add sideways drift, otherwise accumulate from speed
            if (car.combo > 0) {
                car.combo -= dt;
                car.velocity.x += FixedPoint.multiply(car.streak, dt);
            } else {
                car.lives += FixedPoint.divide(car.velocity.length()*5, FixedPoint.multiply(car.hover, FixedPoint.HALF_TURN) << 1);
            }

            // Advance position by current velocity
            car.position.add(car.velocity);
            if (car.won &&
             (car.position.z > Tuning.speedMax || car.position.x > car.cursor || car.position.x < -car.cursor)) {
                car.won = false;
                if (car.position.x > car.cursor) {
                    car.target.x = Tuning.limitSteer;
                } else if (car.position.x < -car.cursor) {
                    car.target.x = -Tuning.limitSteer;
                }
            }

            // Stop updating once past the far or side limits
            if (car.position.z > Tuning.distanceMax || car.position.x > Tuning.distanceMid || car.position.x < -Tuning.distanceMid) {
                car.paused = false;
            }
        }
    }

    // Add bonus points scaled by the current state
    public final void addBonus(int points) {
        switch (car.selected) {
            case 2: car.bonus += (points * 10); break;
            case 3: car.bonus += (points * 10); break;
            case 4: car.bonus += (points * 6); break;
            case 6: car.bonus += (points * 33); break;
            case 7: // set lives from the distance reached

                car.bonus += (points*50);
                if (car.position.z < FixedPoint.fromInt(150)) {
                    car.lives = 0;
                } else if (car.position.z < FixedPoint.fromInt(200)) {
                    car.lives = FixedPoint.ONE;
                } else {
                    car.lives = FixedPoint.fromInt(2);
                } break;
        }
    }
}
