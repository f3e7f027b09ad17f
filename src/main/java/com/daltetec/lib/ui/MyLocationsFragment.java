/*
 * Shows the signed-in user's locations with an ad banner, and can also act as a picker. When the
 * hosting activity's intent carries SELECT set to true, tapping a row returns its address, name
 * and coordinates to the caller and finishes. onViewCreated reads that flag and sets up the list,
 * onStart starts the request manager and adds a button that opens the add-location screen with
 * request code 1, and onResume loads or redisplays the list. Loads go through
 * MyLocationRequestCallback, and deletes through MyLocationDeleteCallback, which notifies the
 * adapter and reloads on success.
 */
package com.daltetec.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ScreenTracker;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.MyLocation;
import com.daltetec.lib.mytraffic.entity.MyLocations;
import com.daltetec.lib.requests.CellByIntIdRequest;
import com.daltetec.lib.requests.MyLocationsRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.ui.flyout.HeaderActivity;
import com.daltetec.lib.ui.flyout.LoadingFragment;

import java.util.List;

public final class MyLocationsFragment extends LoadingFragment implements ProgressListener {
    /**
     * Started in onStart and asked to stop in onStop, guarded by isStarted.
     */
    protected SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    protected ListView listView;
    protected MyLocationsAdapter adapter;
    Typeface mediumTypeface;
    Typeface boldTypeface;
    /**
     * onResume loads only while this is null and otherwise redisplays what it holds, with no age
     * check.
     */
    List<MyLocation> locations = null;
    Handler handler = new Handler();
    /**
     * When true, the first row offers no remove action and long-pressing it shows a message
     * instead.
     */
    boolean firstItemLocked = false;
    private AdBannerView adView;
    private FrameLayout adViewWrapper;
    /**
     * Read from the SELECT extra in onViewCreated, which runs before onStart reads it to decide on
     * the back button.
     */
    private boolean selectMode = false;

    /**
     * Same flow as MyCamerasFragment: fromRefresh uses the activity's refresh indicator instead of
     * the overlay, and the request runs at high priority (0).
     */
    final void loadLocations(boolean fromRefresh) {

        if (fromRefresh) {
            if (this.getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).startRefreshAnimation();
        } else {
            this.showLoading();
        }


        MyLocationsRequest request = new MyLocationsRequest();
        request.setPriority(0);
        // Cached under one key for AppConfig's duration; onContextItemSelected evicts that key
        // before a delete.
        this.spiceManager.execute(request, MyLocationsRequest.createCacheKey(),
                AppConfig.getInstance().getLong(AppConfig.mylocationsCacheDuration),
                new MyLocationRequestCallback(this, (byte) 0));
    }

