/*
 * Reads and writes the service task master table, whose name comes from a string resource, through
 * the shared helper from SQLiteOpenHelperDAO.getInstance(context). create fills the table from a
 * list, deleteTableData empties it and getCount reports its size. findTemplateTasks turns
 * template-task mapping rows into task DTOs by matching each mapping's task id against this
 * table's id column. Each method opens the writable database, works inside a transaction and
 * closes the database at the end, catching exceptions and at most logging them. Callers therefore
 * see a failure only as a zero, a missing row or a shorter list.
 */
package service_reports.elgi.com.service_reports.crm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import service_reports.elgi.com.service_reports.R;
import service_reports.elgi.com.service_reports.crm.dao.SQLiteOpenHelperDAO;
import service_reports.elgi.com.service_reports.crm.dao.ServiceTaskDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTaskDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;

/**
 * data access object implementation for service task table
 */
public class ServiceTaskSqlDAO extends SQLiteOpenHelperDAO implements ServiceTaskDAO {

    /**
     * Hands the context to SQLiteOpenHelperDAO; the methods use it as the inherited context field
     * for getInstance and for the table-name string.
     */
    public ServiceTaskSqlDAO( Context context) {
        super(context);
    }

    /*insert service tasks in DB*/
    @Override
    public long create(ArrayList<ServiceTaskDTO> dto) {

        int size = dto.size();
        long rowsAffected = 0;
        SQLiteDatabase sqlDb = null;

        for (int index = 0; index< size; index++){
            try{
                sqlDb = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();

                // Each row gets its own transaction, so a row that fails rolls back alone while
                // rows inserted before it stay committed.
                sqlDb.beginTransaction();

                ServiceTaskDTO taskDTO = dto.get(index);

                ContentValues extendedValues = new ContentValues();
                // The id column is the list position plus one, e.g. the third DTO is stored with
                // id 3; findTemplateTasks looks tasks up by this value, not by task_id.
                extendedValues.put("id", index+1);
                extendedValues.put("task_id", taskDTO.getTaskId());
                extendedValues.put("task_name", taskDTO.getTaskName());

                // insertOrThrow returns the new row ID, so the method returns the ID of the last
                // row inserted, not a count; a row that throws keeps the earlier value, and an
                // empty list returns 0.
                rowsAffected = sqlDb.insertOrThrow(context.getString(R.string.tbl_service_task_master), null, extendedValues);

                sqlDb.setTransactionSuccessful();

            } catch (SQLiteConstraintException e) {

            } catch (Exception e) {

            } finally {
                // When an insert throws, setTransactionSuccessful is skipped, so ending the
                // transaction here discards that row before the loop moves on.
                if (sqlDb != null) {
                    sqlDb.endTransaction();
                }
            }
        }
        // Closed once after the loop; with an empty list sqlDb stays null and nothing is opened or
        // closed.
        if (sqlDb != null) {
            sqlDb.close();
        }
        return rowsAffected;
    }

    @Override
    public void deleteTableData() {

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            // A null where clause and null arguments remove every row of the table.
            sqLiteDatabase.delete(context.getString(R.string.tbl_service_task_master), null, null);

            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {

        }finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }
    }


    @Override
    public long getCount() {

        long rowsAffected = 0;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            // If opening the database or counting fails, rowsAffected stays 0 and that is what the
            // caller gets.
            rowsAffected = DatabaseUtils.queryNumEntries(sqLiteDatabase, context.getString(R.string.tbl_service_task_master));
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {

        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }

        return rowsAffected;
    }

    @Override
    public ArrayList<ServiceTaskDTO> findTemplateTasks(ArrayList<TemplateTaskDTO> templateTaskDTO) {

        ArrayList<ServiceTaskDTO> serviceTaskDTOs = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = null;

        try {

            sqLiteDatabase = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();
            sqLiteDatabase.beginTransaction();


            // Mapping rows are looked up one at a time in list order, so the result follows the
            // input order, a task id with no match adds nothing and a repeated id adds the task
            // twice; e.g. mappings with task ids 3 and 5 give the tasks create stored at positions
            // 3 and 5.
            for (int i = 0; i < templateTaskDTO.size();i++) {

                String sqlQuery = "SELECT * FROM " + context.getString(R.string.tbl_service_task_master) + " WHERE id = ?";
                Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(templateTaskDTO.get(i).getTaskId())});

                if (cursor.moveToFirst()) {
                    do {

                        ServiceTaskDTO taskDTO = new ServiceTaskDTO();

                        taskDTO.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));
                        taskDTO.setTaskName(cursor.getString(cursor.getColumnIndex("task_name")));

                        serviceTaskDTOs.add(taskDTO);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            // On failure the list built so far is returned, so an error partway through gives a
            // partial result.
            Log.d("EXCEPTION 3:", e.toString());
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }

        return serviceTaskDTOs;
    }
}
