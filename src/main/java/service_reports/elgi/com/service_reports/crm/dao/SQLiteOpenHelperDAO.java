/*
 * A single shared SQLiteOpenHelper whose database name, version and table-creation SQL all come
 * from string resources. getInstance creates the helper once, and getWritableData opens the
 * database, returning null if it cannot be opened. When the helper is first created, onCreate
 * builds seven tables. When the version rises, onUpgrade drops the tables and rebuilds them, which
 * discards all local data.
 */
package service_reports.elgi.com.service_reports.crm.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import service_reports.elgi.com.service_reports.R;

public class SQLiteOpenHelperDAO extends SQLiteOpenHelper {

	private static final String TAG = SQLiteOpenHelperDAO.class.getSimpleName();
	private static SQLiteOpenHelperDAO sqlHelper;
	protected Context context;
	
	/**
	 * Both fields are per-thread: each thread sees its own database slot and its own counter. The
	 * counter starts at 0 on that thread's first access.
	 */
	private static ThreadLocal<SQLiteDatabase> db = new ThreadLocal<SQLiteDatabase>();
	private static final ThreadLocal<AtomicInteger> dbRefCount = new ThreadLocal<AtomicInteger>(){
		
		protected AtomicInteger initialValue(){
			return new AtomicInteger(0);		
		}
	};
	
	/**
	 * Counts getInstance calls and wraps around. For example, at 10000 the next call makes it
	 * 10001, and the call after that sees a value above 10000 and resets it to 0.
	 */
	private static  int dbCounter = 0;
	
	/**
	 * Synchronized on the class, so only one helper is ever built. The first caller's Context is
	 * kept, and the contexts passed on later calls are not used.
	 */
	public static synchronized SQLiteOpenHelperDAO getInstance(Context context) {

		if (sqlHelper == null)
			sqlHelper = new SQLiteOpenHelperDAO(context);
		if(dbCounter > 10000)
			dbCounter = 0;
		else
			dbCounter ++;
		return sqlHelper;
	}

	public SQLiteOpenHelperDAO(Context context) {
		// The version resource is parsed with Integer.parseInt, so text that is not a number
		// throws NumberFormatException while the helper is being built.
		super(context, context.getString(R.string.db_name), null,
				Integer.parseInt(context.getString(R.string.db_version)));
		this.context = context;
	}



	/**
	 * Opens the database through the parent class. An SQLiteException is swallowed and null is
	 * returned, so every caller must check for null before use.
	 */
	public synchronized SQLiteDatabase getWritableData(){
		SQLiteDatabase writableDatabase = null;

		try{
			writableDatabase = super.getWritableDatabase();
		}catch(SQLiteException sqle){
		}

		return writableDatabase;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		// The framework calls this only when the database file is first created. The statements
		// run in this order, within the transaction that the framework opens.
		database.execSQL(context.getString(R.string.db_create_service_template_master));
		database.execSQL(context.getString(R.string.db_create_service_task_master));
		database.execSQL(context.getString(R.string.db_create_template_task_mappings));

		database.execSQL(context.getString(R.string.db_create_service_report_main));
		database.execSQL(context.getString(R.string.db_create_service_report_detail));
		database.execSQL(context.getString(R.string.db_create_service_report_allfabnos));
		database.execSQL(context.getString(R.string.db_create_customer_signature));
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the resource
		// version. Each listed table is dropped, and then onCreate recreates the schema empty.
		if (oldVersion != newVersion) {
			database.execSQL("DROP TABLE IF EXISTS tbl_service_template_master");
			database.execSQL("DROP TABLE IF EXISTS tbl_service_task_master");
			database.execSQL("DROP TABLE IF EXISTS tbl_template_task_mappings");
			database.execSQL("DROP TABLE IF EXISTS tbl_service_report_main");
			database.execSQL("DROP TABLE IF EXISTS tbl_service_report_detail");
			database.execSQL("DROP TABLE IF EXISTS tbl_service_report_allfabnos");
			database.execSQL("DROP TABLE IF EXISTS tbl_crm_template_master");
			database.execSQL("DROP TABLE IF EXISTS tbl_customer_signature");
			onCreate(database);
		}
	}


}
