/*
 * Turns a camera position into a view-space vector through fixed-point 3×3 matrices: a projection
 * with only diagonal scales, an orientation built up from X-axis tilts, and their cached product.
 * setProjection and setAngle mark both the product and the result stale, while setPosition marks
 * only the result stale, so getResult reuses the cached matrix after a plain move.
 */
package unnamed;

public final class ModelView {
    private boolean changed;
    private boolean transformDirty;
    private Matrix combined = new Matrix();
    private Matrix projection = new Matrix();
    private Matrix orientation = new Matrix();
    private Matrix tilt = new Matrix();
    private Vector3 position = new Vector3();
    private Vector3 output = new Vector3();

    public ModelView(int width, int height) {
        // Aspect as fixed point: for a 240×320 view it is 0.75, so the X scale below becomes focal
        // / 0.75, a third larger than the Y scale.
        int aspect = FixedPoint.divide(FixedPoint.fromInt(width), FixedPoint.fromInt(height));
        int fov    = FixedPoint.fromInt(45);

        // Shifting the fixed-point 45 right by one halves it to 22.5, leaving 90 − 22.5 = 67.5
        // before normalizeAngle.
        int focal = FixedPoint.normalizeAngle(FixedPoint.fromInt(90) - (fov >> 1));
        projection.values[0] = FixedPoint.divide(focal, aspect);
        projection.values[1] = 0; projection.values[2] = 0; projection.values[3] = 0;
        projection.values[4] = focal; projection.values[5] = 0; projection.values[6] = 0;
        projection.values[7] = 0; projection.values[8] = -FixedPoint.ONE;
        transformDirty = true;
        changed = true;
        // Only this entry is set here; every later setAngle multiplies onto this flipped starting
        // orientation.
        orientation.values[8] = -FixedPoint.ONE; // flip the Z axis
    }

    // Set a new camera projection
    public final void setProjection(int fov, int aspect) {
        int focal = FixedPoint.normalizeAngle(FixedPoint.fromInt(90) - (fov >> 1));
        projection.values[0] = FixedPoint.divide(focal, aspect);
        projection.values[1] = 0; projection.values[2] = 0; projection.values[3] = 0;
        projection.values[4] = focal; projection.values[5] = 0; projection.values[6] = 0;
        projection.values[7] = 0; projection.values[8] = -FixedPoint.ONE;
        transformDirty = true;
        changed = true;
    }

    // Set our position to x, y, z
    public final void setPosition(int x, int y, int z) {
        position.x = x; position.y = y; position.z = z;
        changed = true;
    }
     
      // Rotate the view about the X axis by the given angle
      public final void setAngle(int angle) {
        // Each call multiplies onto the current orientation instead of replacing it, so two calls
        // with 10 leave a total tilt of 20.
        int sin = FixedPoint.sin(angle);
        int cos = FixedPoint.cos(angle);
        tilt.identity();
        tilt.values[4] = cos; tilt.values[5] = -sin;
        tilt.values[7] = sin; tilt.values[8] = cos;
    
        // FP multiply, computed fully before writing back
        Matrix left = orientation;
        Matrix right = tilt;
        // Products are taken in long to hold the doubled fraction bits, and ROUND is added before
        // shifting back so the result rounds instead of truncating.
        int m0 = (int)((((long)left.values[0] * right.values[0] + (long)left.values[1] * right.values[3] + (long)left.values[2] * right.values[6]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m1 = (int)((((long)left.values[0] * right.values[1] + (long)left.values[1] * right.values[4] + (long)left.values[2] * right.values[7]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m2 = (int)((((long)left.values[0] * right.values[2] + (long)left.values[1] * right.values[5] + (long)left.values[2] * right.values[8]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m3 = (int)((((long)left.values[3] * right.values[0] + (long)left.values[4] * right.values[3] + (long)left.values[5] * right.values[6]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m4 = (int)((((long)left.values[3] * right.values[1] + (long)left.values[4] * right.values[4] + (long)left.values[5] * right.values[7]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m5 = (int)((((long)left.values[3] * right.values[2] + (long)left.values[4] * right.values[5] + (long)left.values[5] * right.values[8]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m6 = (int)((((long)left.values[6] * right.values[0] + (long)left.values[7] * right.values[3] + (long)left.values[8] * right.values[6]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m7 = (int)((((long)left.values[6] * right.values[1] + (long)left.values[7] * right.values[4] + (long)left.values[8] * right.values[7]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m8 = (int)((((long)left.values[6] * right.values[2] + (long)left.values[7] * right.values[5] + (long)left.values[8] * right.values[8]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        orientation.values[0] = m0;
        orientation.values[1] = m1;
        orientation.values[2] = m2;
        orientation.values[3] = m3;
        orientation.values[4] = m4;
        orientation.values[5] = m5;
        orientation.values[6] = m6;
        orientation.values[7] = m7;
        orientation.values[8] = m8;
    
        transformDirty = true;
        changed = true;
    }
        // Product of projection and orientation matrices, with cache
        public final Matrix getMatrix() {
            // With only entries 0, 4 and 8 of the projection nonzero, the product reduces to
            // scaling orientation rows one, two and three by values[0], values[4] and values[8].
            if (transformDirty) {
                combined.values[0] = FixedPoint.multiply(projection.values[0], orientation.values[0]);
                combined.values[1] = FixedPoint.multiply(projection.values[4], orientation.values[1]);
                combined.values[2] = FixedPoint.multiply(projection.values[8], orientation.values[2]);
                combined.values[3] = FixedPoint.multiply(projection.values[0], orientation.values[3]);
                combined.values[4] = FixedPoint.multiply(projection.values[4], orientation.values[4]);
                combined.values[5] = FixedPoint.multiply(projection.values[8], orientation.values[5]);
                combined.values[6] = FixedPoint.multiply(projection.values[0], orientation.values[6]);
                combined.values[7] = FixedPoint.multiply(projection.values[4], orientation.values[7]);
                combined.values[8] = FixedPoint.multiply(projection.values[8], orientation.values[8]);
                transformDirty = false;
            }
            return combined;
        }
    
        public final Vector3 getResult() {
            if (changed) {
                 // The negated result is cached in output and the same object is returned each
                 // time, so callers share it until the next change.
                 getMatrix().transform(position, output);
                 output.negate();
                 changed = false;
            }
             return output;
        }
     

}
