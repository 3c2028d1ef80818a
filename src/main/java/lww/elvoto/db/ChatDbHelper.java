/*
 * Creates and upgrades the local chat database. A fresh install runs only onCreate, which creates
 * nine tables with CREATE TABLE IF NOT EXISTS. An upgrade runs three steps that must stay in
 * order. First, renameOldTables moves each changed table to a name ending in _tmp. Next, onCreate
 * builds the new layouts under the original names. Last, migrateTables copies the rows back and
 * drops each _tmp table. The rename and copy steps both pick what to touch from oldVersion and
 * from tableExists.
 */
package lww.elvoto.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lww.elvoto.datamodel.UserSession;
import app.elvoto.utils.LogUtils;

class ChatDbHelper extends SQLiteOpenHelper {
    final ChatDatabase owner;

    public ChatDbHelper(ChatDatabase chatDatabase, Context context, String name, int version) {
        super(context, name, null, version);
        owner = chatDatabase;
    }

    /**
     * The version checks are independent, so an old database passes through every block above its
     * version. A table renamed by an earlier block no longer exists under its old name, so later
     * renames of it do nothing. For example, from version 3 the oldVersion<4 block renames
     * singlechat and circle_notice, and the oldVersion<5 and oldVersion<6 checks then find
     * neither.
     */
    private void renameOldTables(SQLiteDatabase db,int oldVersion) {
        if(oldVersion<3&&tableExists(db,"friends")){
            db.execSQL("alter table friends rename to friends_tmp");
        }
        if(oldVersion<4){
            if(tableExists(db,"singlechat")){
                db.execSQL("alter table singlechat rename to singlechat_tmp");
            }
            if(tableExists(db,"circle_notice")){
                db.execSQL("alter table circle_notice rename to circle_notice_tmp");
            }
            if(tableExists(db,"cir_group_msg")){
                db.execSQL("alter table cir_group_msg rename to cir_group_msg_tmp");
            }
        }
        if(oldVersion<5){
            if(tableExists(db,"circle_notice")){
                db.execSQL("alter table circle_notice rename to circle_notice_tmp");
            }
            if(tableExists(db,"circle_member_invite")){
                db.execSQL("alter table circle_member_invite rename to circle_member_invite_tmp");
            }
            if(tableExists(db,"friend_add_apply")){
                db.execSQL("alter table friend_add_apply rename to friend_add_apply_tmp");
            }
        }
        if(oldVersion<6){
            if(tableExists(db,"singlechat")){
                db.execSQL("alter table singlechat rename to singlechat_tmp");
            }
            if(tableExists(db,"chat_dialog")){
                db.execSQL("alter table chat_dialog rename to chat_dialog_tmp");
            }
        }
    }

