package com.daltetec.lib.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetec.lib.DrawableIds;
import com.daltetec.lib.Layouts;
import com.daltetec.lib.ViewIds;
import com.daltetec.lib.mytraffic.entity.Alert;
import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;

/**
 * Adapter over the fragment's userWithDevice routes, read live on each call. Each row shows the
 * route name and whether its alert is sent by push and by email; tapping the row or its settings
 * button opens the alert details.
 */
final class RouteAdapter extends BaseAdapter {

    final NotificationsFragment fragment;

    private RouteAdapter(final NotificationsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    RouteAdapter(final NotificationsFragment fragment, final byte unused) {
        this(fragment);
    }

    final BasicRouteWithAlert getRouteAt(final int position) {
        return fragment.userWithDevice.getRoutes().get(position);
    }

    @Override
    public final int getCount() {
        // No user or no routes counts as empty.
        if (fragment.userWithDevice == null || fragment.userWithDevice.getRoutes() == null) {
            return 0;
        }
        return fragment.userWithDevice.getRoutes().size();
    }

    @Override
    public final Object getItem(final int position) {
        return getRouteAt(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = fragment.getActivity().getLayoutInflater().inflate(Layouts.notifications_row, parent, false);
        }
        final BasicRouteWithAlert route = getRouteAt(position);
        final Alert alert = route.getAlert();

        final TextView name = (TextView) view.findViewById(ViewIds.textViewTripName);
        final ImageView push = (ImageView) view.findViewById(ViewIds.imageViewPushNotification);
        final ImageView email = (ImageView) view.findViewById(ViewIds.imageViewEmail);
        final ImageButton settings = (ImageButton) view.findViewById(ViewIds.imageButtonAlertSettings);

        name.setText(route.getName());
        name.setTypeface(fragment.typeface);
        // A route without a saved alert shows both channels off.
        final boolean isPush = alert != null && alert.getId() != null && Boolean.TRUE.equals(alert.getIsPush());
        final boolean isEmail = alert != null && alert.getId() != null && Boolean.TRUE.equals(alert.getIsEmail());
        push.setImageResource(isPush ? DrawableIds.ic_push_notification_selected : DrawableIds.ic_push_notification);
        email.setImageResource(isEmail ? DrawableIds.ic_email_notification_selected : DrawableIds.ic_email_notification);

        // The tag holds the bound position, so the click opens the route shown at click time.
        final View.OnClickListener openDetails = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openNotificationDetails((Integer) v.getTag());
            }
        };
        view.setTag(position);
        view.setOnClickListener(openDetails);
        settings.setTag(position);
        settings.setOnClickListener(openDetails);
        return view;
    }
}
