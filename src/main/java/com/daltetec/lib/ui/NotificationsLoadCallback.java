package com.daltetec.lib.ui;

import com.c.a.a.d.a.e;
import com.daltetec.lib.incident.RouteOrderComparator;
import com.daltetec.lib.incident.RouteSortOrder;
import com.daltetec.lib.incident.RouteSortType;
import com.daltetec.lib.mytraffic.entity.UserWithDevice;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.util.Collections;
import java.util.List;

final class NotificationsLoadCallback implements com.c.a.a.f.a.c_2 {
    final NotificationsFragment fragment;
    
    private NotificationsLoadCallback(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    // The byte parameter only tells this constructor apart from the private one
    NotificationsLoadCallback(NotificationsFragment fragment, byte unused) {
        this(fragment);
    }

    /**
     * Both the loading view and MainActivity's refresh indicator are cleared, since loadData may
     * have shown either.
     */
    @Override
    public final void a(e exception) {
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).hideRefreshProgress(); 
        }
        // A missing cause falls back to the exception's own message.
        try {
            DialogHelper.showMessageDialog(fragment.getActivity(), "", exception.getCause().getMessage(), null);
        }
        catch (Exception e) {
            DialogHelper.showMessageDialog(fragment.getActivity(), "", exception.getMessage(), null);
        }
    }
    
    @Override
    public final void a(Object result) {
        // The result is stored first and its routes are sorted in place, so renderRoutes reads the
        // ordered list.
        UserWithDevice userWithDevice = (UserWithDevice) result;
        fragment.userWithDevice = userWithDevice;
        List routes = fragment.userWithDevice.getRoutes();
        RouteSortType[] sortTypes = { RouteSortType.ORDER_SORT };
        RouteSortOrder sortOrder = new RouteSortOrder(sortTypes );
        Collections.sort(routes, new RouteOrderComparator(sortOrder));
        fragment.renderRoutes();
        fragment.hideLoading();
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).hideRefreshProgress(); 
        }
    }
}
