package com.norvevex.downloader.db.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.norvevex.downloader.utilities.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Table changes for database upgrades.
 */
public class DatabaseUtil {

    public enum OPERATION_TYPE {
        // Add the columns the class declares and the table lacks
        ADD
    }

    public static void upgradeTable(SQLiteDatabase db, ConnectionSource cs, Class<?> clazz,
                                    OPERATION_TYPE type) {
        if (type == OPERATION_TYPE.ADD) {
            addColumns(db, cs, clazz);
        }
    }

    private static <T> void addColumns(SQLiteDatabase db, ConnectionSource cs, Class<T> clazz) {
        try {
            DatabaseType databaseType = cs.getDatabaseType();
            // Builds the table name and the field list from the class annotations, the same
            // information ORMLite uses to create the table.
            DatabaseTableConfig<T> config = DatabaseTableConfig.fromClass(cs, clazz);
            String table = config.getTableName();
            Set<String> existing = readColumns(db, databaseType, table);
            if (existing.isEmpty()) {
                // No such table: nothing to add to, creating it is onCreate's job
                Trace.d("upgradeTable: no table " + table);
                return;
            }
            for (FieldType field : config.getFieldTypes(databaseType)) {
                // Foreign collections have no column of their own
                if (field.isForeignCollection()
                        || existing.contains(field.getColumnName().toLowerCase(Locale.US))) {
                    continue;
                }
                if (field.isId() || field.isGeneratedId()) {
                    // SQLite cannot add a primary key column to a table
                    Trace.e("upgradeTable: cannot add id column " + field.getColumnName());
                    continue;
                }
                // Resolves the column type of foreign fields
                field.configDaoInformation(cs, clazz);
                StringBuilder sql = new StringBuilder("ALTER TABLE ");
                databaseType.appendEscapedEntityName(sql, table);
                sql.append(" ADD COLUMN ");
                // One throwaway list receives all four outputs, and any extra statements
                // appendColumnArg puts there are not run.
                List<String> unused = new ArrayList<>();
                // Appends the escaped column name, its SQL type and its constraints, completing
                // one ADD COLUMN statement.
                databaseType.appendColumnArg(table, sql, field, unused, unused, unused, unused);
                Trace.d("upgradeTable: " + sql);
                try {
                    db.execSQL(sql.toString());
                } catch (android.database.SQLException e) {
                    // e.g. NOT NULL without a default; the other columns are still tried
                    Trace.e("upgradeTable: " + e.getMessage());
                }
            }
        } catch (SQLException e) {
            Trace.e("upgradeTable " + clazz.getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Lower-case column names of the table; empty when the table does not exist.
     */
    private static Set<String> readColumns(SQLiteDatabase db, DatabaseType databaseType, String table) {
        Set<String> columns = new HashSet<>();
        StringBuilder sql = new StringBuilder("PRAGMA table_info(");
        databaseType.appendEscapedEntityName(sql, table);
        sql.append(")");
        Cursor cursor = db.rawQuery(sql.toString(), null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
