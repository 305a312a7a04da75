package unnamed;

public final class ModelView {
    private boolean changed;
    private boolean transformDirty;
    private Matrix combined = new Matrix();
    private Matrix rotation = new Matrix();
    private Matrix translation = new Matrix();
    private Matrix scale = new Matrix();
    private Vector3 position = new Vector3();
    private Vector3 output = new Vector3();

    public ModelView(int width, int height) {
        int aspect = FixedPoint.divide(FixedPoint.fromInt(width), FixedPoint.fromInt(height));
        int fov    = FixedPoint.fromInt(45);

        int focal = FixedPoint.normalizeAngle(FixedPoint.fromInt(90) - (fov >> 1));
        rotation.values[0] = FixedPoint.divide(focal, aspect);
        rotation.values[1] = 0; rotation.values[2] = 0; rotation.values[3] = 0;
        rotation.values[4] = focal; rotation.values[5] = 0; rotation.values[6] = 0;
        rotation.values[7] = 0; rotation.values[8] = -FixedPoint.ONE;
        transformDirty = true;
        changed = true;
        translation.values[8] = -FixedPoint.ONE; // flip the Z axis
    }

    // Set a new camera rotation
    public final void setRotation(int fov, int aspect) {
        int focal = FixedPoint.normalizeAngle(FixedPoint.fromInt(90) - (fov >> 1));
        rotation.values[0] = FixedPoint.divide(focal, aspect);
        rotation.values[1] = 0; rotation.values[2] = 0; rotation.values[3] = 0;
        rotation.values[4] = focal; rotation.values[5] = 0; rotation.values[6] = 0;
        rotation.values[7] = 0; rotation.values[8] = -FixedPoint.ONE;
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
        int sin = FixedPoint.sin(angle);
        int cos = FixedPoint.cos(angle);
        scale.identity();
        scale.values[4] = cos; scale.values[5] = -sin;
        scale.values[7] = sin; scale.values[8] = cos;
    
        // FP multiply, computed fully before writing back
        Matrix left = translation;
        Matrix right = scale;
        int m0 = (int)((((long)left.values[0] * right.values[0] + (long)left.values[1] * right.values[3] + (long)left.values[2] * right.values[6]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m1 = (int)((((long)left.values[0] * right.values[1] + (long)left.values[1] * right.values[4] + (long)left.values[2] * right.values[7]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m2 = (int)((((long)left.values[0] * right.values[2] + (long)left.values[1] * right.values[5] + (long)left.values[2] * right.values[8]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m3 = (int)((((long)left.values[3] * right.values[0] + (long)left.values[4] * right.values[3] + (long)left.values[5] * right.values[6]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m4 = (int)((((long)left.values[3] * right.values[1] + (long)left.values[4] * right.values[4] + (long)left.values[5] * right.values[7]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m5 = (int)((((long)left.values[3] * right.values[2] + (long)left.values[4] * right.values[5] + (long)left.values[5] * right.values[8]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m6 = (int)((((long)left.values[6] * right.values[0] + (long)left.values[7] * right.values[3] + (long)left.values[8] * right.values[6]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m7 = (int)((((long)left.values[6] * right.values[1] + (long)left.values[7] * right.values[4] + (long)left.values[8] * right.values[7]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        int m8 = (int)((((long)left.values[6] * right.values[2] + (long)left.values[7] * right.values[5] + (long)left.values[8] * right.values[8]) + FixedPoint.ROUND) >> FixedPoint.SHIFT);
        translation.values[0] = m0;
        translation.values[1] = m1;
        translation.values[2] = m2;
        translation.values[3] = m3;
        translation.values[4] = m4;
        translation.values[5] = m5;
        translation.values[6] = m6;
        translation.values[7] = m7;
        translation.values[8] = m8;
    
        transformDirty = true;
        changed = true;
    }
        // Product of rotation and translation matrices, with cache
        public final Matrix getMatrix() {
            if (transformDirty) {
                combined.values[0] = FixedPoint.multiply(rotation.values[0], translation.values[0]);
                combined.values[1] = FixedPoint.multiply(rotation.values[4], translation.values[1]);
                combined.values[2] = FixedPoint.multiply(rotation.values[8], translation.values[2]);
                combined.values[3] = FixedPoint.multiply(rotation.values[0], translation.values[3]);
                combined.values[4] = FixedPoint.multiply(rotation.values[4], translation.values[4]);
                combined.values[5] = FixedPoint.multiply(rotation.values[8], translation.values[5]);
                combined.values[6] = FixedPoint.multiply(rotation.values[0], translation.values[6]);
                combined.values[7] = FixedPoint.multiply(rotation.values[4], translation.values[7]);
                combined.values[8] = FixedPoint.multiply(rotation.values[8], translation.values[8]);
                transformDirty = false;
            }
            return combined;
        }
    
        public final Vector3 getResult() {
            if (changed) {
                 getMatrix().transform(position, output);
                 output.negate();
                 changed = false;
            }
             return output;
        }
     

}
