/*
 * Keeps saved products in one local SQLite table through a single shared helper. Callers get it
 * from getInstance, then insert, delete, check or list products by their id string. The table is
 * created on first open and rebuilt empty when the schema version rises. Reads map each row's
 * columns back onto a Product through its setters, and writes copy each getter into one
 * ContentValues, so both paths must name the same columns that onCreate defines.
 */
package app.shoes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.shoes.models.Product;

import java.util.ArrayList;
import java.util.List;

public class ItemDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "ItemDatabaseHelper";
    /**
     * Created lazily by getInstance and then kept for the life of the process; that method's
     * synchronization keeps two threads from each building one.
     */
    private static ItemDatabaseHelper sInstance;

    public static final String DB_NAME = "programms";

    /**
     * Raising this number makes the next open run onUpgrade, which throws away every saved
     * product.
     */
    public static final int DB_VERSION = 4;

    public static synchronized ItemDatabaseHelper getInstance(Context context){

        if(sInstance==null){
            // The application context is used so that this long-lived instance does not hold on to
            // an Activity.
            sInstance = new ItemDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Private so that every caller goes through getInstance and shares the same helper.
     */
    private ItemDatabaseHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Method returns all products saved in the Database
     * @return List of products
     */
    public List<Product> getItems(){
        Log.d(TAG, "getItems: starts");

        // Passing null for every argument selects all columns of all rows with no ORDER BY, so the
        // order of the list is not defined.
        Cursor cursor = getReadableDatabase().query(ProductContract.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null
        );

        List<Product> products = new ArrayList<Product>();
        // The cursor starts before the first row, so an empty table gives an empty list.
        while (cursor.moveToNext()){
            // Each column name must match one created in onCreate for getColumnIndex to find it.
            String title = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_TITLE));
            String id = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_ID));
            String url = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_URL));
            String offers = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_OFFERS));
            String review = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_REVIEW));
            String price = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_PRICE));
            String brand = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_BRAND));
            String img = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_IMG));
            String imgmini = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_IMGMINI));
            String imgsmedium = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_IMGSMEDIUM));
            String imgslarge = cursor.getString(cursor.getColumnIndex(ProductContract.Columns.PRODUCTITEM_IMGSLARGE));

            Product product = new Product();
            product.setBrand(brand);
            product.setImg(img);
            product.setImgmini(imgmini);
            product.setImgsmedium(imgsmedium);
            product.setImgslarge(imgslarge);
            product.setOffers(offers);
            product.setProductId(id);
            product.setPrice(price);
            product.setReview(review);
            product.setTitle(title);
            product.setUrl(url);

            products.add(product);
        }
        cursor.close();
        return products;
    }

    /**
     * Method checks if current product is saved in DB.
     * @param product - from card
     * @return true if is, false if not
     */
    public boolean checkIsProductinDB(Product product){
        boolean returnValue = false;

        SQLiteDatabase db = this.getReadableDatabase();
        // Matches rows whose id column equals the product's id. The id is passed as a bound
        // argument, so it needs no quoting.
        Cursor cursor = db.query(ProductContract.TABLE_NAME,
                null,
                ProductContract.Columns.PRODUCTITEM_ID + "=?",
                new String[]{product.getProductId()},
                null,
                null,
                null);

        // The result is true when at least one row matched. The cursor is closed on both branches
        // before returning.
        if(cursor.moveToFirst()){
            returnValue = true;
            cursor.close();
        } else {
            returnValue = false;
            cursor.close();
        }
        return returnValue;
    }


    /**
     * Delete product from database
     */
    public void deleteFromDB(Product product){
        Log.d(TAG, "deleteFromDB: starts");

        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row that has this id, so duplicates left by repeated inserts all go at
            // once. The count is only logged.
            int deletedrows = db.delete(
                    ProductContract.TABLE_NAME,
                    ProductContract.Columns.PRODUCTITEM_ID + " = ?",
                    new String[]{product.getProductId()});

            Log.d(TAG, "deleteFromDB: Deleted Rows = "+deletedrows);
        } catch (SQLException e){
            Log.d(TAG, "delete: SQLite exception:"+e.getMessage());
        }
    }


    /**
     * Insert product to database
     */
    public void insert(Product product){

        try{
            SQLiteDatabase db = this.getWritableDatabase();

            Log.d(TAG, "insert: adding value");
            ContentValues values = new ContentValues();
            // The id column has no unique constraint, so inserting the same product twice stores
            // two rows; checkIsProductinDB can be called first to avoid that.
            values.put(ProductContract.Columns.PRODUCTITEM_ID, product.getProductId());
            values.put(ProductContract.Columns.PRODUCTITEM_TITLE, product.getTitle());
            values.put(ProductContract.Columns.PRODUCTITEM_IMG, product.getImg());
            values.put(ProductContract.Columns.PRODUCTITEM_IMGMINI, product.getImgmini());
            values.put(ProductContract.Columns.PRODUCTITEM_IMGSMEDIUM, product.getImgsmedium());
            values.put(ProductContract.Columns.PRODUCTITEM_IMGSLARGE, product.getImgslarge());
            values.put(ProductContract.Columns.PRODUCTITEM_PRICE, product.getPrice());
            values.put(ProductContract.Columns.PRODUCTITEM_OFFERS, product.getOffers());
            values.put(ProductContract.Columns.PRODUCTITEM_REVIEW, product.getReview());
            values.put(ProductContract.Columns.PRODUCTITEM_BRAND, product.getBrand());
            values.put(ProductContract.Columns.PRODUCTITEM_URL, product.getUrl());

            // Every column except _id is NOT NULL, so a Product with any null field gets no row.
            // SQLiteDatabase.insert signals that by returning -1 instead of throwing, and the
            // result is not checked here.
            db.insert(ProductContract.TABLE_NAME, null, values);

        } catch (SQLException e){
            Log.d(TAG, "insert: SQLite exception:"+e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: starts");

        // _id is the automatic row key; the product's own id is kept in a separate text column,
        // and that is the column the lookups and deletes use.
        String sql = "CREATE TABLE " + ProductContract.TABLE_NAME + "("
                + ProductContract.Columns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_TITLE + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_IMG + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_IMGMINI + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_IMGSMEDIUM + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_IMGSLARGE + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_PRICE + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_OFFERS + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_REVIEW + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_BRAND + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_URL + " TEXT NOT NULL, "
                + ProductContract.Columns.PRODUCTITEM_ID + " TEXT NOT NULL"
                +");";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On any version increase, the table and all saved products are dropped before the current
        // schema is created again.
        db.execSQL("DROP TABLE IF EXISTS " + ProductContract.TABLE_NAME );
        onCreate(db);
    }
}
