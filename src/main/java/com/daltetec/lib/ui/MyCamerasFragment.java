/*
 * Shows the signed-in user's cameras, with an empty-state heading and image when there are none
 * and an ad banner below. onViewCreated finds the views and builds the banner, onStart starts the
 * request manager and adds the refresh button, and onResume picks between the empty state, a new
 * load and redisplaying the list it holds. Loads go through MyCamerasLoadCallback, which fills
 * cameras and calls showCameras. Context-menu deletes drop the row locally at once and leave
 * MyCamerasDeleteCallback to evict the cached list. The cameras list is shared with the adapter
 * and the load callback, which read and replace it directly.
 */
package com.daltetec.lib.ui;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.ads.AdBannerView;
import com.daltetec.lib.ads.AdUnits;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.LocationHelper;
import com.daltetec.lib.helpers.ScreenTracker;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.mytraffic.entity.MyCamera;
import com.daltetec.lib.requests.CellByIdRequest;
import com.daltetec.lib.requests.MyCamerasRequest;
import com.daltetec.lib.services.TNSpiceService;
import com.daltetec.lib.ui.flyout.LoadingFragment;

import java.util.Date;
import java.util.List;

public final class MyCamerasFragment extends LoadingFragment implements ProgressListener {
    /**
     * Started in onStart and asked to stop in onStop; requests are executed through it from
     * onResume, the refresh button and the context menu.
     */
    protected SpiceManager spiceManager = new SpiceManager(TNSpiceService.class);
    protected ListView listView;
    protected MyCamerasAdapter adapter;
    Handler handler = new Handler();
    /**
     * Null until a load succeeds; onResume treats null as never loaded.
     */
    List<MyCamera> cameras = null;
    Typeface mediumTypeface;
    private ImageView noCamerasImage;
    private TextView noCamerasHeading;
    private TextView noCamerasHeading2;
    private Typeface boldTypeface;
    /**
     * Milliseconds of the last successful load, set by the load callback; onResume reloads when
     * this is more than an hour old.
     */
    long lastRefreshTime = 0;
    private AdBannerView adView;
    private FrameLayout adViewWrapper;

    /**
     * When fromRefresh is true, the activity's refresh indicator is used instead of the loading
     * overlay. The request runs at high priority (0), and the cache duration comes from AppConfig.
     */
    final void loadCameras(boolean fromRefresh) {

        if (fromRefresh) {
            if (this.getActivity() instanceof MainActivity)
                ((MainActivity) getActivity()).startRefreshAnimation();
        } else {
            this.showLoading();
        }


        MyCamerasRequest request = new MyCamerasRequest();
        request.setPriority(0);
        // Executed with a cache key and AppConfig's duration, so a cached list younger than that
        // duration can be returned instead of a network call.
        this.spiceManager.execute(request, MyCamerasRequest.createCacheKey(),
                AppConfig.getInstance().getLong(AppConfig.mycamerasCacheDuration),
                new MyCamerasLoadCallback(this, (byte) 0));
    }

