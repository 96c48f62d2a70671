/*
 * Keeps the service template master table: create loads templates from a list, findTemplateByName
 * fetches one by name, deleteTableData empties the table and getCount returns its size. Each call
 * opens the writable database from the shared SQLiteOpenHelperDAO instance, runs inside a
 * transaction and closes the database afterwards, with exceptions caught and at most printed. The
 * id read back by findTemplateByName is the list position that create stored.
 * TemplateTaskMappingSqlDAO.findTemplateTasksForTemplate matches mapping rows by that id.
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
import service_reports.elgi.com.service_reports.crm.dao.ServiceTemplateDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;

public class ServiceTemplateSqlDAO extends SQLiteOpenHelperDAO implements ServiceTemplateDAO {

    public ServiceTemplateSqlDAO( Context context) {
        super(context);
    }

    @Override
    public long create(ArrayList<ServiceTemplateDTO> serviceTemplateDTOs) {

        int size = serviceTemplateDTOs.size();
        long rowsAffected = 0;
        SQLiteDatabase sqlDb = null;

        for (int index = 0; index< size; index++) {
            try {
                sqlDb = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();

                // One transaction per row, so a failed insert is rolled back on its own and the
                // rest of the list is still written.
                sqlDb.beginTransaction();

                ServiceTemplateDTO serviceTemplateDTO = serviceTemplateDTOs.get(index);

                ContentValues extendedValues = new ContentValues();

                // Stores position plus one as id, e.g. the first template gets id 1; this id, not
                // template_id, is what mapping rows are matched against.
                extendedValues.put("id", index+1);
                extendedValues.put("template_id", serviceTemplateDTO.getTemplateId());
                extendedValues.put("template_name", serviceTemplateDTO.getTemplateName());

                // insertOrThrow returns the new row ID, so the method returns the last inserted
                // row's ID rather than a count, and 0 for an empty list.
                rowsAffected = sqlDb.insertOrThrow(context.getString(R.string.tbl_service_template_master), null, extendedValues);

                sqlDb.setTransactionSuccessful();

            } catch (SQLiteConstraintException e) {

            } catch (Exception e) {

            } finally {
                // If the insert threw, the transaction was never marked successful, so ending it
                // here rolls that row back.
                if (sqlDb != null) {
                    sqlDb.endTransaction();
                }
            }
        }
        // Closed only after the loop; with an empty list sqlDb is still null and nothing is
        // closed.
        if (sqlDb != null) {
            sqlDb.close();
        }
        return rowsAffected;
    }

    @Override
    public ServiceTemplateDTO findTemplateByName(String name) {

        // Created up front and returned even when no row matches or the query fails, so callers
        // get an object with unset fields instead of null.
        ServiceTemplateDTO serviceTemplateDTO = new ServiceTemplateDTO();
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String sqlQuery = "SELECT * FROM " + context.getString(R.string.tbl_service_template_master) + " WHERE template_name = ?";
            sqLiteDatabase = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            // String.valueOf turns a null name into the text "null", which is then matched
            // literally.
            Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{String.valueOf(name)});

            if (cursor.moveToFirst()) {
                // Each matching row overwrites the same object, so when several templates share a
                // name the last row read wins.
                do {
                    serviceTemplateDTO.setTemplateName(cursor.getString(cursor.getColumnIndex("template_name")));
                    serviceTemplateDTO.setTemplateId(cursor.getString(cursor.getColumnIndex("template_id")));
                    serviceTemplateDTO.setId(cursor.getInt(cursor.getColumnIndex("id")));

                } while (cursor.moveToNext());
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }

        return serviceTemplateDTO;
    }

    @Override
    public void deleteTableData() {
        SQLiteDatabase sqLiteDatabase = null;
        try {

            sqLiteDatabase = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            // Null where clause and arguments delete every template row.
            sqLiteDatabase.delete(context.getString(R.string.tbl_service_template_master), null, null);
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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

            // Stays 0 when opening the database or counting fails, because the exception is only
            // printed.
            rowsAffected = DatabaseUtils.queryNumEntries(sqLiteDatabase, context.getString(R.string.tbl_service_template_master));
            sqLiteDatabase.setTransactionSuccessful();

        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }

        return rowsAffected;
    }
}
