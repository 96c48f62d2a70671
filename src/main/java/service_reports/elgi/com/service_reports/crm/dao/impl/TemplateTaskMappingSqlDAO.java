/*
 * Maintains the table that links templates to tasks: create stores template_id and task_id pairs
 * from a list, findTemplateTasksForTemplate returns the pairs for one template, deleteTableData
 * clears the table and getCount returns its size. Each method opens the writable database via
 * SQLiteOpenHelperDAO.getInstance(context), runs in a transaction and closes the database
 * afterwards. Exceptions are caught and at most logged. Lookups sit between
 * ServiceTemplateSqlDAO.findTemplateByName, whose id picks the template, and
 * ServiceTaskSqlDAO.findTemplateTasks, which resolves each returned task_id against the task
 * table's id.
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
import service_reports.elgi.com.service_reports.crm.dao.TemplateTaskMappingDAO;
import service_reports.elgi.com.service_reports.crm.data.ServiceTemplateDTO;
import service_reports.elgi.com.service_reports.crm.data.TemplateTaskDTO;

public class TemplateTaskMappingSqlDAO extends SQLiteOpenHelperDAO implements TemplateTaskMappingDAO {

    ArrayList<TemplateTaskDTO> templateTaskDTO;

    public TemplateTaskMappingSqlDAO( Context context) {
        super(context);
    }

    @Override
    public long create(ArrayList<TemplateTaskDTO> templateTaskDTO) {
        int size = templateTaskDTO.size();
        long rowsAffected = 0;
        SQLiteDatabase sqlDb = null;

        for (int index = 0; index< size; index++) {
            try {
                sqlDb = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();

                // A transaction per row lets one failed insert roll back without undoing rows
                // already written.
                sqlDb.beginTransaction();

                TemplateTaskDTO taskDTO = templateTaskDTO.get(index);

                ContentValues extendedValues = new ContentValues();
                // The row's own id is its list position plus one, e.g. the fifth mapping gets id
                // 5; it is separate from the template_id and task_id values it links.
                extendedValues.put("id", index+1);
                extendedValues.put("template_id", taskDTO.getTemplateId());
                extendedValues.put("task_id", taskDTO.getTaskId());

                // Holds the row ID of the last successful insert, not a count; an empty list
                // leaves it at 0.
                rowsAffected = sqlDb.insertOrThrow(context.getString(R.string.tbl_template_task_mappings), null, extendedValues);

                sqlDb.setTransactionSuccessful();

            } catch (SQLiteConstraintException e) {

            } catch (Exception e) {
                // Constraint failures are dropped silently, while any other failure is logged and
                // that row is skipped.
                Log.d("Comparison Ex ", "" +  e.toString());
            } finally {
                // A row whose insert threw was never marked successful, so ending the transaction
                // here rolls it back.
                if (sqlDb != null) {
                    sqlDb.endTransaction();
                }
            }
        }
        // Closed once after the loop; nothing is opened for an empty list, so sqlDb is still null.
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

            // Null where clause and arguments remove every mapping row.
            sqLiteDatabase.delete(context.getString(R.string.tbl_template_task_mappings), null, null);

            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {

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

            // Returns 0 if opening the database or counting fails, since the exception is
            // swallowed.
            rowsAffected = DatabaseUtils.queryNumEntries(sqLiteDatabase, context.getString(R.string.tbl_template_task_mappings));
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
    public ArrayList<TemplateTaskDTO> findTemplateTasksForTemplate(ServiceTemplateDTO serviceTemplateDTO) {

        ArrayList<TemplateTaskDTO> taskDTOs = new ArrayList<>();
        // Matches on the template's id, the position-based value ServiceTemplateSqlDAO.create
        // stored, not on its template_id; e.g. a template read back with id 4 selects mapping rows
        // whose template_id is 4.
        String templateId = String.valueOf(serviceTemplateDTO.getId());
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String sqlQuery = "SELECT * FROM " + context.getString(R.string.tbl_template_task_mappings) + " WHERE template_id = ?";
            sqLiteDatabase = SQLiteOpenHelperDAO.getInstance(context).getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            Cursor cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[]{templateId});

            // Every matching row becomes one DTO in cursor order; when nothing matches the list
            // stays empty.
            if (cursor.moveToFirst()) {
                do {

                    TemplateTaskDTO templateTaskDTO = new TemplateTaskDTO();

                    templateTaskDTO.setTemplateId(cursor.getString(cursor.getColumnIndex("template_id")));
                    templateTaskDTO.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));

                    taskDTOs.add(templateTaskDTO);

                } while (cursor.moveToNext());
            }
            cursor.close();
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            // A failure is only logged, so the caller gets whatever rows were read before it,
            // possibly none.
            Log.d("EXCEPTION 2:", e.toString());
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        }

        return taskDTOs;
    }
}
