/*
 * Shows the products stored as favourites in the local database as a list, and lets the user act
 * on each row. onCreate loads the favourites from ItemDatabaseHelper first, then shows either the
 * list or an empty state whose two buttons start HomeActivity. Row taps come back from
 * ItemsAdapter to onPositionClicked, which opens links or the gallery, or toggles the product's
 * favourite state in the database. Each handled tap is reported as a Google Analytics event
 * through the sendAction overloads, all under the favourites category.
 */
package app.shoes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.shoes.adapters.ItemsAdapter;
import app.shoes.db.ItemDatabaseHelper;
import app.shoes.interfaces.ClickListener;
import app.shoes.models.Product;
import app.shoes.services.GetDataClient;
import app.shoes.utils.Utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Класс отображет все Избранные товары
 */
public class FavoritesActivity extends AppCompatActivity implements
        ClickListener {

    private static final String TAG = "FavoritesActivity";
    RecyclerView.LayoutManager layoutManager;
    RecyclerView home_rv;
    ItemsAdapter adapter;
    /**
     * Filled by getFavList; the adapter is given this same list object, and click positions index
     * into it.
     */
    List<Product> productsList;
    NestedScrollView scrollview;
    /**
     * Obtained once in onCreate; used to load the list and to add or remove favourites on click.
     */
    ItemDatabaseHelper itemDatabaseHelper;
    Button top_btn, pop_btn;
    TextView fav_text;

    //Объекты для сбора данных из сети
    HttpLoggingInterceptor interceptor;
    OkHttpClient.Builder httpClient;
    Retrofit.Builder builder;
    Retrofit retrofit;
    GetDataClient getDataClient;

    //Google Analytics
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be AnalyticsApplication, or it throws
        // ClassCastException. The screen name is set before the screen-view hit is sent, so that
        // hit carries it.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getTracker();
        mTracker.setScreenName(getString(R.string.event_action_slideshow));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_favorites);

        Toolbar toolbar = findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);                       // Setting toolbar as the ActionBar with setSupportActionBar() call
        // Works only after setSupportActionBar above; before that getSupportActionBar() returns
        // null. The up arrow shown here is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scrollview = findViewById(R.id.scrollview);

        itemDatabaseHelper = ItemDatabaseHelper.getInstance(this);

        // Must run before the visibility branch below, which reads productsList.size().
        getFavList();

        home_rv = findViewById(R.id.home_rv);
        // Leaves scrolling to the enclosing NestedScrollView instead of letting the list scroll on
        // its own.
        home_rv.setNestedScrollingEnabled(false);
        home_rv.setFocusable(false);
        top_btn = findViewById(R.id.top_btn);
        pop_btn = findViewById(R.id.pop_btn);
        fav_text = findViewById(R.id.fav_text);
        // Attached to the list only in the non-empty branch; with no favourites the RecyclerView
        // gets neither adapter nor layout manager.
        layoutManager = new LinearLayoutManager(this);

        // With no favourites, the hint text and the top and popular buttons show; with favourites
        // the buttons stay hidden.
        if (productsList.size() == 0) {
            home_rv.setVisibility(View.GONE);
            top_btn.setVisibility(View.VISIBLE);
            pop_btn.setVisibility(View.VISIBLE);
            fav_text.setVisibility(View.VISIBLE);
        }
        else {
            home_rv.setVisibility(View.VISIBLE);
            top_btn.setVisibility(View.GONE);
            pop_btn.setVisibility(View.GONE);
            fav_text.setVisibility(View.GONE);
            // This activity is passed both as context and as the ClickListener, so taps inside
            // rows come back to onPositionClicked.
            adapter = new ItemsAdapter(productsList, this, this);
            home_rv.setAdapter(adapter);
            home_rv.setLayoutManager(layoutManager);
        }

        top_btn.setOnClickListener(new View.OnClickListener() {    //Кнока ТОП ТОВАРЫ
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(FavoritesActivity.this, HomeActivity.class);
                // The extra "code" is 1 here and 2 for the popular button, so the two buttons
                // start HomeActivity with different values.
                mainIntent.putExtra("code", 1);
                startActivity(mainIntent);
                // finish() removes this screen, so going back from HomeActivity does not return
                // here.
                finish();
            }
        });

        pop_btn.setOnClickListener(new View.OnClickListener() {     //Кнока ПОПУЛЯРНЫЕ ТОВАРЫ
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(FavoritesActivity.this, HomeActivity.class);
                mainIntent.putExtra("code", 2);
                startActivity(mainIntent);
                finish();
            }
        });

        // Logs full request and response bodies; connect and read timeouts are 60 seconds each.
        interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
        builder = new Retrofit.Builder()
                .baseUrl(Utils.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.client(httpClient.build()).build();
        // Builds the GetDataClient implementation on the base URL from Utils.getServerUrl(), with
        // Gson converting JSON.
        getDataClient = retrofit.create(GetDataClient.class);
    }

    @Override
    public void onPositionClicked(int position, View v) {
        // Dispatches on the id of the tapped child view; position is the row's adapter position
        // and indexes productsList.
        switch (v.getId()) {
            case R.id.buy_btn:
                // The event is sent before the browser intent starts, so it is recorded even if
                // starting the intent then fails.
                sendAction(R.string.event_action_buy_btn);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(productsList.get(position).getUrl()));
                startActivity(intent);
                break;
            case R.id.item_title:
                // The gallery opens only when the product has large images; otherwise the tap does
                // nothing. Title, brand and large images travel as strings made by toString().
                if (!productsList.get(position).getImgslarge().isEmpty()) {
                    sendAction(R.string.event_action_item_title);
                    Intent gallery = new Intent(this, GalleryActivity.class);
                    gallery.putExtra("title", productsList.get(position).getTitle().toString());
                    gallery.putExtra("brand", productsList.get(position).getBrand().toString());
                    gallery.putExtra("imgsLarge", productsList.get(position).getImgslarge().toString());
                    startActivity(gallery);
                }
                break;
            case R.id.item_brand:
                // Same gallery launch as for the title; only the analytics action differs.
                if (!productsList.get(position).getImgslarge().isEmpty()) {
                    sendAction(R.string.event_action_item_brand);
                    Intent gallery = new Intent(this, GalleryActivity.class);
                    gallery.putExtra("title", productsList.get(position).getTitle().toString());
                    gallery.putExtra("brand", productsList.get(position).getBrand().toString());
                    gallery.putExtra("imgsLarge", productsList.get(position).getImgslarge().toString());
                    startActivity(gallery);
                }
                break;
            case R.id.item_photo:
                // Same gallery launch as for the title and brand; only the analytics action
                // differs.
                if (!productsList.get(position).getImgslarge().isEmpty()) {
                    sendAction(R.string.event_action_item_photo);
                    Intent gallery = new Intent(this, GalleryActivity.class);
                    gallery.putExtra("title", productsList.get(position).getTitle().toString());
                    gallery.putExtra("brand", productsList.get(position).getBrand().toString());
                    gallery.putExtra("imgsLarge", productsList.get(position).getImgslarge().toString());
                    startActivity(gallery);
                }
                break;
            case R.id.item_reviews:
                sendAction(R.string.event_action_item_reviews);
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                // Opens the product's review URL in whichever app handles ACTION_VIEW.
                intent2.setData(Uri.parse(productsList.get(position).getReview()));
                startActivity(intent2);
                break;
            case R.id.item_merchants:
                sendAction(R.string.event_action_item_merchants);
                Intent intent3 = new Intent(Intent.ACTION_VIEW);
                intent3.setData(Uri.parse(productsList.get(position).getOffers()));
                startActivity(intent3);
                break;
            case R.id.fav_btn:
                // Toggles the favourite: a product already stored is deleted and its icon switches
                // to not-favourite, otherwise it is inserted and the icon switches to favourite.
                // productsList and the adapter are not touched, so a removed row stays on screen
                // until the activity is rebuilt.
                if (itemDatabaseHelper.checkIsProductinDB(productsList.get(position))) {
                    sendAction(R.string.event_action_del_fav);
                    itemDatabaseHelper.deleteFromDB(productsList.get(position));
                    Toast.makeText(this, R.string.del_fav, Toast.LENGTH_SHORT).show();
                    v.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_fav_no));
                    break;
                } else {
                    sendAction(R.string.event_action_add_fav);
                    itemDatabaseHelper.insert(productsList.get(position));
                    Toast.makeText(this, R.string.add_fav, Toast.LENGTH_SHORT).show();
                    v.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_fav_yes));
                    break;
                }
        }
    }

    /**
     * Left empty: this screen uses ItemsAdapter, whose holders call onPositionClicked rather than
     * this method.
     */
    @Override
    public void onPositionClickedPopular(int position, View v) {
    }

    /**
     * Long clicks cause no action on this screen.
     */
    @Override
    public void onLongClicked(int position) {

    }

    public void getFavList() {
        // Replaces the field with a new result from the database; an adapter already created keeps
        // the old list, so calling this later does not by itself change the rows shown.
        productsList = itemDatabaseHelper.getItems();
    }

    /**
     * Кнопка возврата
     * @param item пункт меню
     * @return состояние
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow has an action, mapped to the back button; true is returned
        // for every item, so all of them count as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Процедуры для ГуглАналитикс на готовый и упрощеный вызов
     */

    private void sendAction(@StringRes int actionRes, Object... args) {
        // Formats the resource text with args via String.format: a resource "%s added" with "shoe"
        // sends "shoe added". A call with only a resource id picks the single-int overload below,
        // because Java prefers a non-varargs match.
        sendAction(String.format(getString(actionRes), args));
    }

    private void sendAction(String action) {
        // Every event here uses the favourites category; only the action text changes.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.event_category_favorites))
                .setAction(action)
                .build());
    }

    private void sendAction(@StringRes int actionRes) {
        sendAction(getString(actionRes));
    }

    /**
     * Returns the tracker set in onCreate; it is null before onCreate has run.
     */
    protected Tracker getTracker() {
        return mTracker;
    }

    public static Tracker getTracker(Activity activity) {
        // Works for any activity whose application is AnalyticsApplication, without needing a
        // FavoritesActivity instance.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        return application.getTracker();
    }
}
