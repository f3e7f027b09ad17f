/*
 * Applies the result of a videos-in-area request to TrafficVideosFragment by writing straight into
 * its fields and views. On success it keeps one overview video apart from the block videos and
 * puts a marker per block video on a gesture-less map, fitting the camera to them. It also wires
 * the overview controls and refreshes the list adapter, which reads the same videos field. On
 * failure, or when no videos come back, it hides the list, overview row and map and shows the
 * no-reports text. Both paths hide the loading view and stop a MainActivity host's refresh
 * animation.
 */
package com.daltetec.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltetec.lib.R;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.google.maps.TNSupportMapFragment;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.ui.dialogs.DialogHelper;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.TNLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * <p/>
 * VideosLoadCallback class. <br />
 * Deals with loading and displaying the Traffic Videos.
 *
 */
final class VideosLoadCallback implements com.octo.android.robospice.request.listener.RequestListener {
    /**
     * The fragment whose fields this callback reads and replaces; its views must already be bound
     * by onViewCreated before a result arrives.
     */
    final TrafficVideosFragment fragment;

    VideosLoadCallback(final TrafficVideosFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The refresh animation stops at once here, unlike the 5 second wait on success, and earlier
     * videos, markers and the adapter stay in the fragment, only hidden.
     */
    @Override
    public final void onRequestFailure(SpiceException arg0) {

        // Hide the loading text box
        fragment.hideLoading();

        if (fragment.getActivity() instanceof MainActivity) {
            // Stop refresh animation
            ((MainActivity) fragment.getActivity()).stopRefreshAnimation();
        }

        fragment.videoList.setVisibility(View.GONE);
        fragment.overviewRow.setVisibility(View.GONE);
        fragment.mapFrame.setVisibility(View.GONE);
        fragment.noReportsText.setVisibility(View.VISIBLE);

        // Notify the user
        try {
            // Shows the cause's message; when there is no cause, getMessage throws and the catch
            // shows the exception's own message instead.
            DialogHelper.showMessageDialog(fragment.getActivity(), "", arg0.getCause().getMessage(), null);
        } catch (Exception ex) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "", arg0.getMessage(), null);
        }
    }

    @Override
    public final void onRequestSuccess(Object arg0) {
        // The result must be a non-null TnBlockVideos.
        TnBlockVideos responseObject = (TnBlockVideos) arg0;
        // Hide the loading text
        fragment.hideLoading();

        // Time for refresh animation
        if (fragment.getActivity() instanceof MainActivity) {
            // Stop refresh animation after 5 seconds
            fragment.handler.postDelayed(new Runnable() {

                // Runs 5 seconds after success on the fragment's handler; if the fragment has lost
                // its activity by then, the call throws and is only logged.
                @Override
                public void run() {
                    // Stop refresh
                    try {
                        ((MainActivity) fragment.getActivity()).stopRefreshAnimation();
                    } catch (Exception ex) {
                        TNLog.info("Unable to stop refresh");
                    }

                }
            }, 5000);

        }

        // A null or empty video list is treated like no reports and goes to the else branch,
        // leaving lastLoadTime unchanged.
        if (responseObject.getVideos() != null && responseObject.getVideos().size() > 0) {

            fragment.noReportsText.setVisibility(View.GONE);
            fragment.videoList.setVisibility(View.VISIBLE);
            fragment.overviewRow.setVisibility(View.VISIBLE);
            fragment.mapFrame.setVisibility(View.VISIBLE);

            // Keep the response
            fragment.videoResponse = responseObject;

            // A new list is built on each success, so the adapter and the click handlers that
            // index fragment.videos see the new order; overview entries are left out, so list
            // positions and marker indexes count block videos only.
            fragment.videos = new ArrayList<TnBlockVideoDto>();
            // Filter out the overview
            for (TnBlockVideoDto videoDto : fragment.videoResponse.getVideos()) {
                // The type must equal "overview" exactly; if several entries match, the last one
                // becomes the overview.
                if (videoDto.getType().equals("overview")) {
                    // This is the overview
                    fragment.overviewVideo = videoDto;
                } else {
                    fragment.videos.add(videoDto);
                }
            }

            // Get the map
            if (fragment.map == null) {
                // The map is looked up once from the child map fragment; if getMap returns null
                // the field stays null, markers and the marker listener are skipped, and the
                // lookup runs again on the next success.
                fragment.map = ((TNSupportMapFragment) fragment
                        .getChildFragmentManager().findFragmentById(R.id.map_frame))
                        .getMap();

                // Zoom controls, all gestures and the my-location button are turned off, so the
                // camera moves only when code animates it, as here, in the overview controls and
                // in the adapter's locate buttons.
                if (fragment.map != null) {
                    fragment.map.getUiSettings().setZoomControlsEnabled(false);

                    fragment.map.getUiSettings().setAllGesturesEnabled(false);

                    fragment.map.getUiSettings().setMyLocationButtonEnabled(false);
                }

            }

            // Add video markers to the maps
            int index = 0;

            // Collects the markers added in this pass, one per block video in list order.
            fragment.markers = new ArrayList<com.google.android.gms.maps.model.Marker>();

            // LatLngBounds.Builder.build needs at least one point, which the size check ensures;
            // when this block is skipped, bounds keeps its previous value, null before any markers
            // were placed.
            if (fragment.map != null && fragment.videos != null && fragment.videos.size() > 0) {

                com.google.android.gms.maps.model.Marker marker;
                com.google.android.gms.maps.model.LatLngBounds.Builder b = new com.google.android.gms.maps.model.LatLngBounds.Builder();

                for (TnBlockVideoDto video : fragment.videos) {

                    // Tagged as "index-blockId", e.g. "2-<blockId>" for videos.get(2). The marker
                    // listener below splits arg0.getSnippet() on '-' and uses part [0].
                    marker = fragment.map.addMarker(new MarkerOptions()
                            .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_mappin_play_video_green))
                            .position(LatLngUtils.toMapLatLng(video.getCentrePoint()))
                            .snippet(index + "-" + video.getBlockId())
                    );

                    fragment.markers.add(marker);
                    // Each centre point widens the bounds, and index advances once per marker, so
                    // it equals the video's position in fragment.videos: the first video gets 0,
                    // the second 1.
                    b.include(LatLngUtils.toMapLatLng(video.getCentrePoint()));
                    index++;
                }

                // Build the bounds of all markers
                fragment.bounds = b.build();

                // Move the camera to fit the markers

                com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(fragment.bounds, 50);
                // A padding of 50 pixels keeps edge markers off the map border; with a single
                // video the bounds are one point, so the camera centres on it.
                fragment.map.animateCamera(cu);
            }

            if (fragment.map != null)
            fragment.map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {

                // Reads fragment.videos at tap time, so a snippet starting "2-" opens
                // videos.get(2) in VideoPlayerActivity; returning true marks the tap as handled,
                // so the map's default marker behaviour does not run.
                @Override
                public boolean onMarkerClick(com.google.android.gms.maps.model.Marker arg0) {
                    // Video link
                    if (arg0.getSnippet() != null) {
                        // Get tapped video
                        TnBlockVideoDto tappedVideo = fragment.videos.get(Integer.parseInt(arg0.getSnippet().split("-")[0]));

                        // Track video view event
                        AnalyticsTracker.trackEvent(AnalyticsEvents.videosCategory,
                                String.format(AnalyticsEvents.videoMarkerPlayFormat, tappedVideo.getBlockName().toLowerCase(
                                        Locale.getDefault())));

                        Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);

                        intent.setDataAndType(Uri.parse(tappedVideo.getAndroidVideoUrl()), "video/*");
                        fragment.startActivity(intent);
                    } else {
                        TNLog.info("Video Link not available");
                    }
                    return true;
                }
            });

            // All three overview controls fit the map to bounds, when both exist, over 500 ms, then start the video
            // after a 500 ms delay so the move finishes first.
            if (fragment.overviewVideo != null) {
                // A thumbnail that fails to load is only logged; the title, tags and click
                // handlers are still set.
                try {
                    fragment.overviewThumb.setImageUrl(fragment.overviewVideo.getVideoThumbnailUrl());
                } catch (Exception ex) {
                    TNLog.info("Unable to download overview thumb");
                }
                fragment.overviewTitle.setText(fragment.overviewVideo.getBlockName());

                // Get the video link
                String videoLink = fragment.overviewVideo.getAndroidVideoUrl();

                // wrapper for overview thumb, to handle clicks
                fragment.overviewThumbWrapper.setTag(videoLink);
                fragment.overviewPlayButton.setTag(videoLink);

                // Replaces any listener from an earlier load; the delayed runnable reads
                // fragment.overviewVideo when it runs, 500 ms after the tap, rather than the link
                // captured in videoLink.
                fragment.overviewThumbWrapper.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.overviewPlay);

                        // Move to fit map contents, and start video
                        if (fragment.map != null && fragment.bounds != null) {
                            com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(fragment.bounds, 50);
                            fragment.map.animateCamera(cu, 500, null);
                        }

                        fragment.handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);

                                intent.setDataAndType(Uri.parse(fragment.overviewVideo.getAndroidVideoUrl()), "video/*");
                                fragment.startActivity(intent);
                            }
                        }, 500);

                    }
                });

                // Behaves the same as the thumbnail wrapper, so tapping the thumbnail or the play
                // button starts the overview in the same way.
                fragment.overviewPlayButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.overviewPlay);

                        if (fragment.map != null && fragment.bounds != null) {
                            com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(fragment.bounds, 50);
                            fragment.map.animateCamera(cu, 500, null);
                        }

                        fragment.handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);

                                intent.setDataAndType(Uri.parse(fragment.overviewVideo.getAndroidVideoUrl()), "video/*");
                                fragment.startActivity(intent);
                            }
                        }, 500);
                    }
                });

                // The overview marker button is shown only while an overview video exists and is
                // hidden again in the else branch.
                fragment.overviewVideoButton.setVisibility(View.VISIBLE);
                fragment.overviewVideoButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackAnonymousEvent(AnalyticsEvents.overviewPlay);

                        if (fragment.map != null && fragment.bounds != null) {
                            com.google.android.gms.maps.CameraUpdate cu = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(fragment.bounds, 50);
                            fragment.map.animateCamera(cu, 500, null);
                        }

                        fragment.handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(fragment.getActivity(), VideoPlayerActivity.class);

                                intent.setDataAndType(Uri.parse(fragment.overviewVideo.getAndroidVideoUrl()), "video/*");
                                fragment.startActivity(intent);
                            }
                        }, 500);
                    }
                });

                // The row was already made visible above; this and the else branch make its
                // visibility follow whether an overview exists.
                fragment.overviewRow.setVisibility(View.VISIBLE);
                // Track event
                AnalyticsTracker.trackEventWithVariables(AnalyticsEvents.videosCategory, AnalyticsEvents.overviewShownAction,
                        AnalyticsEvents.overviewShownLabel);

            } else {
                fragment.overviewRow.setVisibility(View.GONE);

                fragment.overviewVideoButton.setVisibility(View.GONE);
            }

            // The adapter is created and attached only on the first success; later loads reuse it,
            // and notifyDataSetChanged makes it reread fragment.videos, rebuilding any recycled
            // row whose tag is a different video.
            if (fragment.videoAdapter == null) {
                fragment.videoAdapter = new VideoListAdapter(fragment, fragment.getActivity());
                fragment.videoList.setAdapter(fragment.videoAdapter);
            }
            fragment.videoAdapter.notifyDataSetChanged();

            // Recorded only for a non-empty result; TrafficVideosFragment.onResume reloads when
            // videos is null or this time is more than 3,600,000 ms, one hour, in the past.
            fragment.lastLoadTime = new Date().getTime();

        } else {
            // The videos and overviewVideo fields keep their values from any earlier load; only
            // the views are switched.
            fragment.noReportsText.setVisibility(View.VISIBLE);

            fragment.videoList.setVisibility(View.GONE);
            fragment.overviewRow.setVisibility(View.GONE);
            fragment.mapFrame.setVisibility(View.GONE);
        }

    }
}
