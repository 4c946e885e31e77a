/*
 * Local SQLite store for a chat client. It keeps cached file paths with their last read times,
 * messages between the logged-in user and friends, pending nickname and avatar changes, friend
 * profiles, and country area codes. ScannerDatabase wraps a DbHelper that creates every table on
 * first use. open() must have run before any query, because each method works through the shared
 * database field. Only touchCache, clearExpiredCache and markAbandoned open and then close it
 * themselves, so the connection is closed after they return. Message and friend rows hold JSON
 * with numbered keys; when that text passes 255 characters the payload goes to a cache file and
 * the row keeps only the path under key "2".
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.ErrorInfo;
import app.model.Message2;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.Logger;

import com.obvetro.truer.ui.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerDatabase {
    public final Context context;
    public DbHelper helper;
    public SQLiteDatabase database;
    /**
     * True while database holds a connection from helper; open() and close() check it, so calling
     * either twice in a row does nothing the second time.
     */
    public boolean opened = false;

    /**
     * Only builds the helper; SQLiteOpenHelper does not touch the database file until
     * getWritableDatabase runs in open().
     */
    public ScannerDatabase(Context context) {
        this.context = context;
        helper = new DbHelper(this.context);

    }


    /**
     * Schema holder: onCreate runs once, when the file is first created, and runs the six
     * statements below in order; the version stays at 1.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "scanner.db";
        private static final int DATABASE_VERSION = 1;
        /**
         * The only statement with IF NOT EXISTS. The country lookups in getAreaCode read the
         * country, timezone and areacode columns, with areacode read back as an integer.
         */
        private final String TABLE_COUNTRYCODE = "CREATE TABLE IF NOT EXISTS countrycode(id integer primary key autoincrement,country varchar(64),areacode varchar(64),timezone varchar(64));";
        /**
         * Every column is declared varchar, which gives it text affinity in SQLite, so numbers
         * written here (ids, msgType, millisecond times) are stored and compared as text.
         */
        private final String TABLE_MESSAGE = "create table messages (id integer primary key autoincrement,"
                + "time varchar(64),friendId varchar(64),friendNick varchar(64),headUrl varchar(64),isReceive varchar(64),selfId varchar(64),subject varchar(64),"
                + "body varchar(255),"
                + "state varchar(64))";
        /**
         * friendId is the leading column, so the lookups that filter on friendId can use this
         * index; it must be created after the messages table it refers to.
         */
        private final String INDEX_MESSAGE = "create index x on messages(friendId,time,state,selfId);";
        /**
         * Holds at most one pending head URL and nickname per friend: updateHeadAndNick writes it
         * and applyHeadUpdate copies it into messages and then deletes it.
         */
        private final String TABLE_MESSAGE_UPDATE = "create table updateHead (id integer primary key autoincrement,"
                + "head varchar(64),friendId varchar(64),nick varchar(64))";

        /**
         * info holds either {"1": profile JSON} or {"2": path of a file holding it}; the three
         * time columns hold milliseconds as strings.
         */
        private final String TABLE_FRIEND = "create table friend (id integer primary key autoincrement,"
                + "friendId varchar(64),createTime varchar(64),readTime varchar(64),updateTime varchar(64),info varchar(255))";

        /**
         * One row per cached file, keyed by path plus url, with the last read time in milliseconds
         * that clearExpiredCache compares against.
         */
        private final String TABLE_CACHE = "create table cache (id integer primary key autoincrement,"
                + "cache_readtime varchar(64),path varchar(64),url varchar(64))";



        public DbHelper(Context context) {

            // A null cursor factory makes SQLite use its default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_COUNTRYCODE);
            db.execSQL(TABLE_MESSAGE);
            db.execSQL(INDEX_MESSAGE);
            db.execSQL(TABLE_MESSAGE_UPDATE);
            db.execSQL(TABLE_FRIEND);
            db.execSQL(TABLE_CACHE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

    /**
     * getWritableDatabase creates the file and runs onCreate if needed, so the first call can be
     * slow and can throw if the file cannot be opened. It returns this so callers can chain a
     * query.
     */
    public ScannerDatabase open() {
        if (!opened) {
            database = helper.getWritableDatabase();
            opened = true;
        }

        return this;
    }

    /**
     * The helper closes the connection, but the database field still refers to it, so every query
     * method fails until open() is called again.
     */
    public void close() {
        if (opened) {
            helper.close();
            opened = false;
        }
    }

    /**
     * Assumes the database is already open; touchCache calls it after its own open(). The monitor
     * is reentrant, so that nested call does not block.
     */
    public final synchronized void
    insertCache(String path, String url) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("cache_readtime", String.valueOf(System.currentTimeMillis()));
        values.put("url", url);

        database.insert("cache", null, values);
    }

    /**
     * Upsert of the read time for one path and url pair. It returns false if anything throws, and
     * in that case it returns before the close step, so the connection stays open.
     */
    public synchronized boolean touchCache(String path, String url) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("cache_readtime", String.valueOf(System.currentTimeMillis()));
            // Builds "path=? and url=?", and the two arguments below bind in that order.
            String numFiles = String.format("%s=? and %s=?", "path", "url");


            String[] selectArgs = new String[]{path, url};


            // update returns the number of rows changed; zero means this pair has no row yet, so
            // one is inserted with the current time.
            if (database.update("cache", values, numFiles, selectArgs) <= 0) {
                insertCache(path, url);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {

            if (opened)
                close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs at most once a day, using the time stored under KEY_LON_CACHE_CLEAR. The constants fit
     * in int: one day is 86,400,000 ms and seven days are 604,800,000 ms.
     */
    public synchronized boolean clearExpiredCache() {

        final long lastTime = AppPreferences.getInstance().getLong("KEY_LON_CACHE_CLEAR");
        final long now = System.currentTimeMillis();
        // Example: last clear at 1,000,000,000 and now 1,050,000,000 gives a gap of 50,000,000 ms,
        // which is within one day, so it returns true without opening the database.
        if (lastTime >= 0 && (now - lastTime) <= (24 * 60 * 60 * 1000)) {
            return true;
        }

        boolean result = true;


        open();
        // A negative stored time skips all deletion, but the current time is still recorded below,
        // so the next real pass can come only a day later.
        if (lastTime >= 0) {

            {

                String numFiles = String.format("", "cache_readtime");
                // The cutoff is counted back from the previous clear time, not from now. Example:
                // a last clear at 1,000,000,000 gives a cutoff of 395,200,000.
                String clearTime = String.valueOf(lastTime - 7 * 24 * 60 * 60 * 1000);
                String[] selectArgs = new String[]{clearTime};

                String table = "cache";
                String path = "path";
                String url = "url";
                String[] columns = new String[]{path, url};
                Cursor cursor = database.query(table, columns, numFiles, selectArgs, null, null, "cache_readtime DESC");
                if (cursor != null) {
                    // Each returned path that still exists on disk is deleted. A failed delete
                    // sets result to false but the loop goes on, and files that are already gone
                    // do not count as failures.
                    while (cursor.moveToNext()) {

                        final String filePath = cursor.getString(0);
                        cursor.getString(1);
                        File file = new File(filePath);
                        if (file.exists()) {
                            if (!file.delete()) {
                                result = false;
                            }
                        }

                    }
                }

                // The rows go after their files, and deleting zero rows also makes the result
                // false.
                if (database.delete("cache", numFiles, selectArgs) <= 0) {
                    result = false;
                }


            }
        }

        if (opened)
            close();

        // The time is saved even when result is false, so a failed pass is not retried for another
        // day; commit writes the preference file synchronously.
        SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
        editor.putLong("KEY_LON_CACHE_CLEAR", now);
        editor.commit();
        return result;
    }


    /**
     * Needs an open database. It returns false only when no user is logged in; otherwise it
     * inserts the row and returns true whatever insert returns. Types other than 1, 2, 3, 5, 6, 7
     * and 8 store an empty body.
     */
    public boolean saveMessage(Message2 msg) {
        String isReceive = "";


        ContentValues values = new ContentValues();


        ErrorInfo ex = new ErrorInfo();

        UserProfile user = ApiClient.getInstance().getLoginUser(ex);
        if (user == null) {
            return false;
        }
        // Each message row is tagged with the logged-in user's id, which all the message queries
        // later filter on.
        long selfId = user.userId;


        values.put("selfId", selfId);
        values.put("friendId", msg.fromId);
        // The subject column holds the numeric message type that the branches below switch on.
        values.put("subject", msg.msgType);
        String body = "";
        try {
            int msgType = msg.msgType;
            // a body too long for the column is written to a file and only its path is kept
            if (msgType == 1) {

                JSONObject object = new JSONObject();
                // A text message stores only the text under "1"; if it spills to a file, the file
                // holds the raw text, not JSON.
                object.put("1", msg.body.text);

                body = object.toString();
                if (body != null && body.length() > 255) {
                    File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                    if (FileUtils.writeObject(msg.body.text, f)) {
                        // The same object is reused: with "1" removed and "2" added, the stored
                        // body becomes {"2": path}.
                        object.remove("1");
                        object.put("2", f.getAbsolutePath());
                        body = object.toString();
                    }
                }
            } else if (msgType == 2) {


                // An audio message stores the url, length and extra fields in an inner object,
                // which is wrapped as {"1": inner}.
                JSONObject object = new JSONObject();
                object.put("1", msg.body.url);
                object.put("2", msg.body.audioLength);
                object.put("3", msg.body.extra);


                JSONObject object1 = new JSONObject();
                object1.put("1", object);


                body = object1.toString();
                if (body != null && body.length() > 255) {
                    File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                    // The file holds the inner object's JSON, and the row keeps only {"2": path}.
                    // If writeObject fails, the oversized body is stored as it is.
                    if (FileUtils.writeObject(object.toString(), f)) {

                        JSONObject changed = new JSONObject();
                        changed.put("2", f.getAbsolutePath());

                        body = changed.toString();
                    }
                }
            } else if (msgType == 3) {
                // An image message stores url, width, height and extra in that key order.
                JSONObject object = new JSONObject();
                object.put("1", msg.body.url);
                object.put("2", msg.body.width);
                object.put("3", msg.body.height);
                object.put("4", msg.body.extra);


                JSONObject object1 = new JSONObject();
                object1.put("1", object);


                body = object1.toString();
                if (body != null && body.length() > 255) {
                    File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                    if (FileUtils.writeObject(object.toString(), f)) {

                        JSONObject changed = new JSONObject();
                        changed.put("2", f.getAbsolutePath());

                        body = changed.toString();
                    }
                }
            } else if (msgType == 5) {
                // Keys 1 to 7 hold url, description, longitude, latitude, width, height and extra.
                JSONObject object = new JSONObject();
                object.put("1", msg.body.url);
                object.put("2", msg.body.description);
                object.put("3", msg.body.lon);
                object.put("4", msg.body.lat);
                object.put("5", msg.body.width);
                object.put("6", msg.body.height);
                object.put("7", msg.body.extra);

                JSONObject changed = new JSONObject();
                changed.put("1", object);
                body = changed.toString();
                if (body != null && body.length() > 255) {
                    File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                    if (FileUtils.writeObject(object.toString(), f)) {

                        JSONObject js = new JSONObject();
                        js.put("2", f.getAbsolutePath());

                        body = js.toString();
                    }
                }
            } else if (msgType == 6) {
                // A location card stores its fields from msg.body.location; gender is stored by
                // its enum constant name.
                JSONObject object = new JSONObject();
                object.put("1", msg.body.location.distance);
                object.put("2", msg.body.location.briefLocation);
                object.put("3", msg.body.location.description);
                object.put("4", msg.body.location.headImgUrl);
                object.put("5", msg.body.location.gender.name());
                object.put("6", msg.body.location.userId);
                object.put("7", msg.body.location.nickname);


                JSONObject changed = new JSONObject();
                changed.put("1", object);

                body = changed.toString();
                if (body != null && body.length() > 255) {
                    File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                    if (FileUtils.writeObject(object.toString(), f)) {
                        JSONObject js = new JSONObject();
                        js.put("2", f.getAbsolutePath());

                        body = js.toString();
                    }
                }
            } else if (msgType == 7) {
                // A gift message stores url, cost, the three name variants and the gift id.
                // markNewImRead later targets this type by its subject value 7.
                JSONObject object = new JSONObject();
                object.put("1", msg.body.url);
                object.put("2", msg.body.giftCost);
                object.put("3", msg.body.giftName);
                object.put("4", msg.body.giftNameZh);
                object.put("5", msg.body.giftNameEn);
                object.put("6", msg.body.giftId);

                JSONObject changed = new JSONObject();
                changed.put("1", object);
                body = changed.toString();
                if (body != null && body.length() > 255) {
                    File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                    if (FileUtils.writeObject(object.toString(), f)) {
                        JSONObject jack = new JSONObject();
                        jack.put("2", f.getAbsolutePath());
                        body = jack.toString();
                    }
                }
            } else if (msgType == 8) {
                // A moment message stores the moment id and the text.
                JSONObject object = new JSONObject();
                object.put("1", msg.body.momentId);
                object.put("2", msg.body.text);

                JSONObject changed = new JSONObject();
                changed.put("1", object);
                body = changed.toString();
                if (body != null && body.length() > 255) {
                    File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                    if (FileUtils.writeObject(object.toString(), f)) {
                        JSONObject jack = new JSONObject();
                        jack.put("2", f.getAbsolutePath());
                        body = jack.toString();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        values.put("body", body);
        values.put("headUrl", msg.friendHeadUrl);
        values.put("isReceive", msg.isIncoming ? isReceive : "0");
        values.put("friendNick", msg.friendNick);
        values.put("state", msg.state);
        values.put("time", msg.time);
        // insert returns the new row id, or -1 on failure, and the id is narrowed to int for
        // msgId.
        msg.msgId = (int) database.insert("messages", null, values);
        return true;
    }


    /**
     * Returns the first row SQLite yields for this friend and user, with no ORDER BY, or null when
     * no user is logged in or no row matches. Columns are read by position in the order of the
     * columns array.
     */
    public Message2 getMessageByFriendId(String friendId) {

        ErrorInfo ex = new ErrorInfo();

        UserProfile user = ApiClient.getInstance().getLoginUser(ex);
        if (user != null) {
            String table = "messages";
            String[] columns = new String[]{"", "subject", "friendId", "friendNick", "headUrl", "isReceive", "body", "time", "state"};
            String cond = "friendId=? and selfId=? ";

            String[] selectArgs = new String[]{friendId, String.valueOf(user.userId)};
            Cursor cursor = database.query(table, columns, cond,
                    selectArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int p = 0;

                int index = cursor.getInt(p++);
                int type = cursor.getInt(p++);
                String tofriend = cursor.getString(p++);
                String nick = cursor.getString(p++);
                String head = cursor.getString(p++);
                // Only a stored value that reads as integer 1 counts as received.
                boolean receive = cursor.getInt(p++) == 1;
                String body = cursor.getString(p++);
                long time = cursor.getLong(p++);
                String state = cursor.getString(p++);
                // The Message2 is created before initFromPayload, so if that throws, the partly
                // filled object is still returned instead of null.
                Message2 msg = null;
                try {
                    msg = new Message2();
                    msg.initFromPayload(index, type, receive, tofriend, nick, head, body, time, state);
                } catch (ApiException e) {
                    Logger.error("truer", "查询与某用户的聊天记录失败", e);
                    e.printStackTrace();
                }
                return msg;
            }
        }
        return null;
    }


    /**
     * Same positional read as getMessageByFriendId, but it matches on the row id and closes the
     * cursor. It returns null when no user is logged in or no row matches.
     */
    public synchronized Message2 getMessageById(String idstring) {

        Message2 msg = null;
        ErrorInfo ex = new ErrorInfo();

        UserProfile user = ApiClient.getInstance().getLoginUser(ex);
        if (user != null) {
            String table = "messages";
            String[] columns = new String[]{"", "subject", "friendId", "friendNick", "headUrl", "isReceive", "body", "time", "state"};
            String numFiles = String.format("%s=? and %s=? ", "id", "selfId");

            String id = idstring;

            String[] selectArgs = new String[]{id, String.valueOf(user.userId)};
            Cursor cursor = database.query(table, columns, numFiles,
                    selectArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int p = 0;

                    int index = cursor.getInt(p++);
                    int type = cursor.getInt(p++);
                    String tofriend = cursor.getString(p++);
                    String nick = cursor.getString(p++);
                    String head = cursor.getString(p++);
                    boolean receive = cursor.getInt(p++) == 1 ? true : false;
                    String body = cursor.getString(p++);
                    long time = cursor.getLong(p++);
                    String state = cursor.getString(p++);
                    // As in getMessageByFriendId, an ApiException leaves msg set to a partly
                    // filled object.
                    try {

                        msg = new Message2();
                        msg.initFromPayload(index, type, receive, tofriend, nick, head, body, time, state);
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }

                } else {
                    msg = null;
                }
                cursor.close();
            } else {
                msg = null;
            }
        } else {
            msg = null;
        }
        return msg;

    }




    /**
     * Counts unread (state 0) messages of the logged-in user. getCount loads every matching row,
     * and the result is 0 when no user is logged in.
     */
    public int countUnread() {

        ErrorInfo exception = new ErrorInfo();

        UserProfile user = ApiClient.getInstance().getLoginUser(exception);
        if (user != null) {
            // The user id and the state are written straight into the SQL text, so the argument
            // array is empty.
            String format = String.format(" select * from %s where %s=%s and %s=%s", "messages", "selfId", String.valueOf(user.userId), "state", "0");
            Cursor cur = database.rawQuery(format, new String[0]);
            int row = 0;
            if (cur != null) {
                row = cur.getCount();
                cur.close();
            }
            return row;
        }

        return 0;
    }



    /**
     * Moves messages from the sending-disconnected state "2" to the failed state "4". It opens and
     * closes the connection itself, and it returns false when no row changes, including when none
     * were waiting.
     */
    public synchronized boolean markAbandoned() {
        boolean success = true;
        open();
        ContentValues values = new ContentValues();
        values.put("state", MESSAGE_STATE_FAIL);

        String cond = String.format("", "state");
        String[] selectArgs = new String[]{MESSAGE_STATE_SENDING_DISCONNECT};
        if (database.update("messages", values, cond, selectArgs) <= 0) {
            success = false;
        }

        if (opened)
            close();
        return success;
    }

    /**
     * Needs an open database. It returns null when no row exists or when any step throws,
     * including parsing, reading the spilled file, or the readTime update inside the same try.
     */
    public UserProfile queryFriend(long friendId) {
        UserProfile friend = null;
        String table = "friend";
        String[] columns = new String[]{"info"};
        String cond = String.format("%s=? ", "friendId");
        String[] selectArgs = new String[]{String.valueOf(friendId)};

        Cursor cu = database.query(table, columns, cond, selectArgs, null, null, null);
        if (cu != null) {
            if (cu.moveToFirst()) {
                String info = cu.getString(0);
                try {
                    JSONObject obj = new JSONObject(info);
                    String str = null;
                    // "1" means the profile JSON is inline; otherwise "2" holds the path of the
                    // file that saveFriendInfo wrote it to.
                    if (obj.has("1")) {
                        str = AppUtils.optStringSafe(obj, "1");
                    } else {

                        str = AppUtils.optStringSafe(obj, "2");
                        File file = new File(str);
                        str = (String) FileUtils.readObject(file);
                    }
                    friend = new UserProfile();
                    friend.fromJson(str);
                    ContentValues values = new ContentValues();
                    values.put("readTime", String.valueOf(System.currentTimeMillis()));
                    String numFiles = String.format("", "friendId");

                    String[] selectArgs2 = new String[]{String.valueOf(friendId)};

                    database.update("friend", values, numFiles, selectArgs2);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("truer", "queryFriend fail", e);
                    friend = null;
                }
            }


        }
        return friend;
    }

    /**
     * Same 255-character spill rule as messages: the file holds the raw profile string, and the
     * row keeps {"2": path}.
     */
    public boolean saveFriendInfo(long friendId, String friendInfo) {
        boolean success = false;
        try {

            JSONObject object = new JSONObject();
            object.put("1", friendInfo);

            String info = object.toString();
            if (info != null && info.length() > 255) {
                File f = FileUtils.getCacheFile("body", String.valueOf(System.currentTimeMillis()), "", false);
                if (FileUtils.writeObject(friendInfo, f)) {
                    object.remove("1");
                    object.put("2", f.getAbsolutePath());
                    info = object.toString();
                }
            }


            ContentValues values = new ContentValues();
            values.put("info", info);
            String updateTime = String.valueOf(System.currentTimeMillis());
            values.put("updateTime", updateTime);


            String numFiles = String.format("", "friendId");

            String[] selectArgs = new String[]{String.valueOf(friendId)};

            // When the update changes nothing, createTime and friendId are added and a new row is
            // inserted; success then depends on insert returning a positive row id.
            if (database.update("friend", values, numFiles, selectArgs) <= 0) {
                values.put("createTime", updateTime);
                values.put("friendId", friendId);
                if (database.insert("friend", null, values) > 0) {
                    success = true;
                }
            } else {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("truer", "", e);

        }
        return success;
    }


    /**
     * Returns true when at least one message from this friend has a different nickname or head
     * URL, and records the new pair as pending. nickName and head must not be null, because query
     * binds every argument as a string and rejects null.
     */
    public synchronized boolean updateHeadAndNick(String friendId, String nickName, String head) {

        boolean success = false;
        String table = "messages";
        String[] columns = new String[]{"friendNick", "headUrl"};
        // In SQL, != against a NULL column gives NULL, not true, so rows whose nickname or head is
        // NULL never count as changed here.
        String cond = "friendId=? and (friendNick!=? or headUrl!=?)";
        String[] selectArgs = new String[]{friendId, nickName, head};
        Cursor cursor = database.query(table, columns, cond, selectArgs, null, null, null);
        if (cursor != null) {
            int row = cursor.getCount();
            cursor.close();
            if (row > 0) {
                success = true;
            }
        }
        if (success) {
            ContentValues messageValues = new ContentValues();
            messageValues.put("friendId", friendId);
            messageValues.put("head", head);
            messageValues.put("nick", nickName);

            // Upsert keyed by friendId, so repeated changes overwrite a single pending row rather
            // than adding more.
            if (database.update("updateHead", messageValues, "friendId=?", new String[]{String.valueOf(friendId)}) <= 0) {
                database.insert("updateHead", null, messageValues);
            }

        }
        return success;
    }


    /**
     * Copies the pending head and nickname for this friend into the messages table and then
     * removes the pending row. It returns false when nothing is pending.
     */
    public boolean applyHeadUpdate(String friendId) {
        boolean success = false;
        String[] columns = new String[]{"head", "nick"};
        String[] selectArgs = new String[]{friendId};
        Cursor cursor = database.query("updateHead", columns, "friendId=? ", selectArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String head = cursor.getString(0);
            String nick = cursor.getString(1);
            ContentValues values = new ContentValues();
            values.put("friendNick", nick);
            values.put("headUrl", head);
            String cond = String.format("", "friendId");
            String[] updateArgs = new String[]{friendId};
            boolean updated = database.update("messages", values, cond, updateArgs) > 0;
            String deleteCond = String.format("", "friendId");
            String[] deleteArgs = new String[]{friendId};
            // the pending update only counts once its row is gone
            if (database.delete("updateHead", deleteCond, deleteArgs) > 0) {
                success = updated;
            }
        }
        return success;
    }


    /**
     * Marks as read (state 1) the gift-type messages, subject 7, from this friend to the logged-in
     * user. It broadcasts ACTION_RM_NEW_IM even when no row changed, and returns false only when
     * no user is logged in.
     */
    public boolean markNewImRead(String friendId) {
        ErrorInfo exception = new ErrorInfo();

        UserProfile user = ApiClient.getInstance().getLoginUser(exception);
        if (user == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("state", "1");
        String cond = String.format("%s=? and %s=? and %s=?", "subject", "friendId", "selfId");
        String[] selectArgs = new String[]{String.valueOf(7), friendId, String.valueOf(user.userId)};
        database.update("messages", values, cond, selectArgs);
        Intent intent = new Intent("ACTION_RM_NEW_IM");
        MyApplication.instance.sendBroadcast(intent);
        return true;
    }


    /**
     * Sets unread (state 0) messages to read and always returns true, whatever the update changed.
     */
    public boolean markFriendMessagesRead(String friendId, int who) {
        ContentValues values = new ContentValues();
        values.put("state", "1");
        String cond = String.format("%s=? and %s=? and %s=?", "friendId", "state", "");

        String[] selectArgs = new String[]{String.valueOf(friendId), "0", String.valueOf(who)};
        database.update("messages", values, cond, selectArgs);
        return true;
    }

    /**
     * Returns messages for this friend and user whose time is before readTime, or an empty list
     * when no user is logged in. Rows that fail initFromPayload are skipped and the loop
     * continues.
     */
    public List<Message2> loadRecentMessages(String toFriendId, long readTime) {

        ErrorInfo exception = new ErrorInfo();

        UserProfile user = ApiClient.getInstance().getLoginUser(exception);
        List<Message2> msgs = new ArrayList<Message2>();
        if (user != null) {
            String table = "messages";
            String[] columns = new String[]{"", "subject", "isReceive", "friendNick", "headUrl", "body", "time", "state"};
            // Both the column and the bound argument are text, so this compares characters; that
            // matches numeric order only while the timestamps have the same number of digits.
            String numFiles = String.format("%s=? and %s< ? and %s=? ", "friendId", "time", "selfId");

            String[] selectArgs = new String[]{String.valueOf(toFriendId), String.valueOf(readTime), String.valueOf(user.userId)};
            Cursor cursor = database.query(table, columns, numFiles,
                    selectArgs, null, null, "");
            if (cursor != null) {
                int row = cursor.getCount();
                int startP = 0;
                // With more than ten rows, reading starts at position row - 11. Example: 15 rows
                // start at position 4 and read positions 4 to 14.
                if (row > 10) {
                    startP = row - 10 - 1;
                }
                if (cursor.moveToPosition(startP)) {
                    do {
                        int p = 0;

                        int index = cursor.getInt(p++);
                        int type = cursor.getInt(p++);
                        boolean receive = cursor.getInt(p++) == 1 ? true : false;
                        String nick = cursor.getString(p++);
                        String headUrl = cursor.getString(p++);
                        String body = cursor.getString(p++);
                        long time = cursor.getLong(p++);
                        String state = cursor.getString(p++);
                        try {
                            Message2 msg = new Message2();
                            msg.initFromPayload(index, type, receive, toFriendId, nick, headUrl, body, time, state);
                            msgs.add(msg);
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }



        return msgs;
    }



    /**
     * Message state codes used as strings: "0" is unread and "1" is read in the methods above, and
     * these two mark sending interrupted by a disconnect and failed.
     */
    public static final String MESSAGE_STATE_SENDING_DISCONNECT = "2";
    public static final String MESSAGE_STATE_FAIL = "4";


    /**
     * Returns the area code for a country name, or -1 when neither lookup finds one. Area codes
     * are read with getInt, so a stored non-numeric code comes back as 0 and stops the search.
     */
    public int getAreaCode(String country) {
        int ret = -1;
        try {
            String table = "countrycode";
            String numFiles = "country=?";
            String sql2 = numFiles;

            String[] strs = new String[]{country};

            String[] columns = new String[]{"country", "timezone", "areacode"};


            Cursor cursor = database.query(table, columns, sql2, strs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 2 is areacode, by its place in the columns array.
                    ret = cursor.getInt(2);
                }
                cursor.close();
            }

        } catch (Exception e) {
            ret = -1;
        }
        // The partial-name search runs only when the exact lookup found nothing or threw; a null
        // country throws in both lookups and ends with -1.
        if (ret == -1) {
            try {
                String table = "countrycode";
                // a stored name that contains the country or is contained in it; the country is bound
                // twice instead of being pasted into the SQL
                String numFiles = "country like '%' || ? || '%' or ? like '%'||country||'%'";

                String sql2 = numFiles;

                String[] strs = new String[]{country, country};


                String[] columns = new String[]{"country", "timezone", "areacode"};


                Cursor cursor = database.query(table, columns, sql2, strs, null, null, null);
                if (cursor != null) {
                    // When several names match, the first row SQLite returns wins, because the
                    // query has no ORDER BY.
                    if (cursor.moveToFirst()) {
                        ret = cursor.getInt(2);
                    }
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return ret;
    }



}
