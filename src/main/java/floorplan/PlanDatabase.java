/*
 * Keeps plans, floors and rooms in a local SQLite database and converts between their rows and
 * Plan, Floor and Room objects. One shared helper comes from getInstance. Each insert, delete,
 * query and update opens the database, runs its statements and closes it again through
 * try-with-resources. Objects become ContentValues through the ...ToValues methods on the way in
 * and are rebuilt by the cursorTo... methods on the way out. Rows are linked only by plan_id and
 * floor_id columns with no foreign keys, so the delete methods remove dependent floors and rooms
 * themselves.
 */
package floorplan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.icu.text.SimpleDateFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlanDatabase extends SQLiteOpenHelper {
    /**
     * The one shared helper, created on the first getInstance call and reused after that.
     */
    public static PlanDatabase instance;

    /**
     * Builds the helper only while instance is still null, checking again inside a lock on the
     * class. After that the context argument of later calls is ignored and the same object is
     * returned.
     */
    public static PlanDatabase getInstance(Context context){
        if (instance==null) {
            synchronized (PlanDatabase.class) {
                if (instance == null)
                    instance = new PlanDatabase(context);
            }
        }
        return instance;
    }

    /**
     * Insert floor to database
     * @param floor Floor object
     * @return Record ID
     */
    public int insertFloor(Floor floor){
        // Stays 0 if opening the database or the insert throws. SQLiteDatabase.insert itself
        // returns -1 when it fails without throwing, and its long row id is narrowed to int.
        int ret=0;
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                ret=(int)db.insert("floors",null,floorToValues(floor));}
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Insert plan to database
     * @param plan Plan object
     * @return Record ID
     */
    public int insertPlan(Plan plan){
        int ret=0;
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                ret=(int)db.insert("plans",null,planToValues(plan));}
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Insert room to database
     * @param room Room object
     * @return Record ID
     */
    public int insertRoom(Room room){
        int ret=0;
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                ret=(int)db.insert("rooms",null,roomToValues(room));}
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Delete floor from database
     * @param id Floor ID
     */
    public void deleteFloor(int id){
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.delete("floors","id = ? ",
                        new String[]{String.valueOf(id)});
                // Rooms point at floors only through floor_id, so they are removed by hand after
                // the floor row. Rooms on other floors of the same plan are untouched.
                deleteRoomsByFloorId(id);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes every floor row of the plan but not their rooms; deletePlan pairs it with
     * deleteRoomsByPlanId.
     */
    public final void deleteFloorsByPlanId(int planId){
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.delete("floors","plan_id = ? ",
                        new String[]{String.valueOf(planId)});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Delete plan from database
     * @param id Plan ID
     */
    public void deletePlan(int id){
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.delete("plans","id = ? ",new String[]{String.valueOf(id)});
                // After the plan row, floors and rooms are cleared by plan_id. Rooms are matched
                // on their own plan_id column, not through their floor.
                deleteFloorsByPlanId(id);
                deleteRoomsByPlanId(id);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Delete room from database
     * @param id Room ID
     */
    public void deleteRoom(int id){
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.delete("rooms","id = ? ",new String[]{String.valueOf(id)});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public final void deleteRoomsByFloorId(int floorId){
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.delete("rooms","floor_id = ? ",
                        new String[]{String.valueOf(floorId)});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Deletes by the plan_id stored on each room row, not by way of the floors table.
     */
    public final void deleteRoomsByPlanId(int planId){
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.delete("rooms","plan_id = ? ",
                        new String[]{String.valueOf(planId)});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public Floor getFloor(int id){
        // Returns null when no row has this id or when the query throws.
        Floor ret=null;
        try{
            try(SQLiteDatabase db=getReadableDatabase()){
                try(Cursor cursor=db.query("floors",null,
                        "id = ? ",new String[]{String.valueOf(id)},
                        null,null,null)){
                    if (cursor!=null)
                        if (cursor.moveToFirst())
                            ret=cursorToFloor(cursor);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Finds a floor by its number within one plan. The schema does not make plan_id and number
     * unique and the query has no ORDER BY, so with several matches the row returned is whichever
     * SQLite yields first.
     */
    public Floor getFloorByNumber(int planId,int number){
        Floor ret=null;
        try{
            try(SQLiteDatabase db=getReadableDatabase()){
                try(Cursor cursor=db.query("floors",null,
                        "plan_id = ? AND number = ? ",
                        new String[]{String.valueOf(planId),String.valueOf(number)},
                        null,null,null)){
                    if (cursor!=null)
                        if (cursor.moveToFirst())
                            ret=cursorToFloor(cursor);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    public Plan getPlan(int id){
        Plan ret=null;
        try{
            try(SQLiteDatabase db=getReadableDatabase()){
                try(Cursor cursor=db.query("plans",null,"id = ? ",
                        new String[]{String.valueOf(id)},null,null,null)){
                    if (cursor!=null)
                        if (cursor.moveToFirst())
                            ret=cursorToPlan(cursor);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Lists the plan's floors newest first: AUTOINCREMENT ids only grow, so id DESC puts the last
     * inserted floor at index 0. If an exception hits mid-loop, the floors read so far are still
     * returned.
     */
    public List<Floor> getFloorsByPlanId(int planId){
        List<Floor> ret=new ArrayList<>();
        try{
            try(SQLiteDatabase db=getReadableDatabase()){
                try(Cursor cursor=db.query("floors",null,
                        "plan_id = ? ",new String[]{String.valueOf(planId)},
                        null,null,"id DESC ")){
                    if (cursor!=null){
                        // moveToFirst is false on an empty result, which leaves the list empty
                        // instead of reading a row that is not there.
                        if (cursor.moveToFirst())
                            do ret.add(cursorToFloor(cursor));
                            while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Gives the same newest-first order as getFloorsByPlanId, over all plans.
     */
    public List<Plan> getAllPlans(){
        List<Plan> ret=new ArrayList<>();
        try{
            try(SQLiteDatabase db=getReadableDatabase()){
                try(Cursor cursor=db.query("plans",null,null,null,
                        null,null,"id DESC ")){
                    if (cursor!=null){
                        if (cursor.moveToFirst())
                            do ret.add(cursorToPlan(cursor));
                            while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Runs when the database file is first created. The date column holds the string made by
     * planToValues, and rooms keep position and rotation as FLOAT. Every column name here must
     * match the strings used in the ...ToValues and cursorTo... methods.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //Plan table
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS plans("+
                "id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "name VARCHAR(128),"+
                "date DATETIME,"+
                "country VARCHAR(32),"+
                "state VARCHAR(32),"+
                "city VARCHAR(32),"+
                "street VARCHAR(128),"+
                "zip VARCHAR(32));");

        //Floor table
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS floors("+
                "id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "plan_id INTEGER,"+
                "number INTEGER);");

        //Room table
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS rooms("+
                "id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "plan_id INTEGER,"+
                "floor_id INTEGER,"+
                "type INTEGER,"+
                "x FLOAT,"+
                "y FLOAT,"+
                "rotate FLOAT,"+
                "data TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Get list of rooms by floor id
     * @param floorId Floor id
     * @return List of rooms
     */
    public List<Room> getRoomsByFloorId(int floorId){
        // Rooms come newest first by id. An empty list means either no rooms or a failed query.
        List<Room> ret=new ArrayList<>();
        try{
            try(SQLiteDatabase db=getReadableDatabase()){
                try(Cursor cursor=db.query("rooms",null,
                        "floor_id = ? ",new String[]{String.valueOf(floorId)},
                        null,null,"id DESC ")){
                    if (cursor!=null){
                        if (cursor.moveToFirst())
                            do ret.add(cursorToRoom(cursor));
                            while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Leaves out id so that the insert lets SQLite assign a fresh key.
     */
    public final ContentValues floorToValues(Floor floor){
        ContentValues values=new ContentValues();
        values.put("plan_id",floor.getPlanId());
        values.put("number",floor.getNumber());
        return values;
    }

    /**
     * Also omits id; updatePlan uses these values for the new column contents and matches the row
     * by id separately.
     */
    public final ContentValues planToValues(Plan plan){
        ContentValues values=new ContentValues();
        values.put("name",plan.getName());
        // Uses the same pattern and default locale as cursorToPlan, so a saved date parses back.
        // Both also use the default time zone, which must stay the same between save and load for
        // the time to come back unchanged.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        values.put("date",sdf.format(plan.getDate()));
        values.put("country",plan.getCountry());
        values.put("state",plan.getState());
        values.put("city",plan.getCity());
        values.put("street",plan.getStreet());
        values.put("zip",plan.getZip());
        return values;
    }

    /**
     * Copies every Room field except id; updateRoom reuses it to overwrite all columns of the row.
     */
    public final ContentValues roomToValues(Room room){
        ContentValues values=new ContentValues();
        values.put("plan_id",room.getPlanId());
        values.put("floor_id",room.getFloorId());
        values.put("type",room.getType());
        values.put("x",room.getX());
        values.put("y",room.getY());
        values.put("rotate",room.getRotate());
        values.put("data",room.getData());
        return values;
    }

    /**
     * Reads columns by name, so it works with the all-column queries here whatever the column
     * order. A name missing from the result gives index -1.
     */
    public final Floor cursorToFloor(Cursor cursor){
        Floor ret=new Floor();
        ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
        ret.setPlanId(cursor.getInt(cursor.getColumnIndex("plan_id")));
        ret.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        return ret;
    }

    public final Plan cursorToPlan(Cursor cursor){
        Plan ret=new Plan();
        ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
        ret.setName(cursor.getString(cursor.getColumnIndex("name")));
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        // A date string that fails to parse is ignored and the plan keeps a null date, so callers
        // must allow for that.
        try{
            ret.setDate(sdf.parse(cursor.getString(cursor.getColumnIndex("date"))));}
        catch (ParseException ex){}
        ret.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        ret.setState(cursor.getString(cursor.getColumnIndex("state")));
        ret.setCity(cursor.getString(cursor.getColumnIndex("city")));
        ret.setStreet(cursor.getString(cursor.getColumnIndex("street")));
        ret.setZip(cursor.getString(cursor.getColumnIndex("zip")));
        return ret;
    }

    /**
     * Rebuilds a Room from the row the cursor is on; callers position the cursor first with
     * moveToFirst and moveToNext.
     */
    public final Room cursorToRoom(Cursor cursor){
        Room ret=new Room();
        ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
        ret.setPlanId(cursor.getInt(cursor.getColumnIndex("plan_id")));
        ret.setFloorId(cursor.getInt(cursor.getColumnIndex("floor_id")));
        ret.setType(cursor.getInt(cursor.getColumnIndex("type")));
        ret.setX(cursor.getFloat(cursor.getColumnIndex("x")));
        ret.setY(cursor.getFloat(cursor.getColumnIndex("y")));
        ret.setRotate(cursor.getFloat(cursor.getColumnIndex("rotate")));
        ret.setData(cursor.getString(cursor.getColumnIndex("data")));
        return ret;
    }

    /**
     * Update plan
     * @param plan Plan
     */
    public void updatePlan(Plan plan){
        // Matches the row by plan.getId() and rewrites every other column. If no row has that id,
        // nothing changes and no error is reported.
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.update("plans",planToValues(plan),"id = ? ",
                        new String[]{String.valueOf(plan.getId())});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Update room
     * @param room Room
     */
    public void updateRoom(Room room){
        // Works like updatePlan for a room row: every column but id is overwritten, and an unknown
        // id changes nothing.
        try{
            try(SQLiteDatabase db=getWritableDatabase()){
                db.update("rooms",roomToValues(room),"id = ? ",
                        new String[]{String.valueOf(room.getId())});
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Names the database file and sets schema version 1; SQLiteOpenHelper calls onCreate the first
     * time the file has to be created.
     */
    public PlanDatabase(Context context){
        super(context, "arrimone",null,1);
    }
}
