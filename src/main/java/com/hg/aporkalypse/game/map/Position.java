package com.hg.aporkalypse.game.map;

/**
 * Class to handle with positions on the Map.
 */
public class Position {

	/** Constant for the z-Index in the int-Arrays. */
	public static final int INDEX_Z = 0;
	
	/** Constant for the y-Index in the int-Arrays. */
	public static final int INDEX_Y = 1;
	
	/** Constant for the x-Index in the int-Arrays. */
	public static final int INDEX_X = 2;
	
	/** The z-Coordinate of the position.*/
	public int z = -1;
	
	/** The y-Coordinate of the Position */
	public int y = -1;
	
	/** The x-Coordinate of the Position */
	public int x = -1;
	
	/** Creates a new position with the given coordinates. */
	public Position(int z, int y, int x){
		// Coordinates are always in z, y, x order, matching INDEX_Z, INDEX_Y and INDEX_X.
		this.z = z;
		this.y = y;
		this.x = x;
	}
	
	/** Creates a new Position with the coordinates of the given Position. */
	public Position(Position target){
		this.z = target.z;
		this.y = target.y;
		this.x = target.x;
	}
	
	/** Creates a new Position from the given int-Array */
	public Position(int[] position){
		// The array needs at least three elements in z, y, x order.
		this.z = position[INDEX_Z];
		this.y = position[INDEX_Y];
		this.x = position[INDEX_X];
	}
	
	/** Adds the given Vector to this Position. */
	public void add(Position destination){
		// Changes this instance in place; no new Position is created.
		this.z += destination.z;
		this.y += destination.y;
		this.x += destination.x;
	}
	
	/** Adds the values to the Position. */
	public void add(int z, int y, int x){
		this.z += z;
		this.y += y;
		this.x += x;
	}
	
	/** Subtracts the given Vector from this Position. */
	public void subtract(Position destination){
		this.z -= destination.z;
		this.y -= destination.y;
		this.x -= destination.x;
	}
	
	/** Subtracts the values from the Position. */
	public void subtract(int z, int y, int x){
		this.z -= z;
		this.y -= y;
		this.x -= x;
	}

	/** Sets this position to the other position. */
	public void set(Position other) {
		this.z = other.z;
		this.y = other.y;
		this.x = other.x;
	}
	
	/** Sets this position to the other position. */
	public void set(int[] other) {
		this.z = other[Position.INDEX_Z];
		this.y = other[Position.INDEX_Y];
		this.x = other[Position.INDEX_X];
	}
	
	/** Sets the position's coordinates to the given integers */
	public void set(int z, int y, int x) {
		this.z = z;
		this.y = y;
		this.x = x;
	}
		
	/** Outputs this Position as String. */
	@Override
	public String toString(){
		// For example z=1, y=2, x=3 gives "1/2/3".
		return "" + z + "/" + y + "/" + x;
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals. For 0/0/0: 553, then 43687, then 3451273. Large values wrap
		// around silently.
		int hash = 79 * 7 + z;	
		hash = 79 * hash + y;
		hash = 79 * hash + x;
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Null or a non-Position falls back to identity, which is then always false.
		if (obj instanceof Position) {
			Position p = (Position) obj;
			return p.z == z && p.y == y && p.x == x;
		}
		return super.equals(obj);
	}
	
	/** Returns whether this Position equals the given position. */
	public boolean equals(int z, int y, int x){
		return this.z == z && this.y == y && this.x == x;
	}
	
	/** Returns whether this Position is in the given tile. */
	public boolean inTile(int x, int y){
		// The parameters are in x, y order, unlike the constructors, and z is ignored.
		return this.x == x && this.y == y;
	}
	
	/**
	 * Returns the distance between two positions. 
	 * In fact this will return the distance^2 because we only need it to compare them but we do not need to square root the result.
	 */
	public int distanceTo(Position destination){
		// The squared distance: from 0/0/0 to 1/2/2 gives 9. Differences beyond about 26754 per
		// axis overflow int.
		int tempZ = destination.z - z;
		int tempY = destination.y - y;
		int tempX = destination.x - x;
		
		return tempZ * tempZ + tempY * tempY + tempX * tempX;
	}
	
	/**
	 * Returns the distance between two positions. 
	 * In fact this will return the distance^2 because we only need it to compare them but we do not need to square root the result.
	 */
	public int distanceTo(int z, int y, int x){
		// Same result whichever side is subtracted, because each difference is squared.
		int tempZ = z - this.z;
		int tempY = y - this.y;
		int tempX = x - this.x;
		
		return tempZ * tempZ + tempY * tempY + tempX * tempX;
	}
}
