/*
 * Keeps pending payment orders in a SQLite table so their pay status can be polled again after the
 * app restarts. OnPayPlugin adds a row per payment and deletes it when polling ends, and
 * SetGameRolePlugin reads all rows to restart polling. Callers go through the getInstance
 * singleton, and each data method opens the shared db link, does its work and closes it again,
 * leaving db null between calls. DataBean carries one row and stores every value, amount included,
 * as text.
 */
package com.qk.plugin.qianqianad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yyxiaomi.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of orders whose pay status is still being polled. Each method opens the link and
 * closes it again when done, holding the lock so that threads take turns with the shared link.
 */
public class OrderInfoDataBase extends SQLiteOpenHelper {
    /**
     * Column names, used alike for ContentValues keys, the CREATE TABLE statement and cursor
     * lookups. Because onCreate runs only once, renaming one changes the schema for new databases
     * only.
     */
    private final String sdkOrderID = "sdkOrderID";
    private final String cpOrderID = "cpOrderID";
    private final String uid = "uid";
    private final String userName = "userName";
    private final String goodsID = "goodsID";
    private final String goodsName = "goodsName";
    private final String amount = "amount";
    public static final String TAG = "com.qk.plugin.qianqian1";
    private static final String DATABASE_NAME = "ORDER_INFO_DATA_BASE";
    private static final String TABLE_NAME = "ORDERINFO";
    private static final int DATABASE_VERSION = 1;
    /**
     * Created lazily by getInstance from the first context passed in; later contexts are ignored.
     */
    public static OrderInfoDataBase orderInfoDataBase = null;
    /**
     * Shared link, reopened on demand by openWriteLink or openReadLink and set back to null by
     * closeLink.
     */
    private SQLiteDatabase db = null;

    public OrderInfoDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * With a version above the one on disk, SQLiteOpenHelper calls onUpgrade, which does nothing,
     * so the existing table is kept as it is.
     */
    public OrderInfoDataBase(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    public static OrderInfoDataBase getInstance(Context context) {
        if (orderInfoDataBase == null) {
            orderInfoDataBase = new OrderInfoDataBase(context);
        }
        return orderInfoDataBase;
    }

    /**
     * Reuses the current link while it is open; otherwise asks the singleton for a writable
     * database. Callers then use db directly rather than the return value.
     */
    public SQLiteDatabase openWriteLink() {
        if (db == null || !db.isOpen()) {
            db = orderInfoDataBase.getWritableDatabase();
        }
        return db;
    }

    public SQLiteDatabase openReadLink() {
        if (db == null || !db.isOpen()) {
            db = orderInfoDataBase.getReadableDatabase();
        }
        return db;
    }

    /**
     * Nulling db makes the next open call fetch a fresh database instead of holding on to a closed
     * one.
     */
    public void closeLink() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }

    /**
     * Runs only when the database file is first created. There is no primary key, so the same
     * sdkOrderID can be stored twice.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String create_table_sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + sdkOrderID + " TEXT" +
                " NOT NULL," + cpOrderID + " TEXT NOT NULL," + uid + " TEXT NOT NULL," + userName + " TEXT NOT NULL," +
                goodsID + " TEXT NOT NULL," + goodsName + " TEXT NOT NULL," + amount + " TEXT NOT NULL);";
        sqLiteDatabase.execSQL(create_table_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public synchronized void addInfo(DataBean dataBean) {
        try {
            openWriteLink();
            ContentValues contentValues = new ContentValues();
            contentValues.put(sdkOrderID, dataBean.getSdkOrderId());
            contentValues.put(cpOrderID, dataBean.getCpOrderID());
            contentValues.put(uid, dataBean.getUid());
            contentValues.put(userName, dataBean.getUserName());
            contentValues.put(goodsID, dataBean.getGoodsID());
            contentValues.put(goodsName, dataBean.getGoodsName());
            contentValues.put(amount, dataBean.getAmount());
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, for example when a
            // null value hits a NOT NULL column; the failure is only logged.
            long result = db.insert(TABLE_NAME, "", contentValues);
            Log.d(TAG, "addInfo: " + result);
            closeLink();
        } catch (Exception ignore) {
            Log.e(TAG, "addInfo: " + ignore.toString());
        }
    }

    /**
     * @return 查询所有的支付数据信息
     */
    public synchronized List<DataBean> query() {
        // Unlike addInfo and deleteData, this method catches nothing, so an error reaches the
        // caller before closeLink runs.
        openReadLink();
        List<DataBean> dataBeans = new ArrayList<>();
        DataBean bean;
        String sql = "select * from " + TABLE_NAME;
        Cursor cursor = db.rawQuery(sql, null);
        // An empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            bean = new DataBean();
            // Columns are found by name, so their order in the table does not matter.
            String sdkOrderId = cursor.getString(cursor.getColumnIndex(sdkOrderID));
            String cpOrderID = cursor.getString(cursor.getColumnIndex(this.cpOrderID));
            String uid = cursor.getString(cursor.getColumnIndex(this.uid));
            String userName = cursor.getString(cursor.getColumnIndex(this.userName));
            String goodsID = cursor.getString(cursor.getColumnIndex(this.goodsID));
            String goodsName = cursor.getString(cursor.getColumnIndex(this.goodsName));
            String amount = cursor.getString(cursor.getColumnIndex(this.amount));
            bean.setSdkOrderId(sdkOrderId);
            bean.setCpOrderID(cpOrderID);
            bean.setUid(uid);
            bean.setUserName(userName);
            bean.setGoodsID(goodsID);
            bean.setGoodsName(goodsName);
            bean.setAmount(amount);
            dataBeans.add(bean);
        }
        cursor.close();
        closeLink();
        return dataBeans;
    }

    /**
     * @param orderInfoId 要查询的支付订单号
     * @return 对应的数据集合
     */
    public synchronized List<DataBean> queryWithSdkOrderId(String orderInfoId) {
        openReadLink();
        List<DataBean> dataBeans = new ArrayList<>();
        DataBean bean;
        // SQLite treats == as =, so this matches the id exactly and, under the default collation,
        // case-sensitively.
        String sql = "select * from " + TABLE_NAME + " where " + sdkOrderID + " == ?";
        Log.d(TAG, "queryWithSdkOrderId: sql == " + sql);
        // String.valueOf turns a null id into the text "null", so a null argument matches only
        // rows stored with that text.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(orderInfoId)});
        while (cursor.moveToNext()) {
            bean = new DataBean();
            String sdkOrderId = cursor.getString(cursor.getColumnIndex(sdkOrderID));
            String cpOrderID = cursor.getString(cursor.getColumnIndex(this.cpOrderID));
            String uid = cursor.getString(cursor.getColumnIndex(this.uid));
            String userName = cursor.getString(cursor.getColumnIndex(this.userName));
            String goodsID = cursor.getString(cursor.getColumnIndex(this.goodsID));
            String goodsName = cursor.getString(cursor.getColumnIndex(this.goodsName));
            String amount = cursor.getString(cursor.getColumnIndex(this.amount));
            bean.setSdkOrderId(sdkOrderId);
            bean.setCpOrderID(cpOrderID);
            bean.setUid(uid);
            bean.setUserName(userName);
            bean.setGoodsID(goodsID);
            bean.setGoodsName(goodsName);
            bean.setAmount(amount);
            dataBeans.add(bean);
        }
        cursor.close();
        closeLink();
        return dataBeans;
    }

    /**
     * 删除该支付订单号的记录
     *
     * @param orderId 订单号
     */
    public synchronized void deleteData(String orderId) {
        try {
            openWriteLink();
            // Removes every row with this order number, including duplicates left by repeated
            // inserts.
            String sql = "delete from " + TABLE_NAME + " where " + sdkOrderID + " = ?";
            Log.d(TAG, "deleteData: sql == " + sql);
            db.execSQL(sql, new Object[]{orderId});
            closeLink();
        } catch (Exception ignore) {
            Log.e(TAG, "deleteData: " + ignore.toString());
        }
    }

    /**
     * One table row; every field is a string so it maps straight onto the TEXT columns.
     */
    public static class DataBean {
        String sdkOrderId;
        String cpOrderID;
        String uid;
        String userName;
        String goodsID;
        String goodsName;
        String amount;

        public DataBean() {
        }

        /**
         * Copies the order's fields and converts the amount with String.valueOf, so a double of 6
         * is stored as "6.0".
         */
        public DataBean(OrderInfo orderInfo, String sdkOrderId, String uid, String userName) {
            this.sdkOrderId = sdkOrderId;
            this.cpOrderID = orderInfo.getCpOrderID();
            this.uid = uid;
            this.userName = userName;
            this.goodsID = orderInfo.getGoodsID();
            this.goodsName = orderInfo.getGoodsName();
            this.amount = String.valueOf(orderInfo.getAmount());
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "sdkorderInfo='" + sdkOrderId + '\'' +
                    ", cpOrderID='" + cpOrderID + '\'' +
                    ", uid='" + uid + '\'' +
                    ", userName='" + userName + '\'' +
                    ", goodsID='" + goodsID + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", amount='" + amount + '\'' +
                    '}';
        }

        public String getSdkOrderId() {
            return sdkOrderId;
        }

        public void setSdkOrderId(String sdkOrderId) {
            this.sdkOrderId = sdkOrderId;
        }

        public String getCpOrderID() {
            return cpOrderID;
        }

        public void setCpOrderID(String cpOrderID) {
            this.cpOrderID = cpOrderID;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }


        /**
         * Rebuilds an order from a stored row; Double.parseDouble turns "6.0" back into 6.0 and
         * throws if amount is null or not a number. Only the four stored order fields are set.
         */
        public OrderInfo getOrderInfo() {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setAmount(Double.parseDouble(this.amount));
            orderInfo.setGoodsID(this.goodsID);
            orderInfo.setGoodsName(this.goodsName);
            orderInfo.setCpOrderID(this.cpOrderID);
            return orderInfo;
        }
    }
}
