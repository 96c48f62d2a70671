/*
 * Stores, reads and deletes service-report data in the app's SQLite database, spread over four
 * tables: main name/value rows, detail task rows, fab-number rows and customer-signature rows.
 * Table names come from string resources, read through the context field inherited from
 * SQLiteOpenHelperDAO. Every method gets a writable database from
 * SQLiteOpenHelperDAO.getInstance(context), does its work inside a transaction, ends that
 * transaction and closes the database before returning, so no open handle or state is carried from
 * one call to the next. Exceptions are caught inside each method, so callers see 0, an empty
 * string or a short or empty list instead of an error. A report in the main table is a set of rows
 * sharing one call_track_no, each holding one name_text/value_text pair; status, report date and
 * company are all looked up as such rows.
 */
package service_reports.elgi.com.service_reports.crm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.dao.SQLiteOpenHelperDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceReportDAO;
import service_reports.elgi.com.service_reports.crm.data.ReportHeaderDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceActionDTO;
import service_reports.elgi.com.service_reports.crm.data.ServiceListDTO;
import service_reports.elgi.com.service_reports.crm.data.allfabs_dto;
import service_reports.elgi.com.service_reports.crm.data.report_main_dto;
import service_reports.elgi.com.service_reports.crm.data.signature_dto;

