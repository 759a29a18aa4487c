/*
 * Holds the table and column names shared by the database helper, so that its CREATE TABLE
 * statement, queries and ContentValues keys all use the same identifiers.
 */
package app.shoes.db;

public class ProductContract {

    public static final String TABLE_NAME = "productItems";

    public static class Columns {
        public static final String _ID = "_id";

        public static final  String PRODUCTITEM_TITLE = "title";
        public static final String PRODUCTITEM_IMG = "img";
        public static final String PRODUCTITEM_IMGMINI = "imgmini";
        public static final String PRODUCTITEM_IMGSMEDIUM = "imgsmedium";
        public static final String PRODUCTITEM_IMGSLARGE = "imgslarge";
        public static final String PRODUCTITEM_PRICE = "price";
        public static final String PRODUCTITEM_OFFERS = "offers";
        public static final String PRODUCTITEM_REVIEW = "review";
        public static final String PRODUCTITEM_BRAND = "brand";
        public static final String PRODUCTITEM_URL = "url";
        /**
         * This is the product's own id, stored as text, and separate from the _id row key.
         */
        public static final String PRODUCTITEM_ID = "id";

        /**
         * Private so this holder of constants is never instantiated.
         */
        private Columns() {
            //never needed
        }
    }
}
