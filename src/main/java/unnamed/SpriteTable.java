package unnamed;

public class SpriteTable {

	short				total;

	boolean []			dirty;

	Vector3				entries[]		= null;

	short				activeCount;

	boolean				flags[];

	SpriteTable(){

		destroy();

	}

	void destroy(){

		total = 0;

		if( entries != null ) {

			for( int i = entries.length - 1; i >= 0; i-- ) {
				entries[i] = null;
			}

			entries = null;

		}

		dirty = null;

		activeCount = 0;

		flags = null;

	}

	void read(DataReader df) {

		destroy();

		int i;

		activeCount = df.readShort();

		flags = new boolean[10];
		for( i = flags.length - 1; i >= 0; i-- ) {
			flags[i] = false;
		}
		for( i = 0; i < activeCount; i++ ) {
			flags[df.readShort()] = true;
		}

		total = df.readShort();
		entries = new Vector3[df.readShort()];
		dirty = new boolean[entries.length];

		for( i = 0; i < entries.length; i++ ) {

			entries[i] = new Vector3();

			entries[i].x = df.readShort();
			entries[i].y = df.readShort();
			entries[i].z = df.readShort();

		}

	}

	void markAllDirty() {

		int i;
		for( i = dirty.length - 1; i >= 0; i-- ) {
			dirty[i] = true;
		}

	}

}