public class ServiceReportSqlDAO extends SQLiteOpenHelperDAO implements
		ServiceReportDAO {

	/**
	 * Only hands the context to SQLiteOpenHelperDAO; every method below uses the inherited context
	 * field both to reach the helper and to resolve table names from resources.
	 */
	public ServiceReportSqlDAO(Context mContext) {
		super(mContext);
	}

	/**
	 * Method to insert records into the table
	 * 
	 * @param records
	 *            , DTO Objects
	 * @return row id of the last inserted record
	 */
	@Override
	public long createMain(ArrayList<report_main_dto> records) {
		// Stays 0 unless an insert succeeds; each success overwrites it. With three records where
		// the third breaks a constraint, the result is the row id of the second; with an empty
		// list or all inserts failing, it is 0.
		long rows = 0;
		int size = records.size();
		SQLiteDatabase database = null;
		report_main_dto record;
		ContentValues initialValues;
		// Each record gets its own transaction, so a failing record is rolled back alone and the
		// records committed before it stay in the table.
		for (int index = 0; index < size; index++) {
			try {
				// A writable database is requested again on every pass, but only the reference
				// from the last pass is closed after the loop.
				database = SQLiteOpenHelperDAO
						.getInstance(context).getWritableDatabase();
				database.beginTransaction();
				record = records.get(index);
				initialValues = new ContentValues();
				initialValues.put("call_track_no", record.getCallTrackingNum());
				initialValues.put("template_id", record.getTemplateId());
				initialValues.put("type", record.getType());
				initialValues.put("name_text", record.getNameText());
				initialValues.put("value_text", record.getValueText());
				// insertOrThrow throws on failure instead of returning -1, which is how a
				// duplicate or constraint violation reaches the SQLiteConstraintException handler.
				rows = database.insertOrThrow(
						context.getString(R.string.tbl_service_report_main),
						null, initialValues);
				// This has to run before the finally block's endTransaction; if the insert throws,
				// it is skipped and endTransaction rolls the insert back.
				database.setTransactionSuccessful();
			} catch (SQLiteConstraintException sqlConstraintExec) {
				// Constraint failures are printed, any other exception is dropped without output,
				// and in both cases the loop goes on to the next record.
				sqlConstraintExec.printStackTrace();
			} catch (Exception excepObj) {
			} finally {
				if (database != null) {
					// Commits when setTransactionSuccessful ran in this pass, and otherwise rolls
					// back.
					database.endTransaction();
				}
			}
		}
		// With an empty list the loop never runs, database stays null and nothing is opened or
		// closed. A null list throws from records.size() before any try block.
		if (database != null) {
			database.close();
		}
		return rows;
	}

	/**
	 * Method to insert records into the table
	 * 
	 * @param records
	 *            , DTO Objects
	 * @return row id of the last inserted record
	 */
	@Override
	public long createFabs(ArrayList<allfabs_dto> records) {
		// Follows the same per-record transaction pattern as createMain, but both catch blocks are
		// empty, so a failed fab insert leaves no trace except that rows keeps its earlier value.
		long rows = 0;
		int size = records.size();
		SQLiteDatabase database = null;
		allfabs_dto record;
		ContentValues initialValues;
		for (int index = 0; index < size; index++) {
			try {
				database = SQLiteOpenHelperDAO
						.getInstance(context).getWritableDatabase();
				database.beginTransaction();
				record = records.get(index);
				initialValues = new ContentValues();
				// These four columns are the same ones getAllFabNosByCallTrackNo reads back into
				// allfabs_dto.
				initialValues.put("call_track_no", record.getCallTrackNum());
				initialValues.put("fab_no", record.getFabNo());
				initialValues.put("product_subgroup",
						record.getProductSubGroup());
				initialValues.put("current_hmr", record.getCurrentHMR());
				rows = database
						.insertOrThrow(
								context.getString(R.string.tbl_service_report_allfabnos),
								null, initialValues);
				database.setTransactionSuccessful();
			} catch (SQLiteConstraintException sqlConstraintExec) {
			} catch (Exception excepObj) {
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}
		}
		if (database != null) {
			database.close();
		}
		return rows;
	}

	/**
	 * Method to insert details into a table
	 * 
	 * @param records
	 *            , DTO Objects
	 * @return row id of the last inserted record
	 */
	@Override
	public long createDetail(ArrayList<ServiceActionDTO> records) {
		// Follows the same per-record transaction pattern as createMain, except that every
		// exception, not only constraint failures, is printed before the loop moves on.
		long rows = 0;
		int size = records.size();
		SQLiteDatabase database = null;
		ServiceActionDTO record;
		ContentValues initialValues;
		for (int index = 0; index < size; index++) {
			try {
				database = SQLiteOpenHelperDAO
						.getInstance(context).getWritableDatabase();
				database.beginTransaction();
				record = records.get(index);
				initialValues = new ContentValues();
				initialValues.put("service_hdr_id",
						record.getServiceHeaderId());
				initialValues.put("call_track_no",
						record.getCallTrackNumber());
				initialValues.put("task_id", record.getTaskId());
				initialValues.put("task_name", record.getTaskName());
				initialValues.put("task_actual_text",
						record.getTaskActual());
				initialValues.put("task_response_text",
						record.getTaskResponse());
				// getServiceReportDetails reads this column back with Integer.parseInt, so the
				// stored value must read back as a decimal integer for that row to load.
				initialValues.put("task_response_spin_pos",
						record.getSpinResponsePOS());
				initialValues.put("task_replacement_date",
						record.getTaskReplacementDate());
				initialValues.put("task_validation_type",
						record.getTaskValidationType());
				initialValues.put("task_validation_range",
						record.getTaskValidationRange());
				rows = database.insertOrThrow(
						context.getString(R.string.tbl_service_report_detail),
						null, initialValues);
				database.setTransactionSuccessful();
			} catch (SQLiteConstraintException sqlConstraintExec) {
				sqlConstraintExec.printStackTrace();
			} catch (Exception excepObj) {
				excepObj.printStackTrace();
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}
		}
		if (database != null) {
			database.close();
		}
		return rows;
	}

	/**
	 * Method to delete all records from a table
	 */
	@Override
	public void deleteTableMainData() {
		// Passing null as the where clause to delete removes every row of the main table. The
		// returned row count is ignored.
		SQLiteDatabase database = null;
		try {
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			database.delete(
					context.getString(R.string.tbl_service_report_main), null,
					null);
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Removes every main-table row for one call tracking number, which is every name/value pair of
	 * that report. String.valueOf turns a null argument into the text "null", so a null call
	 * number matches only rows holding that text, never SQL NULL.
	 */
	@Override
	public void deleteTableMainDataByCallTrackNo(String callTrackNo) {
		String sqlExpr = "";
		SQLiteDatabase database = null;
		try {
			sqlExpr = "Delete from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where call_track_no = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			// The value is bound to the ? placeholder rather than joined into the SQL text.
			database.execSQL(sqlExpr,
					new Object[] { String.valueOf(callTrackNo) });
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Same as deleteTableMainDataByCallTrackNo, but applied to the fab-number table.
	 */
	@Override
	public void deleteTableFabsDataByCallTrackNo(String callTrackNo) {
		String sqlExpr = "";
		SQLiteDatabase database = null;
		try {
			sqlExpr = "Delete from "
					+ context.getString(R.string.tbl_service_report_allfabnos)
					+ " where call_track_no = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			database.execSQL(sqlExpr,
					new Object[] { String.valueOf(callTrackNo) });
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Method to delete all records from a table
	 */
	@Override
	public void deleteTableDetailData() {
		// Clears the whole detail table in one transaction; rows of every call tracking number go
		// at once.
		SQLiteDatabase database = null;
		try {
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			database.delete(
					context.getString(R.string.tbl_service_report_detail),
					null, null);
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Method to delete all records from a table
	 */
	@Override
	public void deleteTableFabsData() {
		// Clears the whole fab-number table in one transaction.
		SQLiteDatabase database = null;
		try {
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			database.delete(
					context.getString(R.string.tbl_service_report_allfabnos),
					null, null);
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Method to delete the records of a call_track_no from a table
	 */
	@Override
	public void deleteTableDetailDataByCallTrackNo(String callTrackNo) {
		// The extra space before = has no effect on the SQL; the call number is bound through the
		// placeholder, as in the other deletes.
		String sqlExpr = "";
		SQLiteDatabase database = null;
		try {
			sqlExpr = "Delete from "
					+ context.getString(R.string.tbl_service_report_detail)
					+ " where call_track_no  = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			database.execSQL(sqlExpr,
					new Object[] { String.valueOf(callTrackNo) });
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Method to get open call_track_no in Service Report Main
	 * 
	 * @return ArrayList
	 */
	@Override
	public ArrayList<String> getCallTrackNo() {
		// Returns each call number that has at least one main-table row whose value_text is
		// exactly 'open', whatever that row's name_text is. The query has no ORDER BY, so the list
		// follows SQLite's order.
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		ArrayList<String> callTrackNoArr = new ArrayList<String>();
		String callTrackNo;
		try {
			query = "select distinct call_track_no from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where value_text = 'open'";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			// The read runs inside a transaction too, so the code has the same begin,
			// mark-successful and end-in-finally shape as the writes.
			database.beginTransaction();
			cursor = database.rawQuery(query, null);
			// moveToFirst is false when nothing matches, so the method then returns the empty list
			// created above, never null.
			if (cursor.moveToFirst()) {
				do {
					callTrackNo = cursor.getString(cursor
							.getColumnIndex("call_track_no"));
					callTrackNoArr.add(callTrackNo);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return callTrackNoArr;
	}

	/**
	 * Method to get All call_track_no in Service Report Main
	 * 
	 * @return ArrayList
	 */
	@Override
	public ArrayList<String> getAllCallTrackNo() {
		// Like getCallTrackNo, but with no value_text filter, so every call number in the main
		// table appears once whatever its status.
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		ArrayList<String> callTrackNoArr = new ArrayList<String>();
		String callTrackNo;
		try {
			query = "select distinct call_track_no from "
					+ context.getString(R.string.tbl_service_report_main);
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					callTrackNo = cursor.getString(cursor
							.getColumnIndex("call_track_no"));
					callTrackNoArr.add(callTrackNo);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return callTrackNoArr;
	}

	/**
	 * Like getCallTrackNo, but matches value_text equal to 'closed'. A call number with both an
	 * 'open' and a 'closed' row shows up in both lists.
	 */
	@Override
	public ArrayList<String> getClosedCallTrackNo() {
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		ArrayList<String> callTrackNoArr = new ArrayList<String>();
		String callTrackNo;
		try {
			query = "select distinct call_track_no from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where value_text = 'closed'";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					callTrackNo = cursor.getString(cursor
							.getColumnIndex("call_track_no"));
					callTrackNoArr.add(callTrackNo);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return callTrackNoArr;
	}

	/**
	 * Method to get Service Report Main
	 * 
	 * @param call_track_no
	 * @return arraylist
	 */
	@Override
	public ArrayList<report_main_dto> getServiceReportMain(String call_track_no) {
		// Builds one report_main_dto per main-table row for the call number, so a report stored as
		// ten name/value rows comes back as ten DTOs. No rows gives an empty list.
		ArrayList<report_main_dto> record = new ArrayList<report_main_dto>();
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		report_main_dto serviceMainDTO;
		try {
			query = "select * from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where call_track_no = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			// rawQuery binds the String.valueOf form of the argument, so null is looked up as the
			// text "null".
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(call_track_no) });
			if (cursor.moveToFirst()) {
				do {
					serviceMainDTO = new report_main_dto();
					serviceMainDTO.setCallTrackingNum(cursor.getString(cursor
							.getColumnIndex("call_track_no")));
					serviceMainDTO.setTemplateId(cursor.getString(cursor
							.getColumnIndex("template_id")));
					serviceMainDTO.setType(cursor.getString(cursor
							.getColumnIndex("type")));
					serviceMainDTO.setNameText(cursor.getString(cursor
							.getColumnIndex("name_text")));
					serviceMainDTO.setValueText(cursor.getString(cursor
							.getColumnIndex("value_text")));
					record.add(serviceMainDTO);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return record;
	}

	/**
	 * Method to get Service Report Details
	 * 
	 * @param call_track_no
	 * @return array list
	 */
	@Override
	public ArrayList<ServiceActionDTO> getServiceReportDetails(
			String call_track_no) {
		// Builds one ServiceActionDTO per detail row for the call number, copying every column
		// that createDetail writes.
		ArrayList<ServiceActionDTO> record = new ArrayList<ServiceActionDTO>();
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		ServiceActionDTO serviceDetailDTO;
		try {
			query = "select * from "
					+ context.getString(R.string.tbl_service_report_detail)
					+ " where call_track_no = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(call_track_no) });
			if (cursor.moveToFirst()) {
				do {
					serviceDetailDTO = new ServiceActionDTO();
					serviceDetailDTO.setServiceHeaderId(cursor.getString(cursor
							.getColumnIndex("service_hdr_id")));
					serviceDetailDTO.setCallTrackNumber(cursor.getString(cursor
							.getColumnIndex("call_track_no")));
					serviceDetailDTO.setTaskId(cursor.getString(cursor
							.getColumnIndex("task_id")));
					serviceDetailDTO.setTaskName(cursor.getString(cursor
							.getColumnIndex("task_name")));
					serviceDetailDTO.setTaskActual(cursor.getString(cursor
							.getColumnIndex("task_actual_text")));
					serviceDetailDTO.setTaskResponse(cursor.getString(cursor
							.getColumnIndex("task_response_text")));
					// If the stored spin position is null or not a number, parseInt throws. The
					// catch below then returns only the rows built before that one.
					serviceDetailDTO.setSpinResponsePOS(Integer
							.parseInt(cursor.getString(cursor
									.getColumnIndex("task_response_spin_pos"))));
					serviceDetailDTO
							.setTaskReplacementDate(cursor.getString(cursor
									.getColumnIndex("task_replacement_date")));
					serviceDetailDTO
							.setTaskValidationType(cursor.getString(cursor
									.getColumnIndex("task_validation_type")));
					serviceDetailDTO
							.setTaskValidationRange(cursor.getString(cursor
									.getColumnIndex("task_validation_range")));

					record.add(serviceDetailDTO);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return record;
	}

	/**
	 * Method to get Service Report Lists
	 * 
	 * @return list
	 */
	public ArrayList<ServiceListDTO> getServiceList() {
		// Returns a list holding exactly one ServiceListDTO when both queries run, or an empty
		// list if an exception is thrown before record.add.
		ArrayList<ServiceListDTO> record = new ArrayList<ServiceListDTO>();
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		String reportDate = "";
		ServiceListDTO serviceListDTO;
		try {
			// Both queries look only at main-table rows whose call_track_no is the empty string,
			// picked out by their name_text.
			query = "select value_text from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where call_track_no = '' and name_text = 'elgi_reportdate'";

			String queryCompany = "select value_text from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where call_track_no = '' and name_text = 'elgi_company'";
			serviceListDTO = new ServiceListDTO();
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query, null);
			// Each row overwrites reportDate, so if two such rows exist, the value of the last one
			// the cursor returns is kept.
			if (cursor.moveToFirst()) {
				do {
					reportDate = cursor.getString(cursor
							.getColumnIndex("value_text"));
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Stays "" when no report-date row exists.
			serviceListDTO.setReportDate(reportDate);
			cursor = database.rawQuery(queryCompany, null);
			if (cursor.moveToFirst()) {
				do {
					// The customer is set only if a company row is found. Otherwise the DTO keeps
					// whatever value it was created with.
					serviceListDTO.setReportCustomer(cursor.getString(cursor
							.getColumnIndex("value_text")));
				} while (cursor.moveToNext());
			}
			cursor.close();
			// The DTO is added even when both queries find nothing.
			record.add(serviceListDTO);
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return record;
	}

	/**
	 * Looks up the elgi_reportdate row of one call number and returns its value_text. It returns
	 * "" when there is no such row or the query fails.
	 */
	@Override
	public String getServiceReportDate(String callTrackNo) {
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		String reportDate = "";
		try {
			query = "select value_text from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where call_track_no = ?"
					+ " and name_text = 'elgi_reportdate'";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(callTrackNo) });
			// Each row overwrites reportDate, so with rows "a" and "b" in that cursor order, the
			// method returns "b".
			if (cursor.moveToFirst()) {
				do {
					reportDate = cursor.getString(cursor
							.getColumnIndex("value_text"));
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return reportDate;
	}

	/**
	 * Same lookup as getServiceReportDate, but for the elgi_company row. It returns "" when there
	 * is no such row.
	 */
	@Override
	public String getServiceReportCustomer(String callTrackNo) {
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		String customerName = "";
		try {
			query = "select value_text from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where call_track_no = ?"
					+ " and name_text = 'elgi_company'";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(callTrackNo) });
			if (cursor.moveToFirst()) {
				do {
					customerName = cursor.getString(cursor
							.getColumnIndex("value_text"));
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return customerName;
	}

	/**
	 * Method to get the Main Table Size
	 * 
	 * @return long value
	 */
	@Override
	public long getCount() {
		// queryNumEntries counts rows, not reports. A single report stored as eight name/value
		// rows adds 8 to the count. The result is 0 if the table is empty or the count fails.
		long numUsers = 0;
		SQLiteDatabase database = null;
		try {
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			numUsers = DatabaseUtils.queryNumEntries(database,
					context.getString(R.string.tbl_service_report_main));
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return numUsers;
	}

	/**
	 * Method to get the Details Table Size
	 * 
	 * @return long value
	 */
	@Override
	public long getCountDetails() {
		// Counts detail rows, one per stored task row, across every call number. The result is 0
		// on failure.
		long numDetail = 0;
		SQLiteDatabase database = null;
		try {
			database = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();
			database.beginTransaction();
			numDetail = DatabaseUtils.queryNumEntries(database,
					context.getString(R.string.tbl_service_report_detail));
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return numDetail;
	}

	/**
	 * Method to get Report Header values
	 * 
	 * @param call_track_no
	 * @return arraylist
	 */
	@Override
	public ArrayList<ReportHeaderDTO> getReportHeaderForCRM(String call_track_no) {
		// Reads the same rows as getServiceReportMain but keeps only the name_text/value_text pair
		// of each, one ReportHeaderDTO per row.
		ArrayList<ReportHeaderDTO> record = new ArrayList<ReportHeaderDTO>();
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		ReportHeaderDTO editReportObj;
		try {
			query = "select * from "
					+ context.getString(R.string.tbl_service_report_main)
					+ " where call_track_no = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(call_track_no) });
			if (cursor.moveToFirst()) {
				do {
					editReportObj = new ReportHeaderDTO();
					editReportObj.setReportHeaderName(cursor.getString(cursor
							.getColumnIndex("name_text")));
					editReportObj.setReportHeaderValue(cursor.getString(cursor
							.getColumnIndex("value_text")));
					record.add(editReportObj);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return record;
	}

	/**
	 * Method to get Fabnos Details
	 * 
	 * @param callTrackNo
	 * @return called record
	 */
	@Override
	public ArrayList<allfabs_dto> getAllFabNosByCallTrackNo(
			String callTrackNo) {
		// Returns one allfabs_dto per fab row stored for the call number, or an empty list when
		// there are none.
		ArrayList<allfabs_dto> record = new ArrayList<allfabs_dto>();
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		allfabs_dto serviceCRMObj;
		try {
			query = "select * from "
					+ context.getString(R.string.tbl_service_report_allfabnos)
					+ " where call_track_no = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(callTrackNo) });
			if (cursor.moveToFirst()) {
				do {
					serviceCRMObj = new allfabs_dto();
					serviceCRMObj.setCallTrackNum(cursor.getString(cursor
							.getColumnIndex("call_track_no")));
					serviceCRMObj.setFabNo(cursor.getString(cursor
							.getColumnIndex("fab_no")));
					serviceCRMObj.setProductSubGroup(cursor.getString(cursor
							.getColumnIndex("product_subgroup")));
					serviceCRMObj.setCurrentHMR(cursor.getString(cursor
							.getColumnIndex("current_hmr")));
					record.add(serviceCRMObj);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return record;
	}

	/**
	 * Inserts signature rows with the same per-record transaction pattern as createMain.
	 * Constraint failures are printed, other exceptions are dropped, and the result is the row id
	 * of the last successful insert, or 0.
	 */
	@Override
	public long createSignature(ArrayList<signature_dto> records) {
		long rows = 0;
		int size = records.size();
		SQLiteDatabase database = null;
		signature_dto record;
		ContentValues initialValues;
		for (int index = 0; index < size; index++) {
			try {
				database = SQLiteOpenHelperDAO
						.getInstance(context).getWritableDatabase();
				database.beginTransaction();
				record = records.get(index);
				initialValues = new ContentValues();
				initialValues.put("call_track_no", record.getCallTrackNum());
				initialValues
						.put("service_report_id", record.getServiceReportId());
				initialValues.put("customer_signature",
						record.getServiceReportSignature());
				// call_track_no, service_report_id and customer_signature are stored side by side.
				// getServiceReportSignature later finds rows by service_report_id, not by
				// call_track_no.
				rows = database
						.insertOrThrow(
								context.getString(R.string.tbl_customer_signature),
								null, initialValues);
				database.setTransactionSuccessful();
			} catch (SQLiteConstraintException sqlConstraintExec) {
				sqlConstraintExec.printStackTrace();
			} catch (Exception excepObj) {
			} finally {
				if (database != null) {
					database.endTransaction();
				}
			}
		}
		if (database != null) {
			database.close();
		}
		return rows;
	}

	/**
	 * Clears the whole signature table; delete's row count is not returned.
	 */
	@Override
	public void deleteTableSignature() {
		SQLiteDatabase database = null;
		try {
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			database.delete(
					context.getString(R.string.tbl_customer_signature), null,
					null);
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}

	}

	/**
	 * Deletes signature rows by their call_track_no column, unlike getServiceReportSignature,
	 * which looks them up by service_report_id.
	 */
	@Override
	public void deleteTableSignatureDataCallTrackNo(String call_track_no) {
		String sqlExpr = "";
		SQLiteDatabase database = null;
		try {
			sqlExpr = "Delete from "
					+ context.getString(R.string.tbl_customer_signature)
					+ " where call_track_no = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			database.execSQL(sqlExpr,
					new Object[] { String.valueOf(call_track_no) });
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * The argument is compared with the service_report_id column even though its name is
	 * call_track_no. Each match yields a signature_dto holding only the report id and the
	 * signature; the call number is not copied.
	 */
	@Override
	public ArrayList<signature_dto> getServiceReportSignature(
			String call_track_no) {
		ArrayList<signature_dto> record = new ArrayList<signature_dto>();
		String query = "";
		Cursor cursor;
		SQLiteDatabase database = null;
		signature_dto serviceReportObj;
		try {
			query = "select * from "
					+ context.getString(R.string.tbl_customer_signature)
					+ " where service_report_id = ?";
			database = SQLiteOpenHelperDAO.getInstance(
					context).getWritableDatabase();
			database.beginTransaction();
			cursor = database.rawQuery(query,
					new String[] { String.valueOf(call_track_no) });
			if (cursor.moveToFirst()) {
				do {
					serviceReportObj = new signature_dto();
					serviceReportObj.setServiceReportId(cursor.getString(cursor
							.getColumnIndex("service_report_id")));
					serviceReportObj.setServiceReportSignature(cursor
							.getString(cursor
									.getColumnIndex("customer_signature")));
					record.add(serviceReportObj);
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception excepObj) {
			excepObj.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return record;
	}
}