    /**
     * Counts sqlite_master rows that have type table and the trimmed name, and returns true only
     * if the count is above zero. A null name, an empty cursor or a query error all give false; a
     * query error is only logged.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor cursor = null;
        boolean isCreate =false;
        try {
            if (tableName != null) {
                cursor = db.rawQuery(
                        "select count(*) from Sqlite_master  where type ='table' and name =?",
                        new String[]{tableName.trim()});
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        cursor.close();
                        isCreate = true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log("DbHelper", "check table exits failed: "
                    + e.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return isCreate;
    }
    /**
     * Runs after onCreate, so each target table already has its new layout. Each block copies rows
     * with INSERT ... SELECT, listing source columns in the target's column order and filling new
     * columns with constants. Nothing here catches errors, so a failing copy throws before its
     * drop.
     */
    private void migrateTables(SQLiteDatabase db,int oldVersion){
        String sql;
        if(oldVersion<3&&tableExists(db,"friends_tmp")){
            // The new friends table adds pinyin; the insert names only six columns, so pinyin is
            // null in copied rows.
            String TEMP_LINES_COLUM = "mid,avatar,nick_name,signa_ture,user_id,user_name";
            sql = "insert into " + "friends" + "(" + TEMP_LINES_COLUM + ")"
                    + " select " + TEMP_LINES_COLUM + " from " + "friends" + "_tmp";
            db.execSQL(sql);
            db.execSQL("DROP TABLE IF EXISTS " + "friends" + "_tmp");
        }
        if(oldVersion<4){
            if (tableExists(db,"singlechat_tmp")) {
                // Fills the sixteen singlechat columns in order: id becomes 0, nickname and avatar
                // become empty, and to_nickname and to_avatar take the session's nickname and
                // avatar. circle_id becomes '1', circle_name empty and issend 1, and the rest come
                // from the old table. String.valueOf turns a null session value into the text
                // null.
                String TEMP_USERINFO_COLUM = "0,"+"me,friend,'',''," + DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.getInstance().nickName)) + "," +
                        DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.getInstance().avatar)) + ",'1','',message,type,url,datetime,flag,timelong,1";
                sql = "insert into singlechat select" + " " + TEMP_USERINFO_COLUM
                        + " from " + "singlechat" + "_tmp";
                db.execSQL(sql);

                db.execSQL("DROP TABLE IF EXISTS " + "singlechat" + "_tmp");
            }
            if (tableExists(db,"circle_notice_tmp")) {
                // The last value is the current time in milliseconds, read once when the string is
                // built, so every copied row gets the same add_time; the two import_circle columns
                // are left empty.
                String TEMP_LINES_COLUM = "user_id,message,nick_name,circle_id,user_avater,type,circle_name,isAgreed,news_pic,news_text,'',''," + System.currentTimeMillis();
                sql = "insert into circle_notice" + " select " + TEMP_LINES_COLUM
                        +  " from " + "circle_notice" + "_tmp";
                db.execSQL(sql);

                db.execSQL("DROP TABLE IF EXISTS " + "circle_notice" + "_tmp");
            }
            if (tableExists(db,"cir_group_msg_tmp")) {
                // Five old columns plus an empty import_circle_id and import_circle_name make up
                // the seven new columns.
                String TEMP_LINES_COLUM = "circle_id,circle_name,circle_path,circle_msg,type,'',''";
                sql = "insert into cir_group_msg" + " select " + TEMP_LINES_COLUM
                        +  " from " + "cir_group_msg" + "_tmp";
                db.execSQL(sql);

                db.execSQL("DROP TABLE IF EXISTS " + "cir_group_msg" + "_tmp");
            }
        }
        if(oldVersion<5){
            // True only when the oldVersion<5 rename step renamed circle_notice. From version 3 or
            // lower, the oldVersion<4 block above has already copied and dropped
            // circle_notice_tmp.
            if (tableExists(db,"circle_notice_tmp")) {
                String TEMP_LINES_COLUM = "user_id,message,nick_name,circle_id,user_avater,type,circle_name,isAgreed,news_pic,news_text,import_circle_id,import_circle_name,"+System.currentTimeMillis();
                sql = "insert into circle_notice"  +" select " + TEMP_LINES_COLUM
                        +  " from " + "circle_notice" + "_tmp";
                db.execSQL(sql);

                db.execSQL("DROP TABLE IF EXISTS " + "circle_notice" + "_tmp");
            }
            if (tableExists(db,"circle_member_invite_tmp")) {
                // The trailing 0 fills the new isAgreed column, as it does for friend_add_apply
                // below.
                String TEMP_LINES_COLUM = "add_time,add_user_avater,add_user_id,add_user_nickname,circle_id,circle_name,0";
                sql = "insert into circle_member_invite" + " select " + TEMP_LINES_COLUM
                        +  " from " + "circle_member_invite" + "_tmp";
                db.execSQL(sql);

                db.execSQL("DROP TABLE IF EXISTS " + "circle_member_invite" + "_tmp");
            }
            if (tableExists(db,"friend_add_apply_tmp")) {
                String TEMP_LINES_COLUM = "add_time,add_user_avater,add_user_id,add_user_nickname,comefrom,reslut,verift_message,0";
                sql = "insert into friend_add_apply" + " select " + TEMP_LINES_COLUM
                        +  " from " + "friend_add_apply" + "_tmp";
                db.execSQL(sql);

                db.execSQL("DROP TABLE IF EXISTS " + "friend_add_apply" + "_tmp");
            }
        }
        if(oldVersion<6){
            // user values are quoted as SQL literals so quotes in them cannot break the statement
            if (tableExists(db,"singlechat_tmp")) {
                // Same layout as the version 4 copy, except that the old table already has id and
                // issend, so both are carried over rather than set to 0 and 1.
                String TEMP_LINES_COLUM = "id,me,friend,'',''," + DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.getInstance().nickName)) + "," +
                        DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.getInstance().avatar)) + ",'1','',message,type,url,datetime,flag,timelong,issend";
                sql = "insert into singlechat select" + " " +TEMP_LINES_COLUM
                        + " from singlechat_tmp";
                db.execSQL(sql);
                db.execSQL("DROP TABLE IF EXISTS singlechat_tmp");
            }
            if (tableExists(db,"chat_dialog_tmp")) {
                // Fills the twelve chat_dialog columns: circle_id is '1' and circle_name empty.
                // The session avatar comes before the session nickname to match the myavatar,
                // mynickname column order.
                String TEMP_LINES_COLUM = "friend_id,'1','',avatar,nickname," + DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.getInstance().avatar)) + "," +
                        DatabaseUtils.sqlEscapeString(String.valueOf(UserSession.getInstance().nickName)) + ",message,user_id,dtime,unread,flag";
                sql = "insert into chat_dialog select" + " " +TEMP_LINES_COLUM
                        + " from chat_dialog_tmp";
                db.execSQL(sql);
                db.execSQL("DROP TABLE IF EXISTS chat_dialog_tmp");
            }
        }
        LogUtils.log("Recover", "Success");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.log("DbHelper", "数据库创建");
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS friend_add_apply ( add_time TEXT, add_user_avater TEXT , add_user_id TEXT , add_user_nickname TEXT,comefrom TEXT,reslut TEXT,verift_message TEXT,isAgreed INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS friends ( mid TEXT,avatar TEXT, nick_name TEXT ,pinyin TEXT , signa_ture TEXT , user_id TEXT,user_name TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS circle_member_invite ( add_time TEXT, add_user_avater TEXT , add_user_id TEXT , add_user_nickname TEXT,circle_id TEXT,circle_name TEXT,isAgreed INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS circle_notice ( user_id TEXT, message TEXT , nick_name TEXT , circle_id TEXT,user_avater TEXT,type TEXT,circle_name TEXT,isAgreed TEXT, news_pic Text, news_text Text,import_circle_id Text,import_circle_name Text,add_time TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS singlechat (id TEXT,me TEXT, friend TEXT,nickname TEXT,avatar TEXT,to_nickname TEXT,to_avatar TEXT,circle_id TEXT,circle_name TEXT,message TEXT, type TEXT,url TEXT,datetime TEXT,flag TEXT,timelong INTEGER,issend INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS groupchat (room_id TEXT,user_id TEXT, message TEXT,attach_type TEXT, attach_url TEXT,datetime TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS chat_dialog (friend_id TEXT,circle_id TEXT,circle_name TEXT,avatar TEXT,nickname TEXT,myavatar TEXT,mynickname Text,message TEXT,user_id TEXT,dtime TEXT,unread TEXT,flag TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS dymn_reply (friend_id TEXT,news_id TEXT, reply_id TEXT,nickname TEXT,avatar TEXT,msg TEXT,dynmtext TEXT,dynmimg TEXT,user_id TEXT,dtime TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS cir_group_msg (circle_id TEXT,circle_name TEXT, circle_path TEXT,circle_msg TEXT,type INTEGER,import_circle_id TEXT,import_circle_name TEXT)");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.log("DbHelper", "数据库更新");
        // Renaming must come first, or onCreate would find the old table under its name and skip
        // creating the new layout.
        renameOldTables(db,oldVersion);
        try {
            onCreate(db);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Example: from version 4, circle_notice, circle_member_invite, friend_add_apply,
        // singlechat and chat_dialog are renamed and recreated. The oldVersion<5 and oldVersion<6
        // copy blocks then move their rows back.
        migrateTables(db,oldVersion);
    }
}
