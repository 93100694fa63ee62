/*
 * Extends the BeyondAR world object with game data: a sound id, an alphabet character, a kind and
 * a score value, each held in a plain field with a getter and setter that do no checks.
 */
package co.telvefen.shootnlearn.words.objects;

public class GeoObject extends com.beyondar.android.world.GeoObject {

	private int soundId;
	private char alphabetChar;
	/**
	 * Every object starts as an alphabet character until setType changes it.
	 */
	private Type type = Type.ALPHABET_CHAR;
	private int scorePoints;

	public enum Type {
		ALPHABET_CHAR, GOLDEN_COIN,
	}

	/**
	 * Leaves soundId at 0 until setSoundId is called.
	 */
	public GeoObject(long id) {
		super(id);
	}
	public GeoObject(long id, int soundId) {
		super(id);
		this.soundId = soundId;
	}

	public int getSoundId() {
		return soundId;
	}

	public void setSoundId(int soundId) {
		this.soundId = soundId;
	}

	public char getAlphabetChar() {
		return alphabetChar;
	}

	public void setAlphabetChar(char alphabetChar) {
		this.alphabetChar = alphabetChar;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {		
		this.type = type;
	}
	
	public int getScorePoints() {
		return scorePoints;
	}
	
	public void setScorePoints(int scorePoints) {
		this.scorePoints = scorePoints;
	}
}
