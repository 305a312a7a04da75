/*
 * Holds a level's pin and star layout loaded from a DataReader. read fills it in a fixed order:
 * the pin count and that many pin indices, then the required star count, the number of stars and
 * x, y, z shorts for each star. placeStars requires a prior read, because before that starOnLane
 * is null.
 */
package unnamed;

public class SpriteTable {

	short				starsRequired;

	boolean []			starOnLane;

	Vector3				stars[]		= null;

	short				pinCount;

	boolean				pinPlaced[];

	SpriteTable(){

		// Starts from the same cleared state that destroy leaves, with counts at zero and arrays
		// null.
		destroy();

	}

	void destroy(){

		starsRequired = 0;

		if( stars != null ) {

			for( int i = stars.length - 1; i >= 0; i-- ) {
				stars[i] = null;
			}

			stars = null;

		}

		starOnLane = null;

		pinCount = 0;

		pinPlaced = null;

	}

	void read(DataReader df) {

		destroy();

		int i;

		pinCount = df.readShort();

		// Ten pin slots are always allocated and start unplaced; each index read afterwards marks
		// one slot as placed.
		pinPlaced = new boolean[10];
		for( i = pinPlaced.length - 1; i >= 0; i-- ) {
			pinPlaced[i] = false;
		}
		for( i = 0; i < pinCount; i++ ) {
			pinPlaced[df.readShort()] = true;
		}

		starsRequired = df.readShort();
		// starOnLane is sized to the star count so each star has one matching flag.
		stars = new Vector3[df.readShort()];
		starOnLane = new boolean[stars.length];

		for( i = 0; i < stars.length; i++ ) {

			stars[i] = new Vector3();

			stars[i].x = df.readShort();
			stars[i].y = df.readShort();
			stars[i].z = df.readShort();

		}

	}

	void placeStars() {

		int i;
		// Marks every star as on the lane.
		for( i = starOnLane.length - 1; i >= 0; i-- ) {
			starOnLane[i] = true;
		}

	}

}
