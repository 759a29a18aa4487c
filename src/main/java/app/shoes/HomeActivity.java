/*
 * Shows a shoe category's products in two server-fed lists: a top-ten list and a popular list that
 * grows page by page. Taps in two expandable drawer lists, the toolbar menu, swipe-to-refresh and
 * scrolling to the bottom all lead to loadTopTenData and loadPopularData. Each of those cancels
 * its own earlier call still in flight and rebuilds its adapter from the answer. The mode
 * ("state"), category id and name, and checked drawer rows live in AppPreferences, which onResume
 * reads back; RecyclerView scroll states go into the instance bundle. Item taps toggle favourites
 * in a local database or open a browser or gallery screen, and most actions are sent to an
 * analytics tracker.
 */
package app.shoes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.shoes.adapters.ExpandableListAdapter;
import app.shoes.adapters.ItemsAdapter;
import app.shoes.adapters.ItemsAdapterPop;
import app.shoes.db.ItemDatabaseHelper;
import app.shoes.interfaces.ClickListener;
import app.shoes.models.NonScrollExpandableListView;
import app.shoes.models.Product;
import app.shoes.models.ServerAnswer;
import app.shoes.services.GetDataClient;
import app.shoes.utils.Utils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarContext;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.grandcentrix.tray.AppPreferences;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own listener for both item adapters (onPositionClicked serves the top list
 * and onPositionClickedPopular the popular list), for the navigation drawer menu and for
 * swipe-to-refresh, so all user input is handled by the methods below.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ClickListener, CheckScrolling, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "HomeActivity";

    /**
     * The two mode values. They are kept in currentState and in preferences under "state", and
     * every mode-dependent method branches on equals() against them, so a stored value matching
     * neither constant takes neither branch.
     */
    public static final String STATE_TOP = "stateTop";
    public static final String STATE_POP = "statePop";
    public static final String defaultUrl = "https://www.amazon.com/?tag=popular048-20";
    public static final String generalCatName = "Shoes";
    public static final Long generalCatId = 679337011L;

    /**
     * Set by the drawer click handlers and onResume, but every load reads the id back from
     * preferences under "id" rather than from this field.
     */
    long selectedCategoryId;
    String selectedCategoryName;
    /**
     * Page of the popular list last requested. It is reset to 1 whenever popularList is cleared
     * and advanced by one for each bottom-of-scroll load.
     */
    int currentPage;
    String currentState;
    /**
     * Checked row in each drawer list, stored as childPosition + 1; 0 means this list has no row
     * checked by this activity.
     */
    int toptenSelectedItem, popularSelectedItem;

    /**
     * The call in flight for each list, so a newer load can cancel it. popCall is set back to null
     * when its answer or a non-cancelled failure arrives, which the scroll listener uses as a busy
     * flag; topCall is only ever replaced.
     */
    Call<List<ServerAnswer>> topCall, popCall;

    DrawerLayout drawer;
    NestedScrollView scrollview;
    SwipeRefreshLayout mSwipeRefreshLayout;
    AppPreferences appPreferences;
    GetDataClient getDataClient;
    LinearLayout content_layout;
    ItemDatabaseHelper itemDatabaseHelper;

    TextView first_title, second_title;

    RecyclerView pop_rv, top_rv;
    ItemsAdapter top_adapter;
    ItemsAdapterPop pop_adapter;
    LinearLayoutManager pop_layoutManager, top_layoutManager;
    ProgressBar progressBar;
    TableRow item_fav_row, item_info_row;

    private EndlessRecyclerViewScrollListener scrollListener;

    private Tracker mTracker;

    Retrofit retrofit;
    Retrofit.Builder builder;
    OkHttpClient.Builder httpClient;
    HttpLoggingInterceptor interceptor;

    /**
     * productsList backs the top adapter and popularList collects popular pages. Null means
     * nothing is loaded, in which case the item click handlers ignore taps.
     */
    List<Product> productsList;
    List<Product> popularList;

    private boolean downloadFlag = false;

    /*START EXPANDABLE LISTVIEW*/
    ExpandableListAdapter top10listAdapter, popularlistAdapter;
    NonScrollExpandableListView toptenListView, popularListView;

    List<String> listTopTenHeader, listPopularHeader; // category list
    HashMap<String, List<String>> listTopTenChild, listpopularChild; // subcat list
    /*END EXPANDABLE LISTVIEW*/

    private String LIST_STATE_KEY_POP = "popListState";
    /**
     * Bundle keys for the two layout managers' scroll states, written in onSaveInstanceState and
     * read in onCreate and onRestoreInstanceState.
     */
    private String LIST_STATE_KEY_TOP = "topListState";

    /**
     * When both are non-null, onResume restores scroll positions instead of reloading from the
     * server. Nothing in this class sets them back to null once they are stored.
     */
    private Parcelable popState;
    private Parcelable topState;

    /**
     * Wires up views, the Retrofit client and listeners, but requests no data itself; the first
     * load is posted from onResume when no saved list states exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: STARTS");
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        //Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires the app's Application object to be an AnalyticsApplication; any other
        // class throws ClassCastException here.
        mTracker = application.getTracker();

        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SugarContext.init(this);

        drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's navigation button to the drawer; syncState then draws the indicator
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        appPreferences = new AppPreferences(this);
        // Blanks the toolbar title; the visible headings are first_title and second_title, set
        // when data arrives.
        setTitle("");

        NavigationView navigationView = findViewById(R.id.nav_view);

        scrollview = findViewById(R.id.scrollview);
        first_title = findViewById(R.id.first_title);
        second_title = findViewById(R.id.second_title);
        progressBar = findViewById(R.id.progressBar);

        navigationView.setNavigationItemSelectedListener(this);

        itemDatabaseHelper = ItemDatabaseHelper.getInstance(this);

        top_rv = findViewById(R.id.home_rv);
        // Both lists sit inside the NestedScrollView with nested scrolling off, so they move with
        // the outer view; the outer view's scroll listener is what triggers paging.
        top_rv.setNestedScrollingEnabled(false);
        top_layoutManager = new LinearLayoutManager(this);
        top_rv.setFocusable(false);
        pop_rv = findViewById(R.id.second_rv);
        pop_rv.setNestedScrollingEnabled(false);
        pop_layoutManager = new LinearLayoutManager(this);
        pop_rv.setFocusable(false);

        // Both lists are still null at this point; once data arrives, the load callbacks replace
        // these adapters with new ones built on the downloaded lists.
        pop_adapter = new ItemsAdapterPop(popularList, this, this);
        top_adapter = new ItemsAdapter(productsList, this, this);
        pop_rv.setAdapter(pop_adapter);
        top_rv.setAdapter(top_adapter);
        top_rv.setLayoutManager(top_layoutManager);
        pop_rv.setLayoutManager(pop_layoutManager);

        // The same three values are read again in onRestoreInstanceState, which the framework
        // calls after onStart, so both paths leave the fields the same before onResume runs.
        if (savedInstanceState != null) {
            popState = savedInstanceState.getParcelable(LIST_STATE_KEY_POP);
            topState = savedInstanceState.getParcelable(LIST_STATE_KEY_TOP);
            currentState = savedInstanceState.getString("state");

            Log.d(TAG, "onRestoreInstanceState: currentState is " + currentState + " .. load..");
        }

        // BODY level logs whole request and response bodies. Reads and connects each time out
        // after 60 seconds, and a timeout reaches the callbacks' onFailure.
        interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
        // The base URL comes from Utils.getServerUrl(), and Gson turns each JSON reply into the
        // List<ServerAnswer> the calls return.
        builder = new Retrofit.Builder()
                .baseUrl(Utils.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.client(httpClient.build()).build();
        getDataClient = retrofit.create(GetDataClient.class);

        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark
        );

        /* downloadFlag is set only when the activity was started without extras */
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                downloadFlag = false;
            } else downloadFlag = true;
            // "code" from the favourites screen picks the mode that onResume opens: 1 top, 2 popular.
            int code = intent.getIntExtra("code", 0);
            // Written before onResume reads "state", so it decides the mode the screen opens in.
            // For example, code 1 stores STATE_TOP, while 2, or any other non-zero value, stores
            // STATE_POP; a missing extra leaves the stored mode alone.
            if (code != 0) appPreferences.put("state", code == 1 ? STATE_TOP : STATE_POP);
        }

        /*START EXPANDABLE LISTVIEW*/
        toptenListView = findViewById(R.id.toptenListView);
        popularListView = findViewById(R.id.popularListView);
        content_layout = findViewById(R.id.content_layout);

        // preparing list data
        prepareListData();

        // prepareListData has just built the header lists and child maps these adapters wrap, so
        // it must run first.
        top10listAdapter = new ExpandableListAdapter(this, listTopTenHeader, listTopTenChild);
        popularlistAdapter = new ExpandableListAdapter(this, listPopularHeader, listpopularChild);

        // setting list adapter
        toptenListView.setAdapter(top10listAdapter);
        popularListView.setAdapter(popularlistAdapter);

        // Top Ten category selected -> reload top ten and popular lists for it
        toptenListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Selecting a category under the top-ten group switches to top mode and reloads both
            // lists. For example, tapping the third child (childPosition 2) checks row 3, stores 3
            // under both "tops" and "pops", and asks Utils for the category at position 2. The id
            // is then read back from preferences for the loads.
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                appPreferences.put("state", STATE_TOP);

                toptenListView.setItemChecked(childPosition + 1, true);
                toptenSelectedItem = childPosition + 1;
                appPreferences.put("tops", toptenSelectedItem);
                // The same row index goes under both keys, so a later mode switch from the toolbar
                // menu checks this same category in the other drawer list.
                appPreferences.put("pops", toptenSelectedItem);

                // Unchecks any row in the popular list so only one drawer row is shown as
                // selected.
                if (popularSelectedItem != 0) {
                    popularListView.setItemChecked(popularSelectedItem, false);
                    popularSelectedItem = 0;
                }
                first_title.setVisibility(View.VISIBLE);
                top_rv.setVisibility(View.VISIBLE);

                // Uses the raw childPosition, while the checked row uses childPosition + 1; both
                // drawer lists share one child list, so positions map to the same categories.
                selectedCategoryId = Utils.getSelectedCategoryId(childPosition);
                Log.d(TAG, "onChildClick: getSelectedCategoryId: === " + selectedCategoryId);
                appPreferences.put("id", selectedCategoryId);
                selectedCategoryName = Utils.getSelectedCategoryName(childPosition);
                appPreferences.put("name", selectedCategoryName);

                sendAction(getString(R.string.event_category_left_menu)
                        + " - " + selectedCategoryName);

                // Loads the top ten and also closes the drawer; the drawer does not wait for the
                // answer.
                downloadTopTenForCategory(appPreferences.getLong("id", generalCatId));

                // Clearing popularList makes the page-1 answer replace the list rather than be
                // appended to it.
                popularList = null;
                currentPage = 1;
                loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);

                scrollview.scrollTo(0, 0); //scroll to top when new category select

                currentState = STATE_TOP;
                appPreferences.put("state", STATE_TOP);

                return false;
            }
        });

        // Selecting a category under the popular group switches to popular mode: the top section
        // is hidden, only popular page 1 is loaded, and the drawer is closed here directly.
        popularListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                appPreferences.put("state", STATE_POP);

                popularListView.setItemChecked(childPosition + 1, true);
                popularSelectedItem = childPosition + 1;
                appPreferences.put("pops", popularSelectedItem);
                appPreferences.put("tops", popularSelectedItem);

                if (toptenSelectedItem != 0) {
                    toptenListView.setItemChecked(toptenSelectedItem, false);
                    toptenSelectedItem = 0;
                }

                selectedCategoryId = Utils.getSelectedCategoryId(childPosition);
                appPreferences.put("id", selectedCategoryId);
                selectedCategoryName = Utils.getSelectedCategoryName(childPosition);
                appPreferences.put("name", selectedCategoryName);

                sendAction(getString(R.string.event_category_left_menu)
                        + " - " + selectedCategoryName);

                first_title.setVisibility(View.GONE);
                top_rv.setVisibility(View.GONE);

                popularList = null;
                currentPage = 1;
                loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);
                scrollview.scrollTo(0, 0); //scroll to top when new category select
                // This handler closes the drawer itself because it does not go through
                // downloadTopTenForCategory, which is what closes it for the other list.
                drawer.closeDrawers();

                currentState = STATE_POP;
                appPreferences.put("state", STATE_POP);

                return false;
            }
        });

        //when scrolled down to the bottom, load the next page of popular items
        scrollview.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // The last child of the scroll view is its content, so its height minus the
                    // view's own height is the largest possible scrollY.
                    View view = v.getChildAt(v.getChildCount() - 1);

                    if (view != null) {
                        // The bottom is reached once scrollY reaches that maximum. For example,
                        // content 3000 px tall in a 1200 px view triggers at scrollY >= 1800.
                        if (scrollY >= (view.getMeasuredHeight() - v.getMeasuredHeight())) {
                            // Only downward movement counts, so scrolling up while at the bottom
                            // does not request another page, and none is requested while a page
                            // is still on its way (popCall is set until its answer arrives). Each
                            // qualifying event advances currentPage by one before the load.
                            if (scrollY > oldScrollY && popCall == null) {
                                sendActionPop(R.string.event_action_load_more);
                                progressBar.setVisibility(View.VISIBLE);
                                scrollview.fullScroll(View.FOCUS_DOWN);
                                currentPage++;
                                // The category comes from preferences, so paging continues
                                // whichever category was last selected.
                                loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);
                            }
                        }
                    }
                });

        item_fav_row = findViewById(R.id.item_fav_row);
        item_info_row = findViewById(R.id.item_info_row);

        // Both drawer rows open another screen and send an event whose action names the drawer as
        // the source.
        item_fav_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(getString(R.string.event_category_left_menu) + " - " + getString(R.string.event_category_favorites));
                Intent intent = new Intent(HomeActivity.this, FavoritesActivity.class);
                startActivity(intent);
            }
        });

        item_info_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(getString(R.string.event_category_left_menu) + " - " + getString(R.string.event_category_about));
                Intent intent = new Intent(HomeActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Refreshes only the top-ten list; the popular list and currentPage are left as they are.
     */
    public void downloadTopTenForCategory(long catId) {
        loadTopTenData(catId);
        drawer.closeDrawers();
    }

    /**
     * Loads page 1 of the category's popular list and closes the navigation drawer.
     */
    public void downloadPopularForCategory(long catId) {
        // Clearing the list first makes the page-1 answer replace it instead of being appended.
        popularList = null;
        currentPage = 1;
        loadPopularData(catId, currentPage);
        drawer.closeDrawers();
    }

    // click handling for items of the popular list
    @Override
    public void onPositionClickedPopular(int position, View v) {
        // Dispatches on the id of the tapped child view; position indexes popularList, and every
        // branch does nothing while the list is null. Favourite taps check the database first,
        // then delete or insert and swap the button image to match. Title, brand and photo taps
        // open the gallery only when the item has large images.
        switch (v.getId()) {
            case R.id.fav_btn:
                if (popularList != null) {
                    // The database lookup decides the direction of the toggle, so the button image
                    // follows the stored state rather than the current image.
                    if (itemDatabaseHelper.checkIsProductinDB(popularList.get(position))) {
                        sendActionPop(R.string.event_action_del_fav);
                        itemDatabaseHelper.deleteFromDB(popularList.get(position));
                        Toast.makeText(this, R.string.del_fav, Toast.LENGTH_SHORT).show();
                        v.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_fav_no));
                    } else {
                        sendActionPop(R.string.event_action_add_fav);
                        itemDatabaseHelper.insert(popularList.get(position));
                        Toast.makeText(this, R.string.add_fav, Toast.LENGTH_SHORT).show();
                        v.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_fav_yes));
                    }
                }
                break;

            case R.id.buy_btn:
                if (popularList != null) {
                    sendActionPop(R.string.event_action_buy_btn);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // Opens the item's URL with ACTION_VIEW; the offers and reviews branches do
                    // the same with their own links.
                    browserIntent.setData(Uri.parse(popularList.get(position).getUrl()));
                    startActivity(browserIntent);
                }
                break;
            case R.id.item_title:
                if (popularList != null) {
                    // An empty large-image value skips the gallery and sends no event; otherwise
                    // title, brand and the large images go to GalleryActivity as strings.
                    if (!popularList.get(position).getImgslarge().isEmpty()) {
                        sendActionPop(R.string.event_action_item_title);
                        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                        intent.putExtra("title", popularList.get(position).getTitle().toString());
                        intent.putExtra("brand", popularList.get(position).getBrand().toString());
                        intent.putExtra("imgsLarge", popularList.get(position).getImgslarge().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.item_brand:
                if (popularList != null) {
                    if (!popularList.get(position).getImgslarge().isEmpty()) {
                        sendActionPop(R.string.event_action_item_brand);
                        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                        intent.putExtra("title", popularList.get(position).getTitle().toString());
                        intent.putExtra("brand", popularList.get(position).getBrand().toString());
                        intent.putExtra("imgsLarge", popularList.get(position).getImgslarge().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.item_merchants:
                if (popularList != null) {
                    sendActionPop(R.string.event_action_item_merchants);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(popularList.get(position).getOffers()));
                    startActivity(browserIntent);
                }
                break;
            case R.id.item_photo:
                if (popularList != null) {
                    if (!popularList.get(position).getImgslarge().isEmpty()) {
                        sendActionPop(R.string.event_action_item_photo);
                        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                        intent.putExtra("title", popularList.get(position).getTitle().toString());
                        intent.putExtra("brand", popularList.get(position).getBrand().toString());
                        intent.putExtra("imgsLarge", popularList.get(position).getImgslarge().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.item_reviews:
                if (popularList != null) {
                    sendActionPop(R.string.event_action_item_reviews);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(popularList.get(position).getReview()));
                    startActivity(browserIntent);
                }
                break;
        }
    }

    /**
     * Same dispatch as onPositionClickedPopular, but over productsList and with events sent in the
     * top category.
     */
    @Override
    public void onPositionClicked(int position, View v) {
        switch (v.getId()) {
            case R.id.fav_btn:
                if (productsList != null) {
                    if (itemDatabaseHelper.checkIsProductinDB(productsList.get(position))) {
                        sendActionTop(R.string.event_action_del_fav);
                        itemDatabaseHelper.deleteFromDB(productsList.get(position));
                        Toast.makeText(this, R.string.del_fav, Toast.LENGTH_SHORT).show();
                        v.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_fav_no));
                    } else {
                        sendActionTop(R.string.event_action_add_fav);
                        itemDatabaseHelper.insert(productsList.get(position));
                        Toast.makeText(this, R.string.add_fav, Toast.LENGTH_SHORT).show();
                        v.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_fav_yes));
                    }
                }
                break;

            case R.id.buy_btn:
                if (productsList != null) {
                    sendActionTop(R.string.event_action_buy_btn);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(productsList.get(position).getUrl()));
                    startActivity(browserIntent);
                }
                break;
            case R.id.item_title:
                if (productsList != null) {
                    if (!productsList.get(position).getImgslarge().isEmpty()) {
                        sendActionTop(R.string.event_action_item_title);
                        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                        intent.putExtra("title", productsList.get(position).getTitle().toString());
                        intent.putExtra("brand", productsList.get(position).getBrand().toString());
                        intent.putExtra("imgsLarge", productsList.get(position).getImgslarge().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.item_brand:
                if (productsList != null) {
                    if (!productsList.get(position).getImgslarge().isEmpty()) {
                        sendActionTop(R.string.event_action_item_brand);
                        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                        intent.putExtra("title", productsList.get(position).getTitle().toString());
                        intent.putExtra("brand", productsList.get(position).getBrand().toString());
                        intent.putExtra("imgsLarge", productsList.get(position).getImgslarge().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.item_merchants:
                if (productsList != null) {
                    sendActionTop(R.string.event_action_item_merchants);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(productsList.get(position).getOffers()));
                    startActivity(browserIntent);
                }
                break;
            case R.id.item_photo:
                if (productsList != null) {
                    if (!productsList.get(position).getImgslarge().isEmpty()) {
                        sendActionTop(R.string.event_action_item_photo);
                        Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                        intent.putExtra("title", productsList.get(position).getTitle().toString());
                        intent.putExtra("brand", productsList.get(position).getBrand().toString());
                        intent.putExtra("imgsLarge", productsList.get(position).getImgslarge().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.item_reviews:
                if (productsList != null) {
                    sendActionTop(R.string.event_action_item_reviews);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(productsList.get(position).getReview()));
                    startActivity(browserIntent);
                }
                break;
        }
    }

    /**
     * Long presses on items of either list have no effect on this screen.
     */
    @Override
    public void onLongClicked(int position) {
    }

    /*
     * Preparing the list data set for toplistview and popular listview
     */
    private void prepareListData() {
        // Each expandable list gets one group whose child names come from Utils.getTopTenList(),
        // so both drawer lists show the same categories in the same order.
        listTopTenHeader = new ArrayList<String>();
        listPopularHeader = new ArrayList<String>();
        listTopTenChild = new HashMap<String, List<String>>();
        listpopularChild = new HashMap<String, List<String>>();

        // Adding header data
        listTopTenHeader.add("Top 10");
        listPopularHeader.add("Popular");

        // Adding child data
        listTopTenChild.put(listTopTenHeader.get(0), Utils.getTopTenList());
        // Children are looked up by the header string, so each map's key must equal the header
        // added to its own list.
        listpopularChild.put(listPopularHeader.get(0), Utils.getTopTenList());

    }

    /**
     * Captures both lists' scroll positions and the mode. onResume overwrites currentState from
     * preferences, so for the mode it is the stored preference that counts.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The captured states are also kept in the fields, which makes later onResume calls on
        // this same instance restore positions instead of reloading.
        popState = pop_layoutManager.onSaveInstanceState();
        topState = top_layoutManager.onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY_POP, popState);
        outState.putParcelable(LIST_STATE_KEY_TOP, topState);
        outState.putString("state", currentState);
    }

    /**
     * Repeats the reads done in onCreate; the framework calls this after onStart and before
     * onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState: starts");
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            popState = savedInstanceState.getParcelable(LIST_STATE_KEY_POP);
            topState = savedInstanceState.getParcelable(LIST_STATE_KEY_TOP);
            currentState = savedInstanceState.getString("state");
            Log.d(TAG, "onRestoreInstanceState: currentState is " + currentState + " .. load..");
        }
    }

    /**
     * Restores the mode and category from preferences, with STATE_TOP and generalCatId as
     * defaults. It then sets the top section's visibility and checks the stored drawer row. Next
     * it either posts a fresh load or restores the lists' scroll positions over the data already
     * held.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: starts");
        super.onResume();

        // Preferences win over the bundle here, so a mode set by another screen through the "code"
        // extra or by any handler takes effect.
        currentState = appPreferences.getString("state", STATE_TOP);
        selectedCategoryId = appPreferences.getLong("id", generalCatId);
        Log.d(TAG, "onResume: selectedcatid = " + selectedCategoryId);
        Log.d(TAG, "onResume: currentState: " + currentState);

        mTracker.setScreenName("Open screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Top mode shows both sections; popular mode hides the top section. A value matching
        // neither constant changes nothing here and loads nothing below.
        if (currentState.equals(STATE_TOP)) {
            sendActionTop(R.string.event_action_load);
            first_title.setVisibility(View.VISIBLE);
            top_rv.setVisibility(View.VISIBLE);
            toptenListView.setItemChecked(appPreferences.getInt("tops", 0),true);
        } else if (currentState.equals(STATE_POP)) {
            sendActionPop(R.string.event_action_load);
            first_title.setVisibility(View.GONE);
            top_rv.setVisibility(View.GONE);
            popularListView.setItemChecked(appPreferences.getInt("pops", 0),true);
        }

        //without saved list states, reset the page counter and reload the lists from the first page
        if (popState == null || topState == null) {
            // Content stays invisible until a load callback shows it again, so a partly loaded
            // screen is never shown.
            Log.d(TAG, "onResume: popState is null");
            content_layout.setVisibility(View.INVISIBLE);
            currentPage = 1;

            // Posting defers the loads until after this callback returns, and the runnable reads
            // currentState when it runs, not when it is posted.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Top mode reloads both lists and popular mode only the popular list, both
                    // from page 1 for the category stored in preferences.
                    if (currentState.equals(STATE_TOP)) {
                        loadTopTenData(appPreferences.getLong("id", generalCatId));
                        popularList = null;
                        currentPage = 1;
                        loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);
                    } else if (currentState.equals(STATE_POP)){
                        popularList = null;
                        currentPage = 1;
                        loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);
                    }
                }
            });
        } else {
            // Both saved states exist, so the lists already held keep their data and only their
            // scroll positions are restored; no request is sent.
            pop_layoutManager.onRestoreInstanceState(popState);
            top_layoutManager.onRestoreInstanceState(topState);
        }

    }

    /**
     * Called when a swipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        // Uses the same branching as onResume's posted load: top mode reloads both lists from page
        // 1, popular mode only the popular list.
        Log.d(TAG, "onRefresh: starts");
        if (currentState.equals(STATE_TOP)) {
            sendActionTop(R.string.event_action_refresh);
            loadTopTenData(appPreferences.getLong("id", generalCatId));
            popularList = null;
            currentPage = 1;
            loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);
        } else if (currentState.equals(STATE_POP)){
            sendActionPop(R.string.event_action_refresh);
            popularList = null;
            currentPage = 1;
            loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);
        }
    }

    /**
     * Fetches the top-ten products for a category and shows or hides the top section by the
     * answer. The refresh indicator is turned on first and off in every answer path and in
     * non-cancelled failures. The start event is sent in the popular analytics category.
     */
    public void loadTopTenData(long categoryId) {
        Log.d(TAG, "loadTopTenData: starts");

        // The indicator is turned off once an answer or a failure arrives.
        mSwipeRefreshLayout.setRefreshing(true); //trying to show refresh indicator always

        Log.d(TAG, "loadTopTenData: categoryId: " + categoryId);

        // The category name is used only for the analytics event; the heading text comes from the
        // "name" preference.
        String categoryName = Utils.getCategoryName(categoryId);

        sendActionPop(getString(R.string.event_category_start) + " - " + categoryName);

        // A newer load replaces one still on its way, so an older category's answer never shows.
        if (topCall != null) {
            topCall.cancel();
        }
        // An id of 0 is sent as null rather than as 0.
        if (categoryId != 0) {
            topCall = getDataClient.getTopTen(categoryId);
        } else {
            topCall = getDataClient.getTopTen(null);
        }
        topCall.enqueue(new Callback<List<ServerAnswer>>() {

            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(@NonNull Call<List<ServerAnswer>> call, @NonNull Response<List<ServerAnswer>> response) {

                if (response.body() != null) {

                    // Only the first ServerAnswer of the reply is read, and its product list
                    // becomes the top adapter's data.
                    productsList = response.body().get(0).getProducts();

                    // An empty top-ten result hides the top section and stops the refresh
                    // indicator.
                    if (productsList.size() == 0) {
                        first_title.setText("");
                        first_title.setVisibility(View.GONE);
                        top_rv.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        content_layout.setVisibility(View.VISIBLE);
                        Toast.makeText(HomeActivity.this, R.string.error_refresh, Toast.LENGTH_SHORT).show();
                    } else {
                        content_layout.setVisibility(View.VISIBLE);
                        // A new adapter is built for each answer rather than updating the old one,
                        // then the heading uses the stored category name, e.g. "Top 10 Shoes" with
                        // the default name.
                        top_adapter = new ItemsAdapter(productsList, HomeActivity.this, HomeActivity.this);
                        top_rv.setAdapter(top_adapter);
                        top_rv.setLayoutManager(top_layoutManager);
                        first_title.setText("Top 10 " + appPreferences.getString("name", generalCatName));
                        mSwipeRefreshLayout.setRefreshing(false);
                        first_title.setVisibility(View.VISIBLE);
                        top_rv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body, which Retrofit gives for an unsuccessful response, hides the
                    // top section and shows the server error.
                    first_title.setText("");
                    first_title.setVisibility(View.GONE);
                    top_rv.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    content_layout.setVisibility(View.VISIBLE);
                    Toast.makeText(HomeActivity.this, R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(@NonNull Call<List<ServerAnswer>> call, @NonNull Throwable t) {
                // topCall is not cleared here; it stays set until the next load replaces it.
                Log.d(TAG, "onFailure: T: " + t.getMessage());
                // A call cancelled for a newer load has nothing to report.
                if (call.isCanceled()) return;
                mSwipeRefreshLayout.setRefreshing(false);
                content_layout.setVisibility(View.VISIBLE);
                Toast.makeText(HomeActivity.this, R.string.error_refresh, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches one page of popular products for a category. A null popularList is replaced by the
     * page, otherwise the page is appended. Callers that want a fresh list set popularList to null
     * and currentPage to 1 first. For example, after page 1 is held, scrolling to the bottom
     * requests page 2 and its items are added after those of page 1.
     */
    @SuppressLint("LongLogTag")
    public void loadPopularData(long catId, int page) {
        Log.d(TAG, "loadPopularData: starts");
        mSwipeRefreshLayout.setRefreshing(true); //trying to show refresh indicator always
        Log.d(TAG, "loadPopularData: catId = " + catId);

        String categoryName = Utils.getCategoryName(catId);

        sendActionPop(getString(R.string.event_category_start) + " - " + categoryName);

        // Cancelling makes the older call end in onFailure, where the cancelled check returns at
        // once, so an older category's page is never shown or appended.
        if (popCall != null) {
            popCall.cancel();
        }
        if (catId != 0) {
            popCall = getDataClient.getPopular(catId, page);
        } else {
            popCall = getDataClient.getPopular(null, page);
        }

        popCall.enqueue(new Callback<List<ServerAnswer>>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(@NonNull Call<List<ServerAnswer>> call, @NonNull Response<List<ServerAnswer>> response) {
                // Cleared before any branch, so whatever this answer holds, the next
                // bottom-of-scroll event may request another page.
                popCall = null;
                if (response.body() != null) {
                    // An empty page keeps the items already loaded; an empty first page hides the
                    // popular section.
                    if (response.body().get(0).getProducts().size() == 0) {
                        // When earlier pages are held, an empty page leaves them showing; only an
                        // empty first page hides the section.
                        if (popularList == null) {
                            second_title.setVisibility(View.GONE);
                            pop_rv.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        content_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(HomeActivity.this, R.string.error_refresh, Toast.LENGTH_SHORT).show();
                    } else {
                        // The adapter is rebuilt over the whole accumulated list on every page.
                        if (popularList == null) {
                            popularList = response.body().get(0).getProducts();
                        } else {
                            popularList.addAll(response.body().get(0).getProducts());
                        }
                        pop_adapter = new ItemsAdapterPop(popularList, HomeActivity.this, HomeActivity.this);

                        pop_rv.setAdapter(pop_adapter);

                        pop_rv.setLayoutManager(pop_layoutManager);

                        second_title.setText("Popular " + appPreferences.getString("name", generalCatName));
                        second_title.setVisibility(View.VISIBLE);
                        pop_rv.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        content_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful responses: the popular section is
                    // hidden.
                    second_title.setText("");
                    second_title.setVisibility(View.GONE);
                    pop_rv.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    content_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(HomeActivity.this, R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onFailure(@NonNull Call<List<ServerAnswer>> call, @NonNull Throwable t) {
                Log.d(TAG, "onFailure: T: " + t.getMessage());
                // Returning before clearing popCall matters: by the time a cancelled call reports,
                // popCall already holds the newer call, and clearing it would let scrolling start
                // another request while that one is still running.
                if (call.isCanceled()) return;
                popCall = null;
                mSwipeRefreshLayout.setRefreshing(false);
                content_layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // This exact Gson parse message is taken to mean there are no more pages, so it
                // shows the end-of-list notice. Any other failure text, including a reworded
                // parser message or none at all, gets the generic refresh error.
                if ("Use JsonReader.setLenient(true) to accept malformed JSON at line 2 column 1 path $".equals(t.getMessage())) {
                    Toast.makeText(HomeActivity.this, R.string.error_end_list, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(HomeActivity.this, R.string.error_refresh, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it leave the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The favourites item returns true at once; the top and popular items below fall through
        // to the superclass call.
        if (id == R.id.action_fav) {
            sendAction(getString(R.string.event_category_top_menu) + " - " + getString(R.string.event_category_favorites));
            Intent intent = new Intent(HomeActivity.this, FavoritesActivity.class);
            startActivity(intent);
            return true;
        }
        // Switches to top mode and reloads only the top-ten list. It checks the "tops" row and
        // unchecks the "pops" row, which the drawer handlers keep equal.
        if(id == R.id.action_top) {
            currentState = STATE_TOP;
            appPreferences.put("state", currentState);
            scrollview.scrollTo(0,0);
            mSwipeRefreshLayout.setRefreshing(true);
            sendAction(getString(R.string.event_category_top_menu) + " - " + getString(R.string.event_category_top));
            loadTopTenData(appPreferences.getLong("id", generalCatId));
            toptenListView.setItemChecked(appPreferences.getInt("tops", 0),true);
            popularListView.setItemChecked(appPreferences.getInt("pops", 0),false);
        }
        // Switches to popular mode, hides the top section and reloads the popular list from page
        // 1, so the answer replaces rather than extends it.
        if (id == R.id.action_pop){
            currentState = STATE_POP;
            appPreferences.put("state", currentState);
            scrollview.scrollTo(0,0);
            mSwipeRefreshLayout.setRefreshing(true);
            first_title.setVisibility(View.GONE);
            top_rv.setVisibility(View.GONE);
            popularList = null;
            currentPage = 1;
            sendAction(getString(R.string.event_category_top_menu) + " - " + getString(R.string.event_category_pop));
            loadPopularData(appPreferences.getLong("id", generalCatId), currentPage);
            toptenListView.setItemChecked(appPreferences.getInt("tops", 0),false);
            popularListView.setItemChecked(appPreferences.getInt("pops", 0),true);
        }

        // Reached by the top and popular items as well as any other item, since those branches do
        // not return.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the favourites entry starts a screen; every entry closes the drawer and returns true,
     * so NavigationView shows it as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Other navigation ids fall through to just closing the drawer.
        if (id == R.id.item_fav) {
            Intent intent = new Intent(this, FavoritesActivity.class);
            startActivity(intent);
        }

        // Looks the drawer up again instead of using the field; both refer to the same layout
        // view.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Send an event in the top category.
     *
     */
    private void sendActionTop(@StringRes int actionRes, Object... args) {
        // Uses the resource as a String.format pattern, so its placeholders must match args. A
        // call with only a resource id binds to the single-argument overload below, because Java
        // tries overloads without varargs first.
        sendActionTop(String.format(getString(actionRes), args));
    }

    /**
     * Send an event in the top category.
     *
     */
    private void sendActionTop(@StringRes int actionRes) {
        // Resolves the string resource and sends it as the action text.
        sendActionTop(getString(actionRes));
    }

    /**
     * Send an event in the top category.
     */
    private void sendActionTop(String action) {
        // Every top-category event goes through here with the top category resource as its
        // category.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.event_category_top))
                .setAction(action)
                .build());
    }

    /**
     * Send an event in the popular category.
     *
     */
    private void sendActionPop(@StringRes int actionRes, Object... args) {
        // Formats the resource with args as a pattern; calls with only an id bind to the
        // non-varargs overload below.
        sendActionPop(String.format(getString(actionRes), args));
    }

    /**
     * Send an event in the popular category.
     *
     */
    private void sendActionPop(@StringRes int actionRes) {
        // Resolves the string resource and sends it as the action text.
        sendActionPop(getString(actionRes));
    }

    /**
     * Send an event in the popular category.
     */
    private void sendActionPop(String action) {
        // Every popular-category event, including the start events sent by both load methods, goes
        // through here.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.event_category_pop))
                .setAction(action)
                .build());
    }

    /**
     * Send an event.
     *
     */
    private void sendAction(@StringRes int actionRes, Object... args) {
        // Formats the resource with args as a pattern; calls with only an id bind to the
        // non-varargs overload below.
        sendAction(String.format(getString(actionRes), args));
    }

    /**
     * Send an event.
     *
     */
    private void sendAction(@StringRes int actionRes) {
        // Resolves the string resource and sends it as the action text.
        sendAction(getString(actionRes));
    }

    /**
     * Send an event.
     */
    private void sendAction(String action) {
        // Sent under the same category resource as sendActionPop, so drawer and toolbar-menu
        // events are grouped with the popular-list events.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.event_category_pop))
                .setAction(action)
                .build());
    }

    /**
     * Gets the tracker for this {@link Activity}.
     */
    public static Tracker getTracker(Activity activity) {
        // Does the same lookup as onCreate for any activity, with the same requirement that the
        // Application be an AnalyticsApplication.
        AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        return application.getTracker();
    }

    /**
     * Gets the tracker for this {@link Activity}.
     */
    protected Tracker getTracker() {
        // Returns the tracker fetched in onCreate; it is null if called before onCreate has run.
        return mTracker;
    }

}
