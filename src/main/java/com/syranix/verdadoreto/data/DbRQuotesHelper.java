package com.syranix.verdadoreto.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syranix.quotes.shared.model.User;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.helpers.UpdateHelper;
import com.syranix.verdadoreto.io.model.AppUpdateResponse;
import com.syranix.verdadoreto.io.model.UpdateAnswersDetails;
import com.syranix.verdadoreto.io.model.UpdateAppDetails;
import com.syranix.verdadoreto.io.model.UpdateBackgroundsDetails;
import com.syranix.verdadoreto.io.model.UpdateQuotesDetails;
import com.syranix.verdadoreto.io.model.UpdateTagsDetails;
import com.syranix.verdadoreto.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/** 
* <p>
* <code>SQLiteOpenHelper</code> para la BBDD que guarda todo el contenido: 
* 		<code>contents.sqlite.jet</code>
* </p>
* <p>
* Contiene <i>hardcoded</i> toda la versión, nombre, etc. de la BBDD, 
* 		así como todo el comportamiento por hacer copias si necesarias,
* 		abrir/cerrar, actualizar con nuevos datos y leerlos correctamente.
* </p>
* 
*/
public class DbRQuotesHelper extends SQLiteOpenHelper {
	private final static String TAG = "DbRQuotesHelper";
	/**
	 * Kept as the SQLite user version of the opened file. Raising it makes onUpgrade run on
	 * existing installs, which leads initialize to overwrite the file with the asset copy.
	 */
	private final static int DATABASE_VERSION = 5100;
	/**
	 * The same name is used for the asset to copy and for the file under getDatabasePath, so both
	 * must match.
	 */
	private static String DB_NAME = "contents.sqlite.jet";
	private static DbRQuotesHelper instance;
	/**
	 * Static and shared: getDatabase returns the connection opened by the last getInstances, and
	 * initialize clears it together with instance before reopening.
	 */
	private static SQLiteDatabase myDataBase; 
	private final Context myContext;
	/**
	 * True only while tryCopy runs; isReady reports false during that window.
	 */
	private static boolean copiando = false;
	private static boolean just_copied = false;
	private static boolean pass_onCreate = false;
	private static boolean pass_onUpgrade = false; 

	/**
	 * <p>
	 * Plantilla del enlace (<code>link</code>) a la aplicación de Facebook, 
	 * 		para poder hacer <i>deeplinking</i>. Se usa en: 
	 * 		<code>updateConfig()</code>.
	 * </p>
	 * @category DeepLinking
	 */
	private String urlFacebookApp = "http://apps.facebook.com/%@/";

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param pContext
	 */
	private DbRQuotesHelper(Context pContext, String pName, SQLiteDatabase.CursorFactory pFactory, int pVersion) {
		super(pContext, pName, pFactory, pVersion);
		this.myContext = pContext;
		Log.i(TAG, "Create or Open database : " +pName);
	}	

	/**
	 * Inicializa la BBDD si hace falta y devuelve la instancia única.
	 * @return a {@link DbRQuotesHelper} singleton instance
	 */
	public static final DbRQuotesHelper getInstance(Context ctx) { 
		initialize(ctx, DB_NAME);
		return instance; 	
	}

	/**
	 * @return System database SQLite ({@link SQLiteDatabase})
	 */
	public SQLiteDatabase getDatabase() {
		return myDataBase;
	} 

	/**
	 * Initialize the singleton instance 
	 * @param ctx
	 * @see isReady
	 */
	private static void initialize(Context ctx, String pDBName) {
		// Everything below runs once per process, while instance is null. Later calls only return
		// the existing instance.
		if (instance == null) {
			// Only existence is checked here. A stale or empty file is caught later through the
			// onCreate and onUpgrade flags.
			if(!checkDatabase(ctx, pDBName)) {
				tryCopy(ctx, pDBName);
			}
			getInstances(ctx, pDBName);

			//Si se ha pasado por onCreate u onUpgrade sin haber copiado la BBDD, hay que volver a copiarla y crear de nuevo la instancia.
			if ((!just_copied && pass_onCreate) || (!just_copied && pass_onUpgrade)) {
				instance.close();
				myDataBase = null;
				instance = null;
				just_copied = false;
				pass_onCreate = false;
				pass_onUpgrade = false;
				tryCopy(ctx, pDBName);
				getInstances(ctx, pDBName);
			} 

			// Also true after a recopy in the block above. If tryCopy failed, just_copied stays
			// false and none of these resets run.
			if (just_copied) {
				//Se ha copiado la BBDD en esta sesión: se resetea la hora de la última actualización.
				Log.i(TAG, "Reseteo de lastUpdateTime");
				UpdateHelper.getInstance().resetLastUpdateTime();

				//También se borran las notificaciones programadas.
				if (Utils.getIntAppVersionName() >= 500) {
					Log.i(TAG, "Reseteo de Notificaciones a aVeces");
					StandAloneApp.getInstance().getNotifications().deleteAlarm(StandAloneApp.getInstance().getPreferences());
					StandAloneApp.getInstance().setDefaultSettingNotificationShowed(false); //Se volverá a mostrar el aviso de la configuración por defecto.
				}
			}
		}
	}

	/**
	 * @return <code>true</code> si no se está copiando la BBDD y el fichero ya existe
	 */
	public boolean isReady() {
		// copiando is static, so a copy started by initialize makes this report not ready until it
		// ends.
		return !copiando && checkDatabase(myContext, DB_NAME);
	}
	
	/**
	 * Copia la BBDD desde los assets, marcando mientras tanto que se está copiando.
	 * @param ctx - <code>Context</code>
	 * @param pDBName - <code>String</code>
	 */
	private static void tryCopy(Context ctx, String pDBName){
		// copiando is cleared after the attempt whether or not an IOException was thrown. The
		// exception is logged, not rethrown, so initialize goes on to getInstances either way.
		copiando = true;
		try {
			copyDataBase(ctx, pDBName);
			// Set only after copyDataBase returns normally, so a failed copy never counts as
			// copied.
			just_copied = true;							
		} catch (IOException e) {
			Log.e(TAG, "Database " + pDBName + " does not exists and there is no Original Version in Asset dir: " + e.getMessage());
			Crashlytics.log(Log.ERROR, TAG, "IOException() en tryCopy()");
			Crashlytics.setBool("copiando", copiando);
			Crashlytics.setBool("just_copied", just_copied);
			Crashlytics.setBool("pass_onCreate", pass_onCreate);
			Crashlytics.setBool("pass_onUpgrade", pass_onUpgrade);
			Crashlytics.logException(e);
		}
		copiando = false;
	}

