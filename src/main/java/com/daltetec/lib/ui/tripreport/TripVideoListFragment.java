package com.daltetec.lib.ui.tripreport;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.analytics.AnalyticsEvents;
import com.daltetec.lib.analytics.AnalyticsTracker;
import com.daltetec.lib.helpers.ReportHelper;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;
import com.daltetec.lib.ui.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The route's videos as a list, put in place of the route card by TripRouteFragment's video link.
 * It lists the videos of the route the card shows. A tap on a row plays that video.
 */
public class TripVideoListFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Filled when the view is created, in the order of the report's video list.
	 */
	private List<TnBlockVideoDto> videos = new ArrayList<TnBlockVideoDto>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// No container means the fragment has no place in a layout, so no view is built.
		if (container == null) {
			return null;
		}

		// The route card sits in the trip report's route name wrapper; its route type picks the
		// basic or the smart route's videos.
		Fragment routeFragment = getFragmentManager().findFragmentById(ViewIds.frameLayoutRouteNameInsideWrapper);
		TnBlockVideos blockVideos = ReportHelper.getInstance().getBlockVideos();
		if (routeFragment instanceof TripRouteFragment
				&& ((TripRouteFragment) routeFragment).routeType == RouteReport.RouteType.SmartRoute) {
			blockVideos = ReportHelper.getInstance().getAltBlockVideos();
		}

		videos.clear();
		List<String> titles = new ArrayList<String>();
		if (blockVideos != null && blockVideos.getVideos() != null) {
			for (TnBlockVideoDto video : blockVideos.getVideos()) {
				videos.add(video);
				titles.add(video.getShieldTextEN());
			}
		}

		// The list covers the whole route card it is put into.
		ListView list = new ListView(getActivity());
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), Layouts.simple_list_item1, titles));
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TnBlockVideoDto video = videos.get(position);
		// Tracked and played the same way as a tap on a card of the trip report's video pager.
		AnalyticsTracker.trackEvent(AnalyticsEvents.VIDEO_CLICK,
				String.format(AnalyticsEvents.VIDEO_CLICK_FORMAT, video.getBlockName().toLowerCase(Locale.getDefault())));
		Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		intent.setDataAndType(Uri.parse(video.getAndroidVideoUrl()), "video/*");
		startActivity(intent);
	}
}
