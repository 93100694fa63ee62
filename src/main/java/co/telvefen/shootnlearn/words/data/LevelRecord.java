package co.telvefen.shootnlearn.words.data;

/**
 * Per-level progress: the count of words won for each length from minGameWordLength to
 * maxGameWordLength. The level number is also the count each length must reach.
 */
public class LevelRecord {

	private int id;
	private int maxGameWordLength = 12; 
	private int minGameWordLength = 4; 
	
	private int level;
	private boolean completed = false;

	private int[] levelWordsLengthsTracking;
	
	private int numberOfLosses = 0;

	public LevelRecord() {

		this.level = 1;

		// 12 - 4 + 1 = 9 slots; index 0 holds length 4 and index 8 holds length 12.
		levelWordsLengthsTracking = new int[maxGameWordLength
				- minGameWordLength + 1];
		for (int i = 0; i < levelWordsLengthsTracking.length; i++) {
			levelWordsLengthsTracking[i] = 0;
		}

	}
 
	public LevelRecord(int level) {
		this.level = level;
		levelWordsLengthsTracking = new int[maxGameWordLength
				- minGameWordLength + 1];
		for (int i = 0; i < levelWordsLengthsTracking.length; i++) {
			levelWordsLengthsTracking[i] = 0;
		}

	}

	public LevelRecord(int level, int[] levelWordsLengthsTracking) {
		this.level = level;
		if (levelWordsLengthsTracking == null) {
			this.levelWordsLengthsTracking = new int[maxGameWordLength
					- minGameWordLength + 1];
			for (int i = 0; i < this.levelWordsLengthsTracking.length; i++) {
				this.levelWordsLengthsTracking[i] = 0;
			}
		}else{
			// The given array is stored, not copied, so later changes by the caller show through.
			this.levelWordsLengthsTracking = levelWordsLengthsTracking;
		}

	}

	/**
	 * @return the completed
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * @param completed
	 *            the completed to set
	 */
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the levelWordsLengthsTracking
	 */
	public int[] getLevelWordsLengthsTracking() {
		return levelWordsLengthsTracking;
	}

	/**
	 * @param levelWordsLengthsTracking
	 *            the levelWordsLengthsTracking to set
	 */
	public void setLevelWordsLengthsTracking(int[] levelWordsLengthsTracking) {
		this.levelWordsLengthsTracking = levelWordsLengthsTracking;

		// then check if level is completed
		checkLevelCompleted();
		
	}
	
	
	public void updateLevelWordsLengthsTracking(String word) {
		if (word != null && word.length() >= minGameWordLength) {
			// A word longer than maxGameWordLength indexes past the array and throws
			// ArrayIndexOutOfBoundsException. Shorter words are ignored.
			levelWordsLengthsTracking[word.length() - minGameWordLength] += 1;
		}
	}

	public int getMaxGameWordLength() {
		return maxGameWordLength;
	}

	/**
	 * Changing the limits does not resize or shift the existing array.
	 */
	public void setMaxGameWordLength(int maxGameWordLength) {
		this.maxGameWordLength = maxGameWordLength;
	}

	public int getMinGameWordLength() {
		return minGameWordLength;
	}

	public void setMinGameWordLength(int minGameWordLength) {
		this.minGameWordLength = minGameWordLength;
	}

	/**
	 * Complete only when every length's count is at least level. For example, at level 2, counts
	 * of all 2 or more pass, and a single 1 fails. This sets completed to true but never back to
	 * false.
	 */
	public boolean checkLevelCompleted() {

		boolean isLevelCompleted = false;

		// Find if level is completed
		for (int numbOfWords : levelWordsLengthsTracking)
			if (numbOfWords < level) {
				return isLevelCompleted;
			}

		// only if level is completed we reach here
		isLevelCompleted = true;
		this.completed = true;
		return isLevelCompleted;

	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * For level 2 with counts [2, 2, 1, ...], index 2 is the first below 2, so this returns 4 + 2
	 * = 6. When every length is done it falls back to the minimum length.
	 */
	public int getWordLengthForGeneration(){
		
		int wordLengthToGenerate = this.minGameWordLength;
		
		// first word length that still has fewer wins than the level
		for (int len = 0; len < levelWordsLengthsTracking.length; len++) {
			
			if(levelWordsLengthsTracking[len] < level)
			{
				return wordLengthToGenerate+len;
			}
			
		}

		return wordLengthToGenerate;
	}
	
	@Override
	public String toString() {

		String me = "------- Game Level Record: -------\n";

		me += "id = " + this.getId() + "\n";
		me += "level = " + this.getLevel() + "\n";

		String lvlWordsLengthTracking = "";
		for (int i = 0; i < levelWordsLengthsTracking.length; i++) {
			
			lvlWordsLengthTracking += "WordLength" + (minGameWordLength+i) + " = " + levelWordsLengthsTracking[i] + "\n";
			
		}

		me += lvlWordsLengthTracking;

		return me;
	}
	
	/**
	 * Computes game points from the wins and losses at this level and
	 * returns them as the rating.
	 * @return the rating of the player (user)
	 */
	public int getRating(){
		
		// For level 3, 3 * 9 = 27 games, so each game weighs 400 / 27 ≈ 14.8 points.
		int numberOfGames = this.level * (maxGameWordLength
				- minGameWordLength + 1);
		
		float gameWeight = 400f/numberOfGames;
		
		int gamePoints;
		
		int wins = this.getNumberOfWins();
		
		gamePoints = (int)(gameWeight * (wins - this.numberOfLosses));
		
		return gamePoints;
	}
	
	/**
	 * Get the number of wins done by the player (user) at this level
	 * @return number of wins done by the player user (at this level)
	 */
	public int getNumberOfWins(){
		int numberOfWins = 0;
		for(int x : levelWordsLengthsTracking){
			numberOfWins += x;
		}
		
		return numberOfWins;
	}

	/**
	 * @param loses the number of losses to set
	 */
	public void setNumberOfLosses(int loses) {
		this.numberOfLosses = loses;
	}
	
	public void setLoosed(){
		this.numberOfLosses++;
	}

	
	/**
	 * @return the number of losses
	 */
	public int getNumberOfLosses() {
		return numberOfLosses;
	}
	
}
