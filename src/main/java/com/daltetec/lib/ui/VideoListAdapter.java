package com.daltetec.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.R;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.incident.LatLngUtils;
import com.daltetec.lib.incident.TNLog;

/**
 * <p/>
 * VideoListAdapter class. <br />
 * Used to display the videos in a list.
 *
 */
final class VideoListAdapter extends BaseAdapter {
	protected Context context;
	/**
	 * The adapter reads fragment.videos live, so that list must be non-null before the adapter is
	 * attached. It is replaced before notifyDataSetChanged.
	 */
	final TrafficVideosFragment fragment;

	/**
	 * Initialise a new instance of {@link VideoListAdapter}
	 *
	 * @param context - The context
	 */
	public VideoListAdapter(final TrafficVideosFragment parent, final Context context) {
		this.fragment = parent;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fragment.videos.size();
	}

	@Override
	public Object getItem(final int position) {
		return fragment.videos.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, since rows carry no other stable key.
		return position;
	}

	/**
	 * A recycled view is kept only when it has no tag or its tag is the video now at that position.
	 * Otherwise a fresh row is inflated, so rows are rebuilt whenever a view moves to another
	 * position or the videos are replaced.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Reduce, reuse, recycle
		if (view == null || (view.getTag() != null && view.getTag() != fragment.videos.get(position))) {

			// Get the inflater from the context
			LayoutInflater layoutInflater = LayoutInflater.from(context);

			// Inflate a new view
			view = layoutInflater.inflate(R.layout.row_video, null);

			// Get the video
			final TnBlockVideoDto videoDto = fragment.videos.get(position);

			// Thumbnail view
			SmartImageView thumb = (SmartImageView) view.findViewById(R.id.imageViewVideoThumb);

			// Download the image
			try {
				thumb.setImageUrl(videoDto.getVideoThumbnailUrl());
			} catch (Exception e) {
				TNLog.info("Unable to download video thumbnail");
			}

			// Wrapper around the thumbnail to make it clickable
			FrameLayout wrapper = (FrameLayout) view.findViewById(R.id.frameLayoutVideoThumbWrapper);

			// Play button
			ImageButton playButton = (ImageButton) view.findViewById(R.id.imageButtonPlayVideo);

			// The fragment's listener splits these tags on '-' and takes part [1], so the prefixes
			// must contain no '-'.
			wrapper.setTag("videothumb-" + position);
			playButton.setTag("videoplay-" + position);

			wrapper.setOnClickListener(fragment.videoClickListener);
			playButton.setOnClickListener(fragment.videoClickListener);

			// Set the video row title
			TextView videoRowTitle = (TextView) view.findViewById(R.id.textViewVideoTitle);
			videoRowTitle.setText(videoDto.getBlockName());
			videoRowTitle.setTypeface(fragment.regularFont);

			// Set up the locate button

			final ImageButton locate = (ImageButton) view.findViewById(R.id.imageButtonVideoLocation);

			// Set the video id in the button tag
			locate.setTag("locate-" + position);

			// Animates the map to the video's centre point over 2000 ms. This relies on
			// fragment.map having been set by VideosLoadCallback.
			locate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Video link
					if (view.getTag() != null) {
						// Get video
						TnBlockVideoDto tappedVideo = fragment.videos.get(Integer.parseInt(view.getTag().toString()
								.split("-")[1]));

						// Get the video location
						com.google.android.gms.maps.model.LatLng latLng = LatLngUtils.toMapLatLng(tappedVideo.getCentrePoint());

						// Move the camera to the new position
						CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng)
								.zoom(15).tilt(90).build();
						fragment.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
					}
				}
			});

			// Records which video this view was built for; the reuse check above compares
			// against it.
			view.setTag(videoDto);

		}
		return view;
	}
}
