/*
 * Receives the trip alert data loaded by NotificationsFragment.loadData and applies it to the
 * fragment. On success the UserWithDevice is stored on the fragment, its routes are sorted by
 * ORDER_SORT and the list is rendered. Both success and failure hide the loading view and, inside
 * MainActivity, stop the refresh animation that loadData starts for forced updates. A failure also
 * shows a message dialog.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.daltetec.lib.incident.SortType;
import com.daltetec.lib.incident.SortTypeComparator;
import com.daltetec.lib.incident.SortTypeOrder;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.Collections;
import java.util.List;

final class NotificationsLoadCallback implements com.octo.android.robospice.request.listener.RequestListener {
    final NotificationsFragment fragment;
    
    private NotificationsLoadCallback(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    // The byte parameter only tells this constructor apart from the private one
    NotificationsLoadCallback(NotificationsFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onRequestFailure(SpiceException exception) {
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).stopRefreshAnimation(); 
        }
        try {
            // A missing cause makes getCause() null and this call throw, so the catch shows the
            // exception's own message.
            DialogHelper.showMessageDialog(fragment.getActivity(), "", exception.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "", exception.getMessage(), null);
        }
    }
    
    @Override
    public final void onRequestSuccess(Object result) {
        UserWithDevice userWithDevice = (UserWithDevice) result;
        fragment.userWithDevice = userWithDevice;
        List routes = fragment.userWithDevice.getRoutes();
        SortType[] sortTypes = { SortType.ORDER_SORT };
        SortTypeOrder sortOrder = new SortTypeOrder(sortTypes );
        // The sort works in place on the entity's own list and runs before renderRoutes, so the
        // routes are already in order when the list is refreshed.
        Collections.sort(routes, new SortTypeComparator(sortOrder));
        fragment.renderRoutes();
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).stopRefreshAnimation(); 
        }
    }
}
