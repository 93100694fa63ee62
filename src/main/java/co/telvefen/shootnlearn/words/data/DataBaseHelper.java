package co.telvefen.shootnlearn.words.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import co.telvefen.shootnlearn.words.app.SNLApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Singleton over a prebuilt SQLite file shipped in assets under DB_NAME. The file is copied into
 * the app's databases directory and then opened directly by path, so onCreate and onUpgrade do
 * nothing and the schema comes from the asset.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static DataBaseHelper instance;
	private static final String LOG_TAG = DataBaseHelper.class.getName();
	private static final int version = 1;
	private static String DB_PATH = "/data/data/" + SNLApplication.APP_PACKAGE_NAME
			+ "/databases/";

	private static String DB_NAME = "shootnlearn.db";
	private SQLiteDatabase shootNLearnDataBase;
	private boolean isDBCreated = false;
	private final Context context;

	private DataBaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {

		// DB_NAME is passed instead of databaseName, so the file getReadableDatabase creates is
		// the same one checkDataBase looks for and copyDataBase overwrites.
		super(context, DB_NAME, cursorFactory, version);
		// Each construction overwrites the static DB_PATH. getInstance builds only one instance,
		// so in practice the path is fixed once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DataBaseHelper.DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			DataBaseHelper.DB_PATH = "/data/data/"
					+ context.getPackageName() + "/databases/";
		}
		this.context = context;

		Log.d(LOG_TAG, "Setting database file (" + DB_PATH + DB_NAME + ")");

	}

	public static synchronized DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to an Activity.
			instance = new DataBaseHelper(context.getApplicationContext(),
					DB_NAME, null, version);
		}
		return instance;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		synchronized (DataBaseHelper.this) {
			boolean dbExist = checkDataBase();

			if (dbExist) {
				synchronized (DataBaseHelper.this) {
					this.isDBCreated = true;
				}
				// do nothing - database already exist
			} else {

				// By calling this method and empty database will be created
				// into the default system path
				// of your application so we are gonna be able to overwrite that
				// database with our database.
				this.getReadableDatabase();

				// The handle opened by getReadableDatabase must be released before copyDataBase
				// replaces the file's bytes.
				this.close();

				try {
					synchronized (DataBaseHelper.this) {
						copyDataBase();
						this.isDBCreated = true;
					}
				} catch (IOException e) {
					// Error is unchecked and is not an IOException, so callers catching
					// IOException will not catch this.
					throw new Error("Error copying database");
				}
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private synchronized boolean checkDataBase() {
		// The file counts as "created" only when it holds the dictionary, so the empty database
		// left by a failed copy is copied over again.
		File dbFile = new File(DB_PATH + DB_NAME);
		if (!dbFile.exists()) {
			return false;
		}
		SQLiteDatabase dataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
		long dictionaryTables = DatabaseUtils.queryNumEntries(dataBase, "sqlite_master",
				"name = ?", new String[] { "dictionary" });
		dataBase.close();

		return dictionaryTables > 0;

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private synchronized void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Make sure that we have permission to writeto file
		File outFile = new File(outFileName);
		// The copy writes the asset over the whole file, replacing the empty database created just
		// before.
		outFile.setWritable(true);

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFile);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Every query method calls this again, and each call replaces shootNLearnDataBase with a new
	 * handle. CREATE_IF_NECESSARY creates an empty file when none is at the path.
	 */
	public synchronized boolean openDataBase() throws SQLException {

		// Open the database
		shootNLearnDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
				null, SQLiteDatabase.CREATE_IF_NECESSARY);

		return (shootNLearnDataBase != null);

	}

	@Override
	public synchronized void close() {

		// Closes the handle opened by path as well as the helper's own handle.
		if (shootNLearnDataBase != null) {
			shootNLearnDataBase.close();
		}

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Reads a word of the given length from the dictionary.
	 * 
	 * @param wordLength
	 *            the length of the word
	 * @param index
	 *            the row offset among the words of that length
	 * @return the word, or null if none was found
	 */
	public synchronized String getWordOfLength(int wordLength, int index) {

		String selectedWord = null;

		// "LIMIT index,1" skips index rows and returns one. For example, wordLength 5 and index 3
		// give the fourth 5-letter word. There is no ORDER BY, so the order is SQLite's.
		String queryString = "SELECT word FROM dictionary" + " WHERE length(word) = " + wordLength + " LIMIT "
				+ index + ",1;";
		
		Log.d(LOG_TAG, "Executing Query String: " + queryString);
		
		// get a word from the database
		try {
			openDataBase();
		} catch (SQLException sqle) {
			Log.e(LOG_TAG, "Error trying to open database", sqle);
			return selectedWord;
		}
		// Query the dictionary to get a word
		Cursor rs = shootNLearnDataBase.rawQuery(queryString, null);

		Log.d(LOG_TAG, "Query Result : " + rs);

		// See is if the cursor moved
		if (rs != null && rs.moveToNext()) {

			Log.d(LOG_TAG, "Cursor Moved");
			// Read data from the cursor as a String
			Log.d(LOG_TAG, "Trying to read Cursor data(0)");
			selectedWord = rs.getString(0);
			Log.d(LOG_TAG, "Cursor data(0) = " + selectedWord);

			// Close the cursor
			rs.close();

			// Close the database
			this.close();

		} else {
			rs.close();
			this.close();

		}

		return selectedWord;

	}
 
	
	 /**
	  * Inserts or replaces the tracking row of a level.
	  * 
	  * @param levelRecord
	  */
	 public synchronized void saveLevelTrackingRecord(LevelRecord levelRecord){
		 
		 ContentValues contentValues = new ContentValues();
		 
		 contentValues.put("_id", levelRecord.getId());
		 contentValues.put("level", levelRecord.getLevel());
		 contentValues.put("levelCompleted", levelRecord.checkLevelCompleted());
		 
		 for (int i = 0; i < levelRecord.getLevelWordsLengthsTracking().length; i++) {
			 
			 // The column is named from the record's minimum length plus the offset. With the
			 // default 4, i = 0 writes "wordLength4" and i = 8 writes "wordLength12".
			 contentValues.put("wordLength"+(levelRecord.getMinGameWordLength()+i), levelRecord.getLevelWordsLengthsTracking()[i]);
			
		}
		 try {
				openDataBase();
			} catch (SQLException sqle) {
				Log.e(LOG_TAG, "Error trying to open database", sqle);
				return;
			}

		 // On a conflicting _id, REPLACE deletes the old row and inserts this one. As the read
		 // methods do, this closes the database afterwards.
		 shootNLearnDataBase.insertWithOnConflict("levelTracking", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		 this.close();
		 
	 }
	 
	/**
	 * Reads the tracking record of a level.
	 * 
	 * @param gameLevel
	 * @return the record, or null if none was found
	 */
	public synchronized LevelRecord getLevelTrackRecord(int gameLevel) {

		LevelRecord result = null;

		String queryString = "SELECT * FROM levelTracking"
				+ " WHERE level = " + gameLevel + ";";
		
		
		Log.d(LOG_TAG, "Executing Query String: " + queryString);

		try {
			openDataBase();
		} catch (SQLException sqle) {
			Log.e(LOG_TAG, "Error trying to open database", sqle);
			return result;
		}
		// Query the tracking table for the level
		Cursor rs = shootNLearnDataBase.rawQuery(queryString, null);

		Log.d(LOG_TAG, "Query Result : " + rs);

		// See is the cursor moved
		if (rs != null && rs.moveToNext() && rs.getColumnCount() > 0) {

			Log.d(LOG_TAG, "Cursor Moved");
			Log.d(LOG_TAG, "Trying to read Cursor data ");

			 // columns wordLength4 .. wordLength12
			 int[] data = new int[9];
			 
			 String columnName  = "wordLength"; 
			 
			for (int i = 0; i < data.length; i++) {
				 
				 // Expects columns wordLength4 through wordLength12. getColumnIndex returns -1 for
				 // a missing column, and getInt(-1) throws.
				 data[i] = rs.getInt(rs.getColumnIndex(columnName+(i + 4)));
				 
			 }
			 
			 boolean isLevelCompleted;
			 if(rs.getInt(rs.getColumnIndex("levelCompleted")) != 0){
				 isLevelCompleted = true;
			 }else{
				 isLevelCompleted = false;
			 }
			
			result = new LevelRecord();
			result.setCompleted(isLevelCompleted);
			// The level is set before the counts, so checkLevelCompleted judges them against it.
			result.setLevel(rs.getInt(rs.getColumnIndex("level")));
			result.setLevelWordsLengthsTracking(data);
			result.setId(rs.getInt(rs.getColumnIndex("_id")));
			// Close the cursor
			rs.close();

			// Close the database
			this.close();

		} else {
			rs.close();
			this.close();

		}

		return result;

	}
	
	
	public synchronized LevelRecord getLatestLevelTrackRecord() {

		LevelRecord result = null;

		// On an empty table Max(level) is NULL, no row matches, and null is returned. If several
		// rows share the top level, only the first is read.
		String queryString = "SELECT * FROM levelTracking"
				+ " WHERE level = (select Max(level) from levelTracking);";
		
		
		Log.d(LOG_TAG, "Executing Query String: " + queryString);

		try {
			openDataBase();
		} catch (SQLException sqle) {
			Log.e(LOG_TAG, "Error trying to open database", sqle);
			return result;
		}
		// Query the tracking table for the highest level
		Cursor rs = shootNLearnDataBase.rawQuery(queryString, null);

		Log.d(LOG_TAG, "Query Result : " + rs);

		// See is the cursor moved
		if (rs != null && rs.moveToNext() && rs.getColumnCount() > 0) {

			Log.d(LOG_TAG, "Cursor Moved");
			Log.d(LOG_TAG, "Trying to read Cursor data ");

			 // columns wordLength4 .. wordLength12
			 int[] data = new int[9];
			 
			 String columnName  = "wordLength"; 
			 
			for (int i = 0; i < data.length; i++) {
				 
				 data[i] = rs.getInt(rs.getColumnIndex(columnName+(i + 4)));
				 
			 }
			 
			 boolean isLevelCompleted;
			 if(rs.getInt(rs.getColumnIndex("levelCompleted")) != 0){
				 isLevelCompleted = true;
			 }else{
				 isLevelCompleted = false;
			 }
			
			result = new LevelRecord();
			result.setCompleted(isLevelCompleted);
			result.setLevel(rs.getInt(rs.getColumnIndex("level")));
			result.setLevelWordsLengthsTracking(data);
			// The id is not read here, so the returned record's id stays 0.
			// Close the cursor
			rs.close();

			// Close the database
			this.close();

		} else {
			rs.close();
			this.close();

		}

		return result;

	}

 
	
	/**
	 * @return the isDBCreated
	 */
	public synchronized boolean isDataBaseCreated() {
		return isDBCreated;
	}
	
}