	/**
	 * Obtiene la instancia para la BBDD pasada como parámetro
	 * @param ctx - <code>Context</code>
	 * @param pDBName - <code>String</code>
	 */
	private static void getInstances(Context ctx, String pDBName) { 
		Log.i(TAG, "Try to create instance of database (" + pDBName + ")");
		instance = new DbRQuotesHelper(ctx, pDBName, null, DATABASE_VERSION); 
		// getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade, so
		// pass_onCreate and pass_onUpgrade are settled by the time this returns, and initialize
		// reads them right after.
		myDataBase = instance.getWritableDatabase();
		Log.i(TAG, "instance of database (" + pDBName + ") created !");
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed. This is done by transferring byte stream.
	 * @param pDBName
	 * @throws IOException
	 */
	private void copyDataBase(String pDBName) throws IOException{ 
		copyDataBase(myContext, pDBName);
	}
	
	/**
	 * Similar to copyDataBase(), but static: it receives the context as parameter.
	 * @param aContext - <code>Context</code> - define Where from access to the assets and resources
	 * @param pDBName - <code>String</code> - define from where go to search the local db
	 * @throws IOException
	 */
	private static void copyDataBase(Context aContext, String pDBName) throws IOException { 
		// Open your local db as the input stream 
		InputStream myInput = aContext.getAssets().open(pDBName);
		 
		// getDatabasePath is the location SQLiteOpenHelper opens for this name, so the copy lands
		// where getInstances reads it.
		File outFileName = aContext.getDatabasePath(pDBName);
		String databasePath = outFileName.getParent(); 

		Log.i(TAG, "Check if create file : " + outFileName.toString() + ", databasePath: " + databasePath);

		// On a first install the databases directory may not exist yet, and the output stream
		// could not be created without it.
		if (databasePath != null) {
			File f = new File(databasePath);
			if(!f.exists()) {  
				f.mkdirs(); 
			}
		}

		// The output stream truncates an existing file, so the previous database is fully
		// replaced, not merged.
		Log.i(TAG, "Trying to copy local DB to : " + outFileName);

		// Open the empty db as the output stream
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;

			// read returns -1 at the end of the stream, and the > 0 test stops there.
			while ((length = myInput.read(buffer))>0) {
				myOutput.write(buffer, 0, length);
			} 
			myOutput.flush(); 
		} finally {
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}
		
		Log.i(TAG, "DB ("+ pDBName +") copied!");
	}


	/**
	 * Check if the database already exists to avoid re-copying the file each time you open the application.
	 * @param pDBName
	 * @return boolean true if it exists, false if it doesn't
	 */
	public boolean checkDatabase(String pDBName) {
		return checkDatabase(myContext, pDBName);
	}
	/**
	 * Versión estática de <code>checkDatabase()</code> que recibe el contexto como argumento.
	 * @param aContext
	 * @param pDBName
	 * @return boolean true if it exists, false if it doesn't
	 */
	public static boolean checkDatabase(Context aContext, String pDBName) {                  
		// True for any existing file, even an empty or outdated one.
		File myPath = aContext.getDatabasePath(pDBName);     
		return myPath.exists();
	}

	@Override
	public synchronized void close() {
		// Closes the shared static connection before the helper's own close.
		if (getDatabase() != null)
			getDatabase().close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate, dataBase version="+db.getVersion());
		// No schema is created here; the tables come from the asset copy. The flag tells
		// initialize that the file had no version and must be replaced.
		pass_onCreate = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Sólo se marca; la nueva copia de la BBDD se hace en initialize().
		Log.i(TAG, "onUpgrade, oldVersion= "+oldVersion+", newVersion= "+newVersion);
		// This is how a new bundled database reaches installed apps. The next initialize sees this
		// flag and copies the asset over the old file, so rows written by updateBBDD are replaced
		// along with it.
		pass_onUpgrade = true;
	}  


	/** 
	* Método principal de actualización de la BBDD: configuración, quotes, answers y backgrounds.
	* @param updateResponse
	* @param isPartialUpdate
	* @return boolean
	*/
	public boolean updateBBDD(AppUpdateResponse updateResponse, boolean isPartialUpdate) { 
		Log.d("Update", "DbRQuotesHelper, updateBBDD(), isPartialUpdate="+isPartialUpdate);

		// applications must have at least one element. A null first element leaves appId null and
		// skips the config update. quotes and answers must be non-null maps, and backgrounds a
		// non-null array.
		String appId = updateResponse.applications[0] != null ? updateResponse.applications[0].applicationId : null;
		
		if (updateResponse.applications[0] != null) 
			updateConfig(updateResponse.applications[0], appId);

		// updateQuotes also rebuilds tags and users from the quotes in this response, so an update
		// without quotes leaves those tables untouched.
		if (!updateResponse.quotes.isEmpty()) 
			updateQuotes(updateResponse.quotes, appId, isPartialUpdate);

		if (!updateResponse.answers.isEmpty()) 
			updateAnswers(updateResponse.answers, appId, isPartialUpdate);

		if (updateResponse.backgrounds.length != 0) 
			updateBackgrounds(updateResponse.backgrounds);

		// Always true. Failures inside the update steps are logged, not reported here.
		return true;
	}

	/**
	 * Actualiza la información de la app en la BBDD (incorpora también 
	 * 		los datos necesarios para hacer <i>deeplinking</i>).
	 * @param mUpdateAppDetails <code>UpdateAppDetails</code> - datos a insertar
	 * @param pAppId - <code>String</code>
	 */
	private void updateConfig(UpdateAppDetails mUpdateAppDetails, String pAppId) {
		String	facebookApplicationLink = urlFacebookApp.replace("%@", mUpdateAppDetails.canvasurl);		
		ContentValues	initialValues = new ContentValues(); 
		initialValues.put("LOCALE", mUpdateAppDetails.locale);
		initialValues.put("applicationTitle", mUpdateAppDetails.applicationTitle); 
		initialValues.put("kApiKey", mUpdateAppDetails.api_key); 
		initialValues.put("kApiSecret", mUpdateAppDetails.api_secret); 
		initialValues.put("bkImageLayout", mUpdateAppDetails.imageLayout); 
		initialValues.put("APPLICATION_TYPE", mUpdateAppDetails.applicationType);
		initialValues.put("hashtag", mUpdateAppDetails.hashtag); 
		initialValues.put("ICON_SET", mUpdateAppDetails.iconSet); 
		initialValues.put("FACEBOOK_ID", mUpdateAppDetails.facebookId); 
		initialValues.put("facebookApplicationLink", facebookApplicationLink);
		initialValues.put("checkOutText", mUpdateAppDetails.action); 
		initialValues.put("THEME", mUpdateAppDetails.theme); 
		initialValues.put("BACKGROUND_SET", mUpdateAppDetails.backgroundSet); 
		initialValues.put("FRIENDLY_URL_NAME", mUpdateAppDetails.friendlyUrlName);

		// Only an existing appconfig row with this facebookApplicationId is changed; update never
		// inserts. A null pAppId becomes the text "null" through String.valueOf.
		getDatabase().update("appconfig", initialValues, "facebookApplicationId=?", new String[] { String.valueOf(pAppId) }); 
	}

