/*
 * Drives the ten pin slots in gs.pins. updateSlots finds the tick where the ball's path meets a
 * standing pin and turns the contact point into a direction. chooseTarget then picks an animation
 * sequence for that direction and may chain the hit on to more slots. Launched slots advance each
 * tick until their sequence limit, then go inactive. drawPinsInFront and drawPinsBehind split the
 * drawing of active slots by pin depth, so between them each slot is drawn once.
 */
package unnamed;

public final class TargetSpawner {

	private GameState gs;

	private BowlingScreen bs;

	public TargetSpawner(GameState gs, BowlingScreen bs) {
		this.gs = gs;
		this.bs = bs;
		this.resetSlots();
	}

	/**
	 * reset all target slots
	 */
	public final void resetSlots() {
		for (int j = 9; j >= 0; j--) {
			gs.pins[j].present = true;
			gs.pins[j].knocked = false;
			gs.pins[j].sequence = 0;
			gs.pins[j].cell = 0;
			gs.pins[j].lastCell = 0;
		}
	}

	/**
	 * set all target slots active flag
	 */
	final void setSlotsActive(boolean active[]) {
		// active must hold at least ten entries; only the flags differ from resetSlots.
		for (int j = 9; j >= 0; j--) {
			gs.pins[j].present = active[j];
			gs.pins[j].knocked = false;
			gs.pins[j].sequence = 0;
			gs.pins[j].cell = 0;
			gs.pins[j].lastCell = 0;
		}
	}


	public final void updateSlots(float gameSpeed) {
		// Animation speed grows with the target's height above Tuning.heightHigh: a difference of
		// 2000 whole units gives 10 + 2000*15/1000 = 40 per unit of gameSpeed.
		float targetSpeed = 10 + (((gs.aimPoint.z - Tuning.heightHigh) * 15) / 1000);
		for (int j = 9; j >= 0; j--) {
			if (!gs.pins[j].present) {
				continue;
			}
			if (gs.pins[j].knocked) {
				// A slot whose cell reached the last cell on an earlier tick is retired here;
				// otherwise it advances and is clamped so it never passes the last cell.
				if (gs.pins[j].cell >= gs.pins[j].lastCell) {
					gs.pins[j].present = false;
				} else {
					gs.pins[j].cell += targetSpeed * gameSpeed;
					if (gs.pins[j].cell > gs.pins[j].lastCell) {
						gs.pins[j].cell = gs.pins[j].lastCell;
					}
				}
			} else if (gs.ballPosition.z > bs.pinPositions[0].z - (gs.ballRadius + Tuning.gapSmall) && SphereCollision.intersects(gs.ballPosition, gs.ballRadius, gs.ballVelocity, bs.pinPositions[j], Tuning.gapSmall)) {
				// check which target is launched and its current position

				Vector3 contact = new Vector3(gs.ballVelocity);
				// SphereCollision.intersects sweeps from position minus velocity to position, so this
				// rebuilds the contact point as that start plus velocity scaled by hitTime.
				contact.scale(SphereCollision.hitTime);
				contact.add(gs.ballPosition);
				contact.subtractFrom(gs.ballVelocity);
				
				switch (gs.ballType) {
				case 5:
				case 6:
				case 7:
					// effects ball launches all remaining pins
					gs.rolling = false;
					gs.burstActive = true;
					gs.burstType = 1;
					gs.burstPosition.set(gs.ballPosition.x, 0, bs.pinPositions[5].z);
					// All ten slots are aimed from the same contact point; chooseTarget skips any
					// that are inactive or already launched.
					for (int i = 9; i >= 0; i--) {
						this.aimSlot(i, contact);
					}
					break;

				default:
					this.aimSlot(j, contact);
					break;
				}
			}
		}
	}

	/**
	 * draw the pins at or nearer than the depth limit
	 * 
	 * @param limit
	 */
	public final void drawPinsInFront(float limit) {
		for (int j = 9; j >= 0; j--) {
			if (gs.pins[j].present &&
			// draw pin only if <= limit
					bs.pinPositions[j].z <= limit) {
				bs.drawEntity((short) j,
				// frame id
						(short) gs.pins[j].sequence,
						// cell
						(short) gs.pins[j].cell);
			}
		}
	}

