/*
 * Abstract base for per-table helpers that share one SQLite file, lms_data.db, at version 1, each
 * naming its table and key column. Construction opens a writable database and stores it in db;
 * subclasses supply the select, insert, update and delete operations, and getRowCount counts the
 * table's rows.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;

import kr.ixtevio.lib.zoneplayer.data.BaseProvider;
import kr.ixtevio.lib.zoneplayer.interfaces.DBInterface;

public abstract class DBHelper extends SQLiteOpenHelper implements DBInterface
{
	Context context;
	String tableName;
	String tableKey;
	SQLiteDatabase db;
	
	public DBHelper(Context context, String tableName, String tableKey)
	{
		super(context, "lms_data.db", null, 1);
		this.context = context;
		this.tableName = tableName;
		this.tableKey = tableKey;
		// SQLiteOpenHelper runs onCreate only when the file is first created, so this direct call
		// keeps db set for every instance.
		this.onCreate(getWritableDatabase());
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		this.db = db;
	}
	
	protected int getRowCount()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		int result = 0;
		
		try
		{
			String sql = "SELECT count(*) AS cnt FROM " + tableName + "; ";
			Cursor cs = db.rawQuery(sql, null);
			// An empty cursor gives 0; a missing column throws, is caught below, and also leaves
			// 0.
			result = cs.moveToFirst() ? cs.getInt(cs.getColumnIndexOrThrow("cnt")) : 0;
			cs.close();
		}
		catch(IllegalArgumentException e)
		{
		
		}
		
		return result;
	}

	public abstract <T> void select(HashMap<String, String> con, BaseProvider.ProviderCallback<T> callback);
	public abstract <T> void select(BaseProvider.ProviderCallback<T> callback, String... conditions);
	public <T> List<T> selectSearch(HashMap<String, String> con) { return null; }
	public abstract <T> T select(int id_content);
	public abstract <T> int insert(T data);
	public abstract <T> int update(T data);
	public abstract <T> int delete(T data);
	public abstract int deleteAll();
}