	/**
	 * <p>
	 * Escribe las quotes en una tabla temporal (en bloques de hasta 101 registros por sentencia) 
	 * 		y, si se ha insertado algo, la renombra como la tabla final.
	 * 		Recoge además los tags y los contributors de las quotes para 
	 * 		<code>updateTags</code> y <code>updateUsers</code>.
	 * </p>
	 * @param mapUpdateQuotesDetails <code>Map<String, UpdateQuotesDetails></code>
	 * @param pAppId <code>String</code>
	 * @param isPartialUpdate <code>boolean</code> - si es parcial, se copian antes a la tabla temporal las quotes existentes
	 */
	private void updateQuotes(Map<String, UpdateQuotesDetails> mapUpdateQuotesDetails, String pAppId, boolean isPartialUpdate) {
		UpdateQuotesDetails mQuote = new UpdateQuotesDetails();
		ArrayList<UpdateTagsDetails> mTagsCollection = new ArrayList<UpdateTagsDetails>();
		HashMap<String, User> contributorsCollection = new HashMap<String,User>();
		String sqlInsert;

		/**
		 * Create an temp table, delete all records and insert all records from table:
		 * 		We write into a new table and, at the end, renames it to the final name.
		 */
		int contInserts = 0;
		try{
			// The temp table's schema becomes the quotes schema after the rename. The partial copy
			// lists its columns explicitly, so a column change must be made in both statements.
			getDatabase().execSQL("CREATE TABLE IF NOT EXISTS quotes_temp (APPLICATION_ID largeint, id largeint PRIMARY KEY, quote text, imageurl text, source text, author text, UPDATE_TIME numeric, VOTES_SUM numeric, VOTES_COUNT numeric, SENT_TIMES numeric, TYPE text, THUMBURL text, contributor_id largeint);");
			// Leftovers from an earlier run are removed. On a full update quotes_temp stays empty
			// here, so the final table holds only the quotes from this response. On a partial
			// update, existing quotes are kept and replaced by id.
			getDatabase().execSQL("DELETE FROM quotes_temp;");
			if (isPartialUpdate) 
				getDatabase().execSQL("INSERT INTO quotes_temp SELECT APPLICATION_ID, id, quote, imageurl, source, author, UPDATE_TIME, VOTES_SUM, VOTES_COUNT, SENT_TIMES, TYPE, THUMBURL, contributor_id FROM quotes;");
		}catch(SQLiteException ex){
			Log.w(TAG, "Error create/insert TABLE quotes_temp proceso Update BBDD.", ex);
			Crashlytics.log(Log.ERROR, TAG, "Error create/insert TABLE quotes_temp proceso Update BBDD.");
			Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
			Crashlytics.logException(ex);
		}
		
		Map.Entry<String, UpdateQuotesDetails> entryMap = null;
		Iterator<Map.Entry<String, UpdateQuotesDetails>> iterator = mapUpdateQuotesDetails.entrySet().iterator();
		while (iterator.hasNext()) { 
			mQuote.init();
			// REPLACE INTO with id as PRIMARY KEY: a quote whose id is already in quotes_temp, for
			// example from the partial copy, overwrites that row.
			sqlInsert = "REPLACE INTO 'quotes_temp' ";

			entryMap = iterator.next();
			mQuote = entryMap.getValue();
			// Skips entries with an empty applicationId or id. If none remain, mQuote becomes null
			// and no statement is run.
			while (mQuote.applicationId.length() == 0 || mQuote.id.length() == 0) {
				if (iterator.hasNext()) { 
					entryMap = iterator.next();
					mQuote = entryMap.getValue();
				} else {
					mQuote = null;
					break;
				}
			}

			if (mQuote != null) { 
				// The first SELECT names the columns with AS; the UNION SELECTs that follow supply
				// their columns by position. VOTES_SUM, VOTES_COUNT and SENT_TIMES are written as
				// 0 for every quote in the response. Values are quoted as text and converted by
				// the column affinity.
				sqlInsert += "SELECT '" + getAppIdLong(mQuote) + "' AS 'APPLICATION_ID', '" + getIdLong(mQuote) + "' AS 'id', '" + getWithoutQuotes(mQuote.text) + "' AS 'quote', '" + getWithoutQuotes(mQuote.imageUrl) + "' AS 'imageurl', '" + getWithoutQuotes(mQuote.source) + "' AS 'source', '" + getWithoutQuotes(mQuote.author) + "' AS 'author', '" + getUpdateTimeInt(mQuote) + "' AS 'UPDATE_TIME', 0 AS 'VOTES_SUM', 0 AS 'VOTES_COUNT', 0 AS 'SENT_TIMES', '" + getWithoutQuotes(mQuote.type) + "' AS 'TYPE', '" + getWithoutQuotes(mQuote.thumbUrl) + "' AS 'THUMBURL', '" + getWithoutQuotes(mQuote.contributor) + "' AS 'contributor_id' "; 
				int x;
				for(x=0; x < mQuote.tags.length ; x++) {
					UpdateTagsDetails aTag = new UpdateTagsDetails();
					aTag.application_id = mQuote.applicationId; 
					aTag.quote_id = mQuote.id; 
					aTag.tag = mQuote.tags[x];
					mTagsCollection.add(aTag);	
				}

				// Contributors are collected once per id. The first quote carrying an id decides
				// its avatar, nick, source and state.
				if (mQuote.contributor != null && !mQuote.contributor.equals("") && !contributorsCollection.containsKey(mQuote.contributor)) {
					User cont = new User();
					cont.setId(mQuote.contributor);
					cont.setAvatar(mQuote.contributorAvatar);
					cont.setNick(mQuote.contributorNick);
					cont.setSource(mQuote.contributorSource);
					cont.setState(mQuote.contributorState);

					contributorsCollection.put(mQuote.contributor, cont);
				}

				int i = 0;
				// Up to 100 more valid rows join the first one, so a statement carries at most 101
				// rows. Invalid entries consumed here do not count toward the 100. UNION also
				// drops rows that are identical in every column.
				while (i < 100 && iterator.hasNext()) { 	
					entryMap = iterator.next();
					mQuote = entryMap.getValue();  
					if (mQuote.applicationId.length() != 0 && mQuote.id.length() != 0) {
						sqlInsert += "UNION SELECT '" + getAppIdLong(mQuote) + "', '" + getIdLong(mQuote) + "', '" + getWithoutQuotes(mQuote.text) + "', '" + getWithoutQuotes(mQuote.imageUrl) + "', '" + getWithoutQuotes(mQuote.source) + "', '" + getWithoutQuotes(mQuote.author) + "', '" + getUpdateTimeInt(mQuote) + "', 0, 0, 0, '" + getWithoutQuotes(mQuote.type) + "', '" + getWithoutQuotes(mQuote.thumbUrl) + "', '" + getWithoutQuotes(mQuote.contributor) + "' ";
						i++;

						for(x=0; x < mQuote.tags.length ; x++) {
							UpdateTagsDetails aTag = new UpdateTagsDetails();
							aTag.application_id = mQuote.applicationId;
							aTag.quote_id = mQuote.id; 
							aTag.tag = mQuote.tags[x];
							mTagsCollection.add(aTag);	
						}

						if (mQuote.contributor != null && !mQuote.contributor.equals("") && !contributorsCollection.containsKey(mQuote.contributor)) {
							User cont = new User();
							cont.setId(mQuote.contributor);
							cont.setAvatar(mQuote.contributorAvatar);
							cont.setNick(mQuote.contributorNick);
							cont.setSource(mQuote.contributorSource);
							cont.setState(mQuote.contributorState);

							contributorsCollection.put(mQuote.contributor, cont);
						}
					} 
				}

				try {
					getDatabase().execSQL(sqlInsert); 
					// Counts statements, not rows. One successful batch is enough to swap the
					// tables.
					contInserts++;
				} catch (SQLiteException ex) {
					Log.w(TAG, "Error inserting record into quotes table.", ex);
					Crashlytics.log(Log.ERROR, TAG, "Error inserting record into quotes table.");
					Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
					Crashlytics.logException(ex);
				}

			}
		}

		// Tags and users are swapped into place inside these calls, before quotes itself is
		// swapped below.
		updateTags(mTagsCollection, isPartialUpdate);
		updateUsers(contributorsCollection, isPartialUpdate);
		
		/**
		 * At this point, all the records are saved in the temp table and now is the time to 
		 * 		delete the old table and rename the temp table as the next table.
		 */
		if (contInserts > 0) { 
			// Dropping quotes also drops any index or trigger defined on it. The renamed table
			// carries only what quotes_temp was created with.
			getDatabase().execSQL("DROP TABLE IF EXISTS quotes;");
			getDatabase().execSQL("ALTER TABLE quotes_temp RENAME TO quotes;");
		}else 
			getDatabase().execSQL("DROP TABLE IF EXISTS quotes_temp;");

	}
	/**
	 * Obtiene el <code>applicationId</code> de la cita pasada como 
	 * 		parámetro y lo devuelve <i>parseado</i> a tipo <code>Long</code>.
	 * @param mQuote <code>UpdateQuotesDetails</code> - cita desde la que se toma el dato
	 * @return <code>long</code> - si hay error parseando se devuelve 0
	 */
	private long getAppIdLong(UpdateQuotesDetails mQuote) {
		long value = 0;
		try {
			// Long.valueOf throws NumberFormatException for null as well as for non-numeric text,
			// so both give 0.
			value = Long.valueOf(mQuote.applicationId);
		} catch (NumberFormatException ex) {
			Log.w(TAG, "Error formatting a number, NumberFormatException ", ex); 
		}

		return value;
	}