	/**
	 * draw the pins beyond the depth limit
	 * 
	 * @param limit
	 */
	public final void drawPinsBehind(float limit) {
		for (int j = 9; j >= 0; j--) {
			if (gs.pins[j].present &&
			// draw pin only if > limit
					bs.pinPositions[j].z > limit) {
				bs.drawEntity((short) j,
				// frame id
						(short) gs.pins[j].sequence,
						// cell
						(short) gs.pins[j].cell);
			}
		}
	}

	private void aimSlot(int target, Vector3 contact) {

		int angle;
		Vector3 offset = new Vector3(bs.pinPositions[target]);
		offset.subtractFrom(contact);
		// A path with no whole-unit x offset counts as angle 0 before the quadrant fixes;
		// otherwise the angle comes from the absolute slope dz/dx.
		if ((int) offset.x == 0) {
			angle = 0;
		} else {
			float tan = offset.z / offset.x;
			if (tan < 0) {
				tan = -tan;
			}
			angle = 90 - (int) MathUtil.atan(tan);
		}

		if (offset.x >= 0 && offset.z < 0) { // 0 - 90
			angle = 180 - angle;
		} else {
			if (offset.x < 0 && offset.z < 0) { // 90 - 180
				angle += 180;
			} else {
				if (offset.x < 0 && offset.z >= 0) { // 180 - 270
					angle = 360 - angle;
				} else { // 270 - 360
				}
			}

		}
		// Brings the angle into 0..359, e.g. -30 becomes 330.
		for (; angle < 0; angle += 360) {
		}
		angle %= 360;

		this.chooseTarget(target, angle);
	}

	/**
	 * Get target strategy
	 * 
	 * @param curSlot
	 *            start slot
	 * @param curDirection
	 *            direction in degrees
	 */
	private void chooseTarget(int curSlot, int curDirection) {
		// The loop ends on an out-of-range, inactive or already launched slot, which also keeps a
		// chain from revisiting a slot.
		while ((curSlot >= 0) && (curSlot < 10) && gs.pins[curSlot].present && !gs.pins[curSlot].knocked) {

			// compute target randomize range [-1, 1]
			int targetRange = gs.random.nextInt() % 3;

			// absolute
			if (targetRange < 0) {
				targetRange = -targetRange;
			}

			// Direction Judge : using strategy table

			int targetPin = -1;
			if ((curDirection >= 0) && (curDirection <= 120)) {
				// Example: direction 45 gives 45/10 + 1 = 5, shifted by -1..1 to 4, 5 or 6;
				// direction 120 with a +1 shift gives 14, out of range, so it falls back to 13.
				targetPin = (curDirection / 10) + 1 + targetRange - 1;
				if ((targetPin <= 0) || (targetPin > 13))
					targetPin = (curDirection / 10) + 1;
			} else if ((curDirection > 120) && (curDirection <= 180)) {
				targetPin = 13;
			} else if ((curDirection > 180) && (curDirection <= 240)) {
				targetPin = 14;
			} else if (curDirection <= 350) {
				// Example: 300 gives 26 + (-60)/10 = 20, shifted to 19..21; results outside 14..25
				// fall back to the unshifted value.
				targetPin = (26 + (curDirection - 360) / 10) + targetRange - 1;
				if ((targetPin < 14) || (targetPin > 25)) {
					targetPin = (26 + (curDirection - 360) / 10);
				}

			} else {
				targetPin = 1;
			}

			// indicate that the slot is launched
			gs.pins[curSlot].knocked = true;

			// the launched animation index
			gs.pins[curSlot].sequence = targetPin;

			// target limits
			gs.pins[curSlot].lastCell = bs.pinModels[curSlot].meshes[targetPin].faces.length - 1;

			// stop here unless the hit carries on to the next pin
			if ((gs.stageType == 2) && ((gs.ballType != 1) || (gs.stageType != 2)))
				break;

			// Chaining continues from the sequence's next slot and angle; a nextSlot outside 0..9
			// ends the loop.
			short nextSlot = bs.pinModels[curSlot].meshes[targetPin].slot;
			curDirection = bs.pinModels[curSlot].meshes[targetPin].offsetB;
			curSlot = nextSlot;
		}
	}
}
