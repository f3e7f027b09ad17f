/*
 * Handles a request that returns one extended incident for MapHomeFragment. Success adds its map
 * marker and records its id in the user session. It then writes the incident to the local cache
 * database and replaces all its stored comments with those in the response. Failure shows the
 * cause's message in a dialog, or the exception's own when that lookup throws.
 */
package com.daltetec.lib.ui;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.ui.dialogs.DialogHelper;

import java.sql.SQLException;

final class IncidentCacheListener implements com.octo.android.robospice.request.listener.RequestListener {
    final MapHomeFragment listener;

    IncidentCacheListener(MapHomeFragment mapFragment) {
        this.listener = mapFragment;
    }

    IncidentCacheListener(MapHomeFragment mapFragment, byte b) {
        this(mapFragment);
    }

    public final void onRequestFailure(SpiceException spiceException) {
        try {
            DialogHelper.showMessageDialog(this.listener.getActivity(), "", spiceException.getCause().getMessage(), null);
        } catch (Exception e) {
            DialogHelper.showMessageDialog(this.listener.getActivity(), "", spiceException.getMessage(), null);
        }
    }

    public final void onRequestSuccess(Object obj) {
        IncidentExtended incidentExtended = (IncidentExtended) obj;
        try {
            // The marker and session are updated before any database work, so they keep their
            // change even if a later step throws.
            this.listener.addIncidentMarker(incidentExtended);
            UserSession.getInstance().addReportedIncident(incidentExtended.getId().intValue());
            TNLog.info(new StringBuilder("Adding OR Updating IN DB Incident ::").append(incidentExtended.getId()).append(" - ").append(incidentExtended.getDescription()).toString());
            TNCacheDataBaseHelper.getInstance().getIncidentDao().createOrUpdate(incidentExtended);
            // Deleting every comment row whose incidentid equals this incident's id first means
            // the stored comments end up as exactly the set in this response.
            DeleteBuilder<IncidentComment, Integer> deleteBuilder = TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().deleteBuilder();
            deleteBuilder.where().eq("incidentid", incidentExtended.getId());
            TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().delete(deleteBuilder.prepare());
            for (IncidentComment incidentComment : incidentExtended.getIncidentComments()) {
                TNLog.info(new StringBuilder("Adding TO DB Comment::").append(incidentExtended.getId()).append(" - ").append(incidentComment.getComment()).toString());
                // Each comment is linked to its incident before saving, so it is stored against
                // this incident.
                incidentComment.setIncident(incidentExtended);
                TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().createOrUpdate(incidentComment);
            }
        } catch (SQLException e) {
            TNLog.info(new StringBuilder("Unable to create or Update Incident::").append(incidentExtended.toString()).toString());
        } catch (IllegalStateException e2) {
            TNLog.info(new StringBuilder("Unable to create or Update Incident::").append(incidentExtended.toString()).toString());
        }
    }
}