	/**
	 * Obtiene el Id de la cita pasada como parámetro y lo devuelve <i>parseado</i> a tipo <code>Long</code>.
	 * @param mQuote <code>UpdateQuotesDetails</code> - cita desde la que se toma el dato
	 * @return <code>long</code> - si hay error parseando se devuelve 0
	 */
	private long getIdLong(UpdateQuotesDetails mQuote) {
		long value = 0;
		try {
			value = Long.valueOf(mQuote.id);
		} catch (NumberFormatException ex) { 
			Log.w(TAG, "Error formatting a number, NumberFormatException ", ex);
		}

		return value;
	}

	/**
	 * Obtiene la fecha de actualización de la cita pasada como 
	 * 		parámetro y lo devuelve <i>parseado</i> a tipo <code>Integer</code>.
	 * @param mQuote <code>UpdateQuotesDetails</code> - cita desde la que se toma el dato
	 * @return <code>int</code> - si hay error parseando se devuelve 0
	 */
	private int getUpdateTimeInt(UpdateQuotesDetails mQuote) {
		int value = 0;

		try {
			// Values above 2147483647, such as "3000000000", do not fit an int and give 0.
			value = Integer.valueOf(mQuote.updateTime);
		} catch (NumberFormatException ex) { 
			Log.w(TAG, "Error formatting a number, NumberFormatException ", ex);
		}

		return value;
	}  
	
	/**
	 * 	Get the same text but replacing every <code>'</code> by <code>''</code>, 
	 * 		without this a single simple quote would break the query.
	 * @param mStr <code>String</code> - input string
	 * @return <code>String</code>
	 */
	private String getWithoutQuotes(String mStr) {
		// Example: "it's" becomes "it''s". null is returned as is, and concatenating it into a
		// statement writes the text null.
		if (mStr == null || mStr.equals("")) 
			return mStr;
		else 
			return mStr.replaceAll("'", "''");

	}