    /**
     * Keeps at most one banner in the wrapper: the old one is destroyed and the wrapper is emptied
     * before the new one is added.
     */
    private void setupAd() {


        // No banner while the main activity has ads disabled
        if (!(this.getActivity() instanceof MainActivity)
                || !((MainActivity) this.getActivity()).getAdSettings().isAdsDisabled()) {
            // Destroys the previous banner before replacing it; hideProgress calls this each time
            // progress ends.
            if (adView != null) {
                adView.destroy();
            }

            adViewWrapper.removeAllViews();
            adView = new AdBannerView(getActivity(), AdUnits.adUnitPath(AdUnits.myLocations));
            // Targets the ad with the best last known location when available and sets the banner
            // up without one otherwise.
            if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
                adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
            } else {
                adView.setupAd(null);
            }
            adViewWrapper.addView(adView);
        }


    }

    public final void showLocations() {
        // A null or empty list changes nothing, so the list keeps whatever visibility it had,
        // which is hidden after onViewCreated.
        if (locations != null && locations.size() > 0) {
            // Unlike the cameras screen, the adapter is attached only when it is first created.
            if (adapter == null) {
                adapter = new MyLocationsAdapter(this, (byte) 0);
                listView.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showProgress() {
        // Hides the banner during progress; hideProgress rebuilds it, but only if one was ever
        // created.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void hideProgress() {
        if (adView != null) {
            setupAd();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        TNLog.info("Result code");
        TNLog.info(Integer.toString(resultCode));
        // Request code 1 is the one used when the add-location button starts AddLocationActivity.
        // A confirmed add fetches the list again through the same callback, without the loading
        // overlay or a raised priority.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                MyLocationsRequest request = new MyLocationsRequest();
                this.spiceManager.execute(request, MyLocationsRequest.createCacheKey(),
                        AppConfig.getInstance().getLong(AppConfig.mylocationsCacheDuration),
                        new MyLocationRequestCallback(this, (byte) 0));
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Id 2 is the remove item added in onCreateContextMenu; any other id falls through and the
        // event is still reported as handled.
        if (item.getItemId() == 2) {

            TNLog.info("Entering on Context item selected");
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Read before removal, because the id sent to the server must come from this row
            // before later positions shift.
            MyLocation location = locations.get(info.position);

            // Removed without notifying the adapter; MyLocationDeleteCallback notifies it and
            // reloads once the server confirms.
            locations.remove(info.position);
            this.showLoading();

            // Evicted before the delete, so the reload in the callback cannot be served a list
            // that still holds this location.
            this.spiceManager.removeDataFromCache(MyLocations.class, MyLocationsRequest.createCacheKey());

            CellByIntIdRequest deleteRequest = new CellByIntIdRequest(location.getId());
            this.spiceManager.execute(deleteRequest, new MyLocationDeleteCallback(this, (byte) 0));
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Example: with firstItemLocked true, a long press on row 0 shows the explanatory message
        // and adds no items. Any other row gets the remove item with id 2.
        if (info.position == 0 && firstItemLocked) {
            DialogHelper.showMessage(getActivity(), getString(StringResources.mylocation_delete_message));
        } else {
            menu.setHeaderTitle(StringResources.my_locations);
            menu.add(Menu.NONE, 2, 0, StringResources.remove);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated properly.
        View view = inflater.inflate(Layouts.mylocations_fragment, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        // Signed-out users get a login prompt instead of a load; an empty held list is left as it
        // is.
        if (UserSession.getInstance().isLoggedIn()) {
            if (locations == null) {

                loadLocations(false);

            } else {
                if (locations.size() > 0)
                    showLocations();


            }
        } else {
            DialogHelper.showLoginPrompt(getActivity(), StringResources.please_login_setup_mylocations);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.spiceManager.start(getActivity());


        HeaderActivity activity = null;
        // Both supported hosts are HeaderActivity subclasses; any other host gets no title or
        // buttons.
        if (this.getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        } else if (this.getActivity() instanceof MyLocationsActivity) {
            activity = (MyLocationsActivity) getActivity();
        }

        if (activity != null) {
            activity.setTitleResource(StringResources.my_locations);
            activity.showRightButton(StringResources.new_location, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        Intent newResponseActivity = new Intent(getActivity(), AddLocationActivity.class);
                        // Request code 1 is matched in onActivityResult to fetch the list again
                        // after a location is added.
                        startActivityForResult(newResponseActivity, 1);
                    } else {
                        DialogHelper.showLoginPrompt(getActivity(), StringResources.please_login_setup_mylocations);
                    }
                }
            });

            // In select mode a back button is shown, so the user can leave without choosing a
            // location.
            if (selectMode) {
                activity.showBackButtonDefault();
            }
        }
        ScreenTracker.trackScreen(getActivity(), StringResources.my_locations);
    }

    @Override
    public final void onStop() {
        if (this.spiceManager.isStarted()) {
            this.spiceManager.shouldStop();
        }

        super.onStop();
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


        // getBoolean gives false when SELECT is absent, and the flag stays false when there are no
        // extras at all.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            selectMode = bundle.getBoolean("SELECT");
        } else {
            TNLog.info("BUNDLE EXTRAS WAS NULL");
        }

        listView = (ListView) this.getView().findViewById(ViewIds.myLocationsListView);
        adViewWrapper = (FrameLayout) this.getView().findViewById(ViewIds.adViewWarpper);
        listView.setVisibility(View.GONE);
        listView.setLongClickable(true);
        listView.setItemsCanFocus(true);
        if (selectMode) {
            // In select mode a tap returns the chosen location to the calling activity
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    Intent resultIntent = new Intent();
                    // The coordinates come from the location's position and go back as the LAT and
                    // LON extras, with RESULT_OK telling the caller that a choice was made.
                    MyLocation location = locations.get(position);
                    resultIntent.putExtra("ADDRESS", location.getAddress());
                    resultIntent.putExtra("NAME", location.getName());
                    resultIntent.putExtra("LAT", location.getPosition().getLatitude());
                    resultIntent.putExtra("LON", location.getPosition().getLongitude());
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);

                    getActivity().finish();
                }
            });
        }
        registerForContextMenu(listView);

        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/dinotmedium.ttf");
        mediumTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/dinotbold.ttf");
        // Runs after adViewWrapper is found, which setupAd needs.
        setupAd();
    }
}
