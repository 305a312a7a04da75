package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * RenderBackend on MMAPI: one Player per slot, made from a WAV resource.
 * Any failure (no sound device, unsupported format) leaves the slot silent.
 */
public final class GlBackend implements RenderBackend {

	private final Player[] players = new Player[8];

	private Player current;

	private boolean enabled;

	public void load(int slot, int resourceId) {
		try {
			InputStream in = DataReader.openStream(resourceId);
			Player p = Manager.createPlayer(in, "audio/x-wav");
			p.realize();
			p.prefetch();
			players[slot] = p;
		} catch(Exception e) {
			// No sound device or no such sound: stays silent.
		}
	}

	public boolean isLoaded(int slot) {
		return players[slot] != null;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void play(int slot) {
		if(!enabled || players[slot] == null)
			return;
		current = players[slot];
		try {
			current.setMediaTime(0);
			current.start();
		} catch(Exception e) {
		}
	}

	public void stop() {
		if(current == null)
			return;
		try {
			current.stop();
		} catch(Exception e) {
		}
		current = null;
	}

	public void release() {
		stop();
		for(int i = 0; i < players.length; i++) {
			if(players[i] != null)
				players[i].close();
			players[i] = null;
		}
	}
}