	/**
	 *  Inserta los tags de las quotes tratadas en este proceso de update:
	 *  	antes de insertar los tags de una quote, se borran de tags_temp 
	 *  	los que ya tuviera, para que no se acumulen.
	 * @param pTagsCollection <code>ArrayList<UpdateTagsDetails></code> - colección de tags a insertar 
	 * 		(recoge todos los tags de todas las quotes pasadas en <code>updateQuotes</code>).
	 * @param isPartialUpdate <code>boolean</code> - si es parcial, se copian antes a la tabla temporal los tags existentes
	 */
	private void updateTags(ArrayList<UpdateTagsDetails> pTagsCollection, boolean isPartialUpdate) { 
		if (pTagsCollection != null && pTagsCollection.size() != 0) {
			UpdateTagsDetails thisTag = new UpdateTagsDetails();
			// Quotes whose earlier tags are already deleted in this update.
			HashSet<Long> clearedQuotes = new HashSet<Long>();
			int contInserts = 0; 
			String sqlInsert; 

			/**
			 * Create an temp table, delete all records and insert all records from table:
			 * 		We write into a new table and, at the end, renames it to the final name.
			 */
			try{
				// Tag rows have no key, so nothing is replaced on insert. Duplicates are held off
				// only by the per-quote DELETE below and by UNION within one statement.
				getDatabase().execSQL("CREATE TABLE IF NOT EXISTS tags_temp (application_id INTEGER, quote_id INTEGER, tag text);");
				getDatabase().execSQL("DELETE FROM tags_temp;");
				if (isPartialUpdate) 
					getDatabase().execSQL("INSERT INTO tags_temp SELECT application_id, quote_id, tag FROM tags;");
			}catch(SQLiteException ex){
				Log.w(TAG, "Error create/insert TABLE tags_temp proceso Update BBDD.", ex);
				Crashlytics.log(Log.ERROR, TAG, "Error create/insert TABLE tags_temp proceso Update BBDD.");
				Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
				Crashlytics.logException(ex);
			}

			Iterator<UpdateTagsDetails> iterator = pTagsCollection.iterator();
			while (iterator.hasNext()) { 
				thisTag.init();
				sqlInsert = "INSERT INTO 'tags_temp' ";

				thisTag = iterator.next();
				if (thisTag != null) {
					// A quote's earlier tags are removed from tags_temp before its first new one is
					// inserted. In a partial update, this drops the tags copied from the old table
					// for that quote; its tags inserted by an earlier batch stay.
					if (clearedQuotes.add(getLongFromString(thisTag.quote_id)))
						getDatabase().execSQL("DELETE FROM tags_temp WHERE quote_id = '" + getLongFromString(thisTag.quote_id) + "';");
					sqlInsert += "SELECT '" + getLongFromString(thisTag.application_id) + "' AS 'application_id', '" + getLongFromString(thisTag.quote_id) + "' AS 'quote_id', '" + getWithoutQuotes(thisTag.tag) + "' AS 'tag' ";

					int i = 0;
					// Same batching as quotes, at most 101 rows per statement. Entries with an
					// empty application_id or quote_id are skipped here.
					while (i < 100 && iterator.hasNext()) {  
						thisTag = iterator.next();  
						if (thisTag.application_id.length() != 0 && thisTag.quote_id.length() != 0) {
							if (clearedQuotes.add(getLongFromString(thisTag.quote_id)))
								getDatabase().execSQL("DELETE FROM tags_temp WHERE quote_id = '" + getLongFromString(thisTag.quote_id) + "';");
							sqlInsert += "UNION SELECT '" + getLongFromString(thisTag.application_id) + "', '" + getLongFromString(thisTag.quote_id) + "', '" + getWithoutQuotes(thisTag.tag) + "' ";
							i++; 
						}
					}
					try {
						getDatabase().execSQL(sqlInsert);
						contInserts++;
					} catch (SQLiteException ex) {
						Log.w(TAG, "Error inserting record into tags table.", ex);
						Crashlytics.log(Log.ERROR, TAG, "Error inserting record into tags table.");
						Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
						Crashlytics.logException(ex);
					}
				}
			} 

			/**
			 * At this point, all the records are saved in the temp table and now is the time to 
			 * 		delete the old table and rename the temp table as the next table.
			 */
			if (contInserts > 0) {
				getDatabase().execSQL("DROP TABLE IF EXISTS tags;");
				getDatabase().execSQL("ALTER TABLE tags_temp RENAME TO tags;");
			} else 
				getDatabase().execSQL("DROP TABLE IF EXISTS tags_temp;");

		}
	}

