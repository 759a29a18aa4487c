/*
 * Binds a list of Product objects to item_row rows in a RecyclerView and forwards taps on row
 * controls to a ClickListener. Each bound row shows title, brand, price, a small image loaded by
 * Glide, and a favourite icon chosen by asking ItemDatabaseHelper whether the product is stored.
 * Holders register themselves as click handler on seven child views and pass the row's adapter
 * position and the tapped view to onPositionClicked, reaching the listener only through a weak
 * reference. loadNewData swaps the whole list and redraws.
 */
package app.shoes.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.shoes.R;
import app.shoes.db.ItemDatabaseHelper;
import app.shoes.interfaces.ClickListener;
import app.shoes.models.Product;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Адаптер списка товаров
 */
public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemViewHolder> {

    private static final String TAG = "UniqItemsAdapter";
    /**
     * Kept by reference, not copied; loadNewData replaces it, and getItemCount, onBindViewHolder
     * and getProduct all read it.
     */
    private List<Product> productsList;
    Context context;
    private final ClickListener listener;
    /**
     * Queried once for each bound product to choose the favourite icon.
     */
    ItemDatabaseHelper itemDatabaseHelper;

    /**
     * The context serves both ContextCompat drawables and Glide loads; the listener is handed to
     * every holder created.
     */
    public ItemsAdapter(List<Product> productsList, Context context, ClickListener listener) {
        this.productsList = productsList;
        this.context = context;
        this.listener = listener;
        this.itemDatabaseHelper = ItemDatabaseHelper.getInstance(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so item_row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        return new ItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // For a null or empty list the single placeholder row gets its layout defaults back, since
        // a recycled holder may still show the product it was last bound to.
        if (productsList != null && productsList.size() != 0) {
            Product item = productsList.get(position);
            holder.item_title.setText(item.getTitle());
            holder.item_brand.setText(item.getBrand());
            holder.item_price.setText(item.getPrice());
            // Checked on every bind, so a favourite changed elsewhere shows once this row is bound
            // again.
            if (itemDatabaseHelper.checkIsProductinDB(item)) {
                holder.fav_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_fav_yes));
            } else {
                holder.fav_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_fav_no));
            }
            // Glide replaces any earlier load into the same recycled image view.
            Glide.with(context).load(item.getImgmini()).into(holder.item_photo);
        } else {
            holder.item_title.setText("");
            holder.item_brand.setText("");
            holder.item_price.setText("");
            holder.fav_btn.setBackground(null);
            Glide.clear(holder.item_photo);
        }
    }

    @Override
    public int getItemCount() {
        // Never returns 0: an empty or null list gives 1 for the blank row, while three products
        // give 3.
        return productsList != null && productsList.size() != 0 ? productsList.size() : 1;
    }

    // вернуть значение элемента
    public Product getProduct(int position) {
        // Returns null for a null or empty list, including position 0 of the blank row.
        return productsList != null && productsList.size() != 0 ? productsList.get(position) : null;
    }

    // метод перемены картинки в этом месте может понадобиться
    public void changeIcon(int position) {
    }

    public void loadNewData(List<Product> newProducts) {
        // Stores the given list itself; notifyDataSetChanged rebinds every visible row, which also
        // refreshes the favourite icons.
        productsList = newProducts;
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private static final String TAG = "ItemViewHolder";
        /**
         * Held weakly so the holders alone do not keep the listener reachable.
         */
        private WeakReference<ClickListener> listenerRef;
        TextView item_title, item_brand, item_price, item_reviews, item_merchants;
        ImageView item_photo, fav_btn;
        Button buy_btn;

        ItemViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            listenerRef = new WeakReference<>(listener);

            item_title = itemView.findViewById(R.id.item_title);
            item_brand = itemView.findViewById(R.id.item_brand);
            item_price = itemView.findViewById(R.id.item_price);

            item_reviews = itemView.findViewById(R.id.item_reviews);
            item_merchants = itemView.findViewById(R.id.item_merchants);

            item_photo = itemView.findViewById(R.id.item_photo);
            fav_btn = itemView.findViewById(R.id.fav_btn);

            buy_btn = itemView.findViewById(R.id.buy_btn);

            // Seven child views share this holder as click handler; onClick tells them apart only
            // by the view it passes on.
            buy_btn.setOnClickListener(this);
            item_reviews.setOnClickListener(this);
            item_merchants.setOnClickListener(this);
            fav_btn.setOnClickListener(this);

            item_photo.setOnClickListener(this);
            item_title.setOnClickListener(this);
            item_brand.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter; the view is passed
            // along so the listener can switch on its id.
            listenerRef.get().onPositionClicked(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long click as consumed.
            listenerRef.get().onLongClicked(getAdapterPosition());
            return true;
        }

    }

}
