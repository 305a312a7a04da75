package unnamed;

/**
 * Runs the short effect animations that BowlingScreen.drawEffects draws: splashes, spark, ball
 * effect and burst. Whoever starts one sets its active flag and position; the frame then runs at
 * 10 per second and the effect ends after its last frame.
 */
public final class Effects {
	private GameState gs;

	public Effects(GameState gs) {
		this.gs = gs;
		reset();
	}

	public void reset() {
		for (int i = 2; i >= 0; i--) {
			gs.splashActive[i] = false;
			gs.splashFrames[i] = 0.0F;
		}
		gs.sparkActive = false;
		gs.sparkFrame = 0.0F;
		gs.ballEffectActive = false;
		gs.ballEffectFrame = 0.0F;
		gs.burstActive = false;
		gs.burstFrame = 0.0F;
	}

	public void update(float delta) {
		for (int i = 2; i >= 0; i--) {
			if (gs.splashActive[i] && (gs.splashFrames[i] += 10.0F * delta) > 2.0F) {
				gs.splashActive[i] = false;
				gs.splashFrames[i] = 0.0F;
			}
		}
		if (gs.sparkActive && (gs.sparkFrame += 10.0F * delta) > 2.0F) {
			gs.sparkActive = false;
			gs.sparkFrame = 0.0F;
		}
		if (gs.ballEffectActive && (gs.ballEffectFrame += 10.0F * delta) > 2.0F) {
			gs.ballEffectActive = false;
			gs.ballEffectFrame = 0.0F;
		}
		if (gs.burstActive && (gs.burstFrame += 10.0F * delta) > 3.0F) {
			gs.burstActive = false;
			gs.burstFrame = 0.0F;
		}
	}
}