    /**
     * Replaces any earlier banner: the old one is destroyed and the wrapper is emptied before the new
     * one is added, so the wrapper never holds more than one banner. When ads are disabled, adView
     * is not created and stays as it was.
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
            adView = new AdBannerView(getActivity(), AdUnits.adUnitPath(AdUnits.myCameras));


            // Targets the ad with the best last known location when one exists and requests it
            // without a location otherwise.
            if (LocationHelper.getInstance() != null && LocationHelper.getInstance().getBestLastKnownLocation() != null) {
                adView.setupAd(LocationHelper.getInstance().getBestLastKnownLocation());
            } else {
                adView.setupAd(null);
            }
            adViewWrapper.addView(adView);
        }


    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        noCamerasHeading.setVisibility((View.VISIBLE));
        noCamerasImage.setVisibility((View.VISIBLE));
        noCamerasHeading2.setVisibility((View.VISIBLE));
    }

    public final void showCameras() {
        // Both branches set the visibility of all four views, so the list and the empty state are
        // never shown together.
        if (cameras != null && cameras.size() > 0) {
            // The adapter is built once and reused. Later calls only attach it to a new list view
            // and notify it, because it reads cameras directly.
            if (adapter == null) {
                adapter = new MyCamerasAdapter(this, (byte) 0);
            }
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            noCamerasHeading.setVisibility((View.GONE));
            noCamerasHeading2.setVisibility((View.GONE));
            noCamerasImage.setVisibility((View.GONE));
        } else {
            showEmptyState();
        }
    }

    @Override
    public final void showProgress() {
        // Hides the banner while progress is shown; hideProgress replaces it with a fresh banner,
        // but only if one was ever created, for example not when ads were disabled in
        // onViewCreated.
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
    public final boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu adds a single item, so any selection here is the remove action for
        // the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Integer cameraID = cameras.get(info.position).getId();

        this.showLoading();
        CellByIdRequest deleteRequest = new CellByIdRequest(cameraID);
        // The row is dropped from the list right away rather than after the request returns; the
        // delete callback's failure path shows the error but does not put the row back.
        this.spiceManager.execute(deleteRequest, new MyCamerasDeleteCallback(this, (byte) 0));
        cameras.remove(info.position);
        adapter.notifyDataSetChanged();
        listView.invalidate();
        // Removing the last camera switches straight to the empty state.
        if (cameras.size() == 0) {

            showEmptyState();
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
        menu.setHeaderTitle(getResources().getString(StringResources.mycameras_heading));
        menu.add(Menu.NONE, 0, 0, StringResources.remove);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated properly.
        View view = inflater.inflate(Layouts.mycameras_fragment, container, false);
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


        AnalyticsTracker.trackEventWithSlots(AnalyticsEvents.myCamerasScreen, AnalyticsEvents.myCamerasCategory,
                AnalyticsEvents.myCamerasAction, AnalyticsEvents.myCamerasLabel);


        long curTime = new Date().getTime();
        // Signed-out users see the empty state and no request is made. Example: with a load
        // recorded at time T, resuming at T + 3660000 ms (61 minutes) exceeds 3600000 and reloads;
        // resuming at T + 30 minutes only redisplays the held list.
        if (!UserSession.getInstance().isLoggedIn()) {

            showEmptyState();
        }
        else if (cameras == null || (curTime - lastRefreshTime) > 3600000) {
            loadCameras(false);// load from cache if available
        } else {

            showCameras();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with the isStarted()/shouldStop() calls in onStop.
        this.spiceManager.start(getActivity());

        // The refresh button is added only for a signed-in user in the main activity, and it
        // reloads through the refresh-animation path rather than the overlay.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.setTitleResource(StringResources.mycameras);

            if (UserSession.getInstance().isLoggedIn()) {
                activity.showRefreshButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCameras(true);
                    }
                });
            }
        }


        ScreenTracker.trackScreen(getActivity(), StringResources.mycameras);
    }

    @Override
    public final void onStop() {
        // Guarded so stopping is skipped when the manager is not running.
        if (this.spiceManager.isStarted()) {
            this.spiceManager.shouldStop();
        }

        super.onStop();
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        listView = (ListView) this.getView().findViewById(ViewIds.myCamerasListView);
        noCamerasHeading = (TextView) this.getView().findViewById(ViewIds.noCamerasHeading);
        noCamerasHeading2 = (TextView) this.getView().findViewById(ViewIds.noCamerasHeading2);
        noCamerasImage = (ImageView) this.getView().findViewById(ViewIds.noCamerasImage);
        registerForContextMenu(listView);
        adViewWrapper = (FrameLayout) this.getView().findViewById(ViewIds.adViewWarpper);

        // Hidden until showCameras has something to show.
        listView.setVisibility(View.GONE);
        // Loaded here because the adapter's row titles use mediumTypeface, and the adapter is only
        // created later in showCameras.
        mediumTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/dinotmedium.ttf");
        boldTypeface = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/dinotbold.ttf");
        noCamerasHeading.setTypeface(boldTypeface);
        noCamerasHeading2.setTypeface(mediumTypeface);
        // Runs last because it needs adViewWrapper from the lookups above.
        setupAd();
    }

}
