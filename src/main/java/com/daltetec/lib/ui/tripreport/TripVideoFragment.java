/*
 * Builds one tile in a row of trip videos. newInstance stores the video DTO with its position and
 * the list total, and onCreateView shows a shield image picked for the screen density, plus the
 * English shield title. The image and the title both carry the position as their view tag and
 * share the listener given to setClickListener, so one handler can tell which tile was tapped. The
 * listener has to be set before the view is created, because it is attached only in onCreateView.
 */
package com.daltetec.lib.ui.tripreport;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;

/**
 * This class shows trip video report information to the driver
 */
public class TripVideoFragment extends Fragment {
	/**
	 * This listener is shared by every clickable view in the tile and is read only in
	 * onCreateView.
	 */
	private OnClickListener clickListener;

	public static Fragment newInstance(Context context,	TnBlockVideoDto data, int position, int total) {
		Bundle args = new Bundle();
		args.putSerializable("data", data);
		args.putInt("position", position);
		args.putInt("total", total);
		return Fragment.instantiate(context, TripVideoFragment.class.getName(), args);
	}

	public final void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**************************************************
	 ************ onCreateView methods ****************
	 **************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (container == null) {
			return null;
		}

		int position = ((int) getArguments().getInt("position"));
		int total = ((int) getArguments().getInt("total"));

		TnBlockVideoDto data = ((TnBlockVideoDto) getArguments().getSerializable("data"));

		RelativeLayout layout = (RelativeLayout) inflater.inflate(Layouts.tripreport_video_column, container, false);
		RelativeLayout separatorView = (RelativeLayout) layout
				.findViewById(ViewIds.relativeSepratorWrapper);

		SmartImageView smartImageViewVideoShield = (SmartImageView) layout.findViewById(ViewIds.imageViewVideoShield);
		String baseVideoIconsUrl = AppConfig.getInstance().getString(AppConfig.videoIconsUrl);
		String url = "";

		// Low, medium and high density each get their own folder. Any other density, such as 480
		// dpi, falls to the default and uses the xhdpi folder.
		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			url = baseVideoIconsUrl + "ldpi/" + data.getShieldFilename();
			break;
		case DisplayMetrics.DENSITY_HIGH:
			url = baseVideoIconsUrl + "hdpi/" + data.getShieldFilename();
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			url = baseVideoIconsUrl + "mdpi/" + data.getShieldFilename();
			break;
		default:
			url = baseVideoIconsUrl + "xhdpi/" + data.getShieldFilename();
		}

		try {
			smartImageViewVideoShield.setImageUrl(url);
		} catch (Exception ex) {
			TNLog.info("Unable to download video sheild");
		}

		// The position is stored as a boxed Integer tag, so the shared listener can tell tiles
		// apart.
		smartImageViewVideoShield.setTag(position);
		smartImageViewVideoShield.setOnClickListener(clickListener);

		TNLog.info("getShieldFilename::" + data.getShieldFilename());

		TextView mVideoTitle = (TextView) layout.findViewById(ViewIds.textViewVideoTitle);
		String title = data.getShieldTextEN();

		// Every case-sensitive occurrence of "to " is broken onto a new line, so "I-95 to Exit 4"
		// becomes "I-95 to" over "Exit 4".
		mVideoTitle.setText(title.replace("to ", "to\n"));

		mVideoTitle.setTag(position);
		mVideoTitle.setOnClickListener(clickListener);

		// Positions are zero-based, so with a total of 3 the tile at position 2 hides its
		// separator. INVISIBLE keeps the separator's space in the layout.
		if (position == total - 1) {
			separatorView.setVisibility(View.INVISIBLE);
		}

		Typeface dinotBold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/dinotbold.ttf");
		mVideoTitle.setTypeface(dinotBold);
		return layout;
	}
}