	/**
	* Método paralelo a <code>updateQuotes</code> y <code>updateTags</code> para meter los 
	* 		datos de los usuarios (contributors a cada card). Misma estrategia, en este caso 
	* 		siguiendo el dato <code>contributorsCollection</code> que recibe de <code>updateQuotes</code>.
	* @param pContributorsCollection
	* @param isPartialUpdate
	*/ 
	private void updateUsers(HashMap<String, User> pContributorsCollection, boolean isPartialUpdate) {
		if (pContributorsCollection != null && pContributorsCollection.size() != 0) {
			int contInserts = 0;
			String sqlInsert;

			/**
			 * Create an temp table, delete all records and insert all records from table:
			 * 		We write into a new table and, at the end, renames it to the final name.
			 */
			try{
				getDatabase().execSQL("CREATE TABLE IF NOT EXISTS users_temp (id INTEGER PRIMARY KEY NOT NULL, avatar TEXT, nick TEXT, state INTEGER NULL DEFAULT (-1), source TEXT);");
				getDatabase().execSQL("DELETE FROM users_temp;");
				if (isPartialUpdate) 
					getDatabase().execSQL("INSERT INTO users_temp SELECT id, avatar, nick, state, source FROM users;");
			}catch(SQLiteException ex){
				Log.w(TAG, "Error create/insert TABLE users_temp proceso Update BBDD.", ex);
				Crashlytics.log(Log.ERROR, TAG, "Error create/insert TABLE users_temp proceso Update BBDD.");
				Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
				Crashlytics.logException(ex);
			}

			Iterator<String> iterator = pContributorsCollection.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				User cont = pContributorsCollection.get(key);
				// REPLACE INTO on the id primary key: a contributor already copied from users is
				// overwritten with the data from this response. The state column's default of -1
				// never applies, because a state is always given.
				sqlInsert = "REPLACE INTO 'users_temp' ";

				if (cont != null) {
					sqlInsert += "SELECT '" + getLongFromString(cont.getId()) + "' AS 'id', '" + getWithoutQuotes(cont.getAvatar()) + "' AS 'avatar', '" + getWithoutQuotes(cont.getNick()) + "' AS 'nick', '" +  cont.getState() + "' AS 'state', '" + getWithoutQuotes(cont.getSource()) + "' AS 'source' "; 

					int i = 0;
					// Map keys are unique contributor ids, so no batch repeats an id. A statement
					// carries at most 101 rows.
					while (i < 100 && iterator.hasNext()) {  	
						String key2 = iterator.next();
						User cont2 = pContributorsCollection.get(key2);
						sqlInsert += "UNION SELECT '" + getLongFromString(cont2.getId()) + "', '" + getWithoutQuotes(cont2.getAvatar()) + "', '" + getWithoutQuotes(cont2.getNick()) + "', '" +  cont2.getState() + "', '" + getWithoutQuotes(cont2.getSource()) + "' ";
						i++;
					}
					try {
						getDatabase().execSQL(sqlInsert);
						contInserts++;
					} catch (SQLiteException ex) {
						Log.w(TAG, "Error inserting record into users table.", ex);
						Crashlytics.log(Log.ERROR, TAG, "Error inserting record into users table.");
						Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
						Crashlytics.logException(ex);
					}
				}
			}	

			/**
			 * At this point, all the records are saved in the temp table and now is the time to 
			 * 		delete the old table and rename the temp table as the next table.
			 */
			if (contInserts > 0) { 
				getDatabase().execSQL("DROP TABLE IF EXISTS users;");
				getDatabase().execSQL("ALTER TABLE users_temp RENAME TO users;");
			} else 
				getDatabase().execSQL("DROP TABLE IF EXISTS users_temp;");

		}
	}
	
	/**
	 * Método genérico, llamado desde diferentes sitios, para hacer un parse tratando excepciones de 
	 * 		un <code>String</code> a un <code>Long</code>.
	 * @param pString
	 * @return <code>long</code> - si hay error parseando se devuelve 0
	 */
	private long getLongFromString(String pString) {
		// Null and non-numeric input both give 0, so such rows are written with id 0.
		long value = 0;
		try {
			value = Long.valueOf(pString);
		} catch (NumberFormatException ex) { 
			Log.w(TAG, "Error formatting a number, NumberFormatException ", ex);
		}

		return value;
	} 

	/**
	* Método paralelo a <code>updateQuotes</code> para meter las respuestas. 
	* Misma estrategia: se recorre el mapa, se agrupan las respuestas en una sentencia 
	* 		y se insertan en una tabla temporal que al final se renombra como la tabla final.
	* @param mapUpdateAnswersDetails
	* @param pAppId
	* @param isPartialUpdate
	*/
	private void updateAnswers(Map<String, UpdateAnswersDetails> mapUpdateAnswersDetails, String pAppId, boolean isPartialUpdate) {
		UpdateAnswersDetails mAnswer = new UpdateAnswersDetails();
		String sqlInsert;

		/**
		 * Create an temp table, delete all records and insert all records from table:
		 * 		We write into a new table and, at the end, renames it to the final name.
		 */
		int contInserts = 0;
		try{
			// Same swap scheme as updateQuotes. On a full update, only the answers in this
			// response remain.
			getDatabase().execSQL("CREATE TABLE IF NOT EXISTS answers_temp (source text, imageurl text, author text, id integer PRIMARY KEY, quote text, quote_id text);");
			getDatabase().execSQL("DELETE FROM answers_temp;");
			if (isPartialUpdate) 
				getDatabase().execSQL("INSERT INTO answers_temp SELECT source, imageurl, author, id, quote, quote_id FROM answers;");
		}catch(SQLiteException ex){
			Log.w(TAG, "Error create/insert TABLE answers_temp proceso Update BBDD.", ex);
			Crashlytics.log(Log.ERROR, TAG, "Error create/insert TABLE answers_temp proceso Update BBDD.");
			Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
			Crashlytics.logException(ex);
		}

		Map.Entry<String, UpdateAnswersDetails> entryMap = null;
		Iterator<Map.Entry<String, UpdateAnswersDetails>> iterator = mapUpdateAnswersDetails.entrySet().iterator();
		while (iterator.hasNext()) {
			mAnswer.init();
			// REPLACE INTO with id as PRIMARY KEY, as for quotes: an answer whose id is already in
			// answers_temp, for example from the partial copy, overwrites that row.
			sqlInsert = "REPLACE INTO 'answers_temp' ";

			entryMap = iterator.next();
			mAnswer = entryMap.getValue();
			// Entries with an empty quoteId or id are skipped. If none remain, no statement is
			// run.
			while (mAnswer.quoteId.length() == 0 || mAnswer.id.length() == 0) {
				if (iterator.hasNext()) { 
					entryMap = iterator.next();
					mAnswer = entryMap.getValue();
				} else {
					mAnswer = null;
					break;
				}
			}

			if (mAnswer != null) {
				sqlInsert += "SELECT '" + getWithoutQuotes(mAnswer.source) + "' AS 'source', '" + getWithoutQuotes(mAnswer.imageUrl) + "' AS 'imageurl', '" + getWithoutQuotes(mAnswer.author) + "' AS 'author', '" + getIdInt(mAnswer) + "' AS 'id', '" + getWithoutQuotes(mAnswer.text) + "' AS 'quote', '" + getWithoutQuotes(mAnswer.quoteId) + "' AS 'quote_id' ";

				int i = 0;
				while (i < 100 && iterator.hasNext()) {  	
					entryMap = iterator.next();
					mAnswer = entryMap.getValue();  
					if (mAnswer.quoteId.length() != 0 && mAnswer.id.length() != 0) {
						sqlInsert += "UNION SELECT '" + getWithoutQuotes(mAnswer.source) + "', '" + getWithoutQuotes(mAnswer.imageUrl) + "', '" + getWithoutQuotes(mAnswer.author) + "', '" + getIdInt(mAnswer) + "', '" + getWithoutQuotes(mAnswer.text) + "', '" + getWithoutQuotes(mAnswer.quoteId) + "' ";
						i++; 
					}
				}

				try {
					getDatabase().execSQL(sqlInsert);
					contInserts++;
				} catch (SQLiteException ex) {
					Log.w(TAG, "Error inserting record into answers table.", ex);
					Crashlytics.log(Log.ERROR, TAG, "Error inserting record into answers table.");
					Crashlytics.setString("appId", myContext.getResources().getString(R.string.app_id_bbdd));
					Crashlytics.logException(ex);
				}
			}
		} 

		/**
		 * At this point, all the records are saved in the temp table and now is the time to 
		 * 		delete the old table and rename the temp table as the next table.
		 */
		if (contInserts > 0) {
			getDatabase().execSQL("DROP TABLE IF EXISTS answers;");
			getDatabase().execSQL("ALTER TABLE answers_temp RENAME TO answers;");
		} else 
			getDatabase().execSQL("DROP TABLE IF EXISTS answers_temp;");

	}

	/**
	 * Obtiene el Id de la respuesta pasada como parámetro y lo devuelve <i>parseado</i> a tipo <code>Int</code>.
	 * @param mAnswer <code>UpdateAnswersDetails</code> - respuesta desde la que se toma el dato
	 * @return <code>int</code> - si hay error parseando se devuelve 0
	 */
	private int getIdInt(UpdateAnswersDetails mAnswer) {
		int value = 0; 
		try {
			// Ids above 2147483647 do not fit an int and are stored as 0.
			value = Integer.valueOf(mAnswer.id);
		} catch (NumberFormatException ex) { 
			Log.w(TAG, "Error formatting a number, NumberFormatException ", ex);
		}
		return value; 
	}

	/**
	 * Método paralelo al resto de updates para meter los backgrounds
	 */
	private void updateBackgrounds(UpdateBackgroundsDetails[] mUpdateBackgroundsDetails) {
		UpdateBackgroundsDetails mBackground = new UpdateBackgroundsDetails();
		String sqlInsert;
		
		/**
		 * Create an temp table, delete all records and insert all records from table:
		 * 		We write into a new table and, at the end, renames it to the final name.
		 */
		int contInserts = 0;
		// Backgrounds are never merged with the old table. The result holds only the backgrounds
		// in this response.
		getDatabase().execSQL("CREATE TABLE IF NOT EXISTS backgrounds_temp (SET_NAME text, PATH text);");
		getDatabase().execSQL("DELETE FROM backgrounds_temp;");

		int i = 0;
		while (i < mUpdateBackgroundsDetails.length) {
			mBackground.init();
			sqlInsert = "INSERT INTO 'backgrounds_temp' ";
			mBackground = mUpdateBackgroundsDetails[i]; 
			// Skips entries with an empty setName. Past the end of the array, mBackground becomes
			// null.
			while (mBackground.setName.length() == 0) {
				i++;
				if (i >= mUpdateBackgroundsDetails.length) {
					mBackground = null;
					break;
				}
				mBackground = mUpdateBackgroundsDetails[i]; 
			}

			if (mBackground != null) {
				sqlInsert += "SELECT '" + getWithoutQuotes(mBackground.setName) + "' AS 'SET_NAME', '" + getWithoutQuotes(mBackground.path) + "' AS 'PATH' "; 

				// Up to 50 more rows join the first, so each statement carries at most 51. i
				// counts every entry read, and x counts only the valid ones.
				i++;
				int x = 0;
				while (x < 50 && i < mUpdateBackgroundsDetails.length) {
					mBackground = mUpdateBackgroundsDetails[i];
					if (mBackground.setName.length() != 0) {
						sqlInsert += "UNION SELECT '" + getWithoutQuotes(mBackground.setName) + "', '" + getWithoutQuotes(mBackground.path) + "' ";
						x++;
					}
					i++;
				}

				try {
					getDatabase().execSQL(sqlInsert);
					contInserts++;
				} catch (SQLiteException e) {
					Log.w(TAG, "Error inserting record into database.", e);
				}
			} else {
				// i is already past the end here, so this only ends the outer loop.
				i++;
			}
		} 

		/**
		 * At this point, all the records are saved in the temp table and now is the time to 
		 * 		delete the old table and rename the temp table as the next table.
		 */
		if (contInserts > 0) {
			getDatabase().execSQL("DROP TABLE IF EXISTS backgrounds;");
			getDatabase().execSQL("ALTER TABLE backgrounds_temp RENAME TO backgrounds;");
		} else 
			getDatabase().execSQL("DROP TABLE IF EXISTS backgrounds_temp;");
	}

	/**
	 * Devuelve todas las quotes de la app en orden aleatorio, 
	 * 	filtradas por autor si <code>category</code> no está vacía.
	 * @param pLoginCursor
	 * @param pApplicationId
	 * @param category
	 */
	public Cursor getRandom(Cursor pLoginCursor, String pApplicationId, String category) {
		Cursor cursor;
		
		// category must be non-null, and an empty string means no author filter. The caller owns
		// the returned cursor and must close it.
		if (category.equals("")) 
			cursor = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM()", new String[] { String.valueOf(pApplicationId) });
		else 
			cursor = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? AND author = ? ORDER BY RANDOM()", new String[] { String.valueOf(pApplicationId), category });

		Log.i(TAG, "getRandom, cursor.lenght= " + cursor.getCount());
		return cursor;
	}

	/**
	* Coge una row random
	* Devuelve sólamente la quote.
	* @param pApplicationId
	* @return
	*/
	public String getRandom(String pApplicationId) {
		String quote = "";   
		Cursor cursor = getDatabase().rawQuery("SELECT quote,* FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM() LIMIT 1", new String[] { String.valueOf(pApplicationId) }); 
		
		// LIMIT 1, so the loop runs at most once. "" is returned when the app has no quotes.
		while (cursor.moveToNext()) { 
			quote = cursor.getString(0);  
		} 

		cursor.close();
		return quote;
	}
	/**
	 * Como <code>getRandom()</code>, pero devuelve todos los datos de la quote en un array, 
	 * 		para el widget. Si la quote no tiene texto, se toma el de una de sus respuestas.
	 * @param pApplicationId
	 * @return quote, id (BD), author, source, imageUrl
	 * @see getRandom
	 */
	public String[] getWidgetRandom(String pApplicationId) {
		// All five entries stay null when the app has no quotes.
		String params[] = new String[5];    
		Cursor cursor = getDatabase().rawQuery("SELECT quote, id, author, source, imageurl FROM quotes where APPLICATION_ID = ? ORDER BY RANDOM() LIMIT 1", new String[] { String.valueOf(pApplicationId) });
		if (cursor.getCount() != 0) { 
			cursor.moveToFirst();
			params[0] = cursor.getString(0);
			params[1] = String.valueOf(cursor.getLong(1));
			params[2] = cursor.getString(2);
			params[3] = cursor.getString(3);
			params[4] = cursor.getString(4); 
		}

		// A quote with empty text takes the text of a random answer. params[1] then holds that
		// answer's quote_id, while author, source and image still come from the quote.
		if (cursor.getCount() != 0 && params[0].length() == 0) { 
			Cursor cursorDos = getDatabase().rawQuery("SELECT quote, quote_id, author, source, imageurl FROM answers WHERE quote_id = \"" + params[1] + "\" ORDER BY RANDOM() LIMIT 1", null);  
			if (cursorDos.getCount() != 0) { 
				cursorDos.moveToFirst();
				params[0] = cursorDos.getString(0);
				params[1] = cursorDos.getString(1); 
				params[2] = cursor.getString(2);
				params[3] = cursor.getString(3);
				params[4] = cursor.getString(4);  
			}
			cursorDos.close();
		}

		cursor.close();
		
		return params;
	}

	/**
	 * Obtiene el Id de Facebook de la app
	 * @param pApplicationId
	 * @return
	 */
	public String getFacebookApplicationId(String pApplicationId) {
		String facebookApplicationId = "";   
		Cursor cursor = getDatabase().rawQuery("SELECT FACEBOOK_ID FROM appconfig where facebookApplicationId = ?", new String[] { String.valueOf(pApplicationId) });

		// "" when no appconfig row matches.
		if (cursor.moveToNext()) { 
			facebookApplicationId = cursor.getString(0);   
		} 

		cursor.close();
		return facebookApplicationId;
	}
	/**
	 * Obtiene una respuesta aleatoria (texto e imagen) de la quote
	 * @param pQuoteId
	 * @return
	 */
	public String[] getQuoteAnswers(long pQuoteId) {
		String params[] = new String[2];   
		Cursor cursor = getDatabase().rawQuery("SELECT quote, imageurl FROM answers WHERE quote_id = \"" + pQuoteId + "\" ORDER BY RANDOM() LIMIT 1", null);  
		// Both entries stay null when the quote has no answers.
		while (cursor.moveToNext()) {  
			params[0] = cursor.getString(0);
			params[1] = cursor.getString(1);

			/**
			 * Si la respuesta no es una URL y no tiene imagen, 
			 * 		se toma la imagen de otra respuesta de la misma quote.
			 */
			boolean seguirLoop = true;
			if (!params[0].startsWith("http://") && params[1].length() == 0) {
				while (seguirLoop) { 
					params[1] = randomImageAnswers(pQuoteId);
					// Only answers with an image are drawn, so "" means that none of them has one.
					seguirLoop = false; 
				}
			} 
		} 

		cursor.close();
		return params;
	}
	/**
	 * Obtiene la imagen de una respuesta aleatoria de la quote, entre las que tienen imagen
	 * @param pQuoteId
	 * @return "" si ninguna la tiene
	 */
	private String randomImageAnswers(long pQuoteId) { 
		String imagen = "";   
		Cursor cursor = getDatabase().rawQuery("SELECT imageurl FROM answers WHERE quote_id = ? AND imageurl <> '' ORDER BY RANDOM() LIMIT 1", new String[] { String.valueOf(pQuoteId) });  
		while (cursor.moveToNext()) { 
			imagen = cursor.getString(0);   
		} 

		cursor.close();
		return imagen;
	} 

	/**
	 *  Obtiene los datos de configuración de la app en BBDD, por nombre de columna.
	 * @param pAppId - <code>String</code>
	 * @return <code>Map<String, String></code> - <code>null</code> si no se encuentra la app
	 */
	public Map<String, String> getConfigData(String pAppId) {
		Map<String, String> hashMap = null;
		Cursor cursor = getDatabase().rawQuery("SELECT * FROM appconfig WHERE facebookApplicationId = ?", new String[] { String.valueOf(pAppId) }); 
		// null, not an empty map, when no row matches. Every column is read as a string and keyed
		// by its column name.
		if (cursor.moveToNext()) { 
			hashMap = new HashMap<String, String>();
			for(int x=0; x < cursor.getColumnCount(); x++){
				hashMap.put(cursor.getColumnName(x), cursor.getString(x));
			} 
		}

		cursor.close();
		return hashMap;
	}  

	/**
	 * Obtiene los backgrounds del set indicado
	 * @param pSetName
	 * @return
	 */
	public ArrayList<Map<String, String>> getBackgroundsBySetName(String pSetName) {
		Cursor cursor;
		ArrayList<Map<String, String>> listOfHashs = new ArrayList<Map<String, String>>();
		Map<String, String> hashMap; 

		cursor = getDatabase().rawQuery("SELECT * FROM backgrounds WHERE SET_NAME = ?", new String[] { String.valueOf(pSetName) });  
		while (cursor.moveToNext()) {
			hashMap = new HashMap<String, String>();

			for(int x=0; x < cursor.getColumnCount(); x++){
				hashMap.put(cursor.getColumnName(x), cursor.getString(x));
			}

			listOfHashs.add(hashMap);
		}

		cursor.close();
		return listOfHashs;
	} 

	/**
	 * Obtiene las quotes de la app con los datos de sus contributors
	 * @param pAppId
	 * @return
	 */
	public ArrayList<Map<String, String>> getArticlesByAppId(String pAppId) {
		Cursor cursor;
		ArrayList<Map<String, String>> listOfHashs = new ArrayList<Map<String, String>>();
		Map<String, String> hashMap; 

		// Newest UPDATE_TIME first; quotes with the same time are ordered by id, highest first.
		cursor = getDatabase().rawQuery("SELECT * FROM quotes_with_contributors_data WHERE APPLICATION_ID = ? ORDER BY UPDATE_TIME DESC, id DESC", new String[] { String.valueOf(pAppId) });  
		while (cursor.moveToNext()) {
			hashMap = new HashMap<String, String>();

			for(int x=0; x < cursor.getColumnCount(); x++){
				hashMap.put(cursor.getColumnName(x), cursor.getString(x));
			}

			listOfHashs.add(hashMap);
		}

		cursor.close();
		return listOfHashs;
	} 
	
	/**
	 * Obtiene las respuestas de las quotes de la app
	 * @param pAppId
	 * @return
	 */
	public ArrayList<Map<String, String>> getAnswersByAppId(String pAppId) {
		Cursor cursor;
		ArrayList<Map<String, String>> listOfHashs = new ArrayList<Map<String, String>>();
		Map<String, String> hashMap;

		// The WHERE on q.APPLICATION_ID drops answers with no matching quote, so this acts as an
		// inner join.
		cursor = getDatabase().rawQuery("SELECT a.* FROM answers a LEFT JOIN quotes q ON (a.quote_id = q.id) WHERE q.APPLICATION_ID = ?", new String[] { String.valueOf(pAppId) }); 
		while (cursor.moveToNext()) {
			hashMap = new HashMap<String, String>();

			for(int x=0; x < cursor.getColumnCount(); x++){
				hashMap.put(cursor.getColumnName(x), cursor.getString(x));
			}

			listOfHashs.add(hashMap);
		}

		cursor.close();
		return listOfHashs;
	} 

	/**
	 * Obtiene los distintos tags de la app
	 * @param pAppId
	 * @return
	 */
	public ArrayList<Map<String, String>> getCollTagsByAppId(String pAppId) {
		Cursor cursor;
		ArrayList<Map<String, String>> listOfHashs = new ArrayList<Map<String, String>>();
		Map<String, String> hashMap;

		// One map per distinct tag, each holding the single key tag.
		cursor = getDatabase().rawQuery("SELECT DISTINCT tag FROM tags WHERE application_id = ?", new String[] { String.valueOf(pAppId) }); 
		while (cursor.moveToNext()) {
			hashMap = new HashMap<String, String>();

			for(int x=0; x < cursor.getColumnCount(); x++){
				hashMap.put(cursor.getColumnName(x), cursor.getString(x));
			}

			listOfHashs.add(hashMap);
		}

		cursor.close();
		return listOfHashs;
	} 
	
	/**
	 * Obtiene los tags de las quotes de la app
	 * @param pAppId
	 * @return
	 */
	public ArrayList<Map<String, String>> getTagsByAppId(String pAppId) {
		Cursor cursor;
		ArrayList<Map<String, String>> listOfHashs = new ArrayList<Map<String, String>>();
		Map<String, String> hashMap;

		// As in the answers query, tags without a matching quote are left out.
		cursor = getDatabase().rawQuery("SELECT a.* FROM tags a LEFT JOIN quotes q ON (a.quote_id = q.id) WHERE q.APPLICATION_ID = ?", new String[] { String.valueOf(pAppId) }); 
		while (cursor.moveToNext()) {
			hashMap = new HashMap<String, String>();

			for(int x=0; x < cursor.getColumnCount(); x++){
				hashMap.put(cursor.getColumnName(x), cursor.getString(x));
			}

			listOfHashs.add(hashMap);
		}

		cursor.close();
		return listOfHashs;
	} 
	
}
