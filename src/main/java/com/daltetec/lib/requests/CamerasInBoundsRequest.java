/*
 * Supplies the cameras inside a map bounding box from the local ORMLite cache, and keeps that
 * cache filled per grid cell from TrafficRegistry. loadDataFromNetwork queries the cache first. If
 * it has cameras, they are returned at once and run() refreshes the cells on a new thread. If the
 * cache is empty, the refresh runs inline and the query is repeated. The refresh maps the box to
 * GridCells ids and compares each cell's CamerasByCell timestamp with the configured cache
 * duration. It then replaces missing or stale cells. refreshError is the only state shared between
 * the refresh and the caller.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.GridCells;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.incident.CellBounds;
import com.daltetec.lib.mytraffic.TrafficRegistry;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.Cameras;
import com.daltetec.lib.mytraffic.entity.CamerasByCell;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CamerasInBoundsRequest extends SpringAndroidSpiceRequest implements Runnable {

    private LatLngBounds bounds = null;

    /**
     * Set only by the generic Exception branch of refreshCellsInBounds; an SQLException there is
     * logged but not recorded. It is read only after an inline refresh, to decide whether an empty
     * result becomes an exception.
     */
    private Exception refreshError = null;

    public CamerasInBoundsRequest(LatLngBounds bounds) {
        super(Cameras.class);
        this.bounds = bounds;
    }

    private Cameras loadCamerasInBounds() throws SQLException {
        // min/max normalises the corners, so the box works whichever way round they were given.
        // For example, a south-west latitude of 10 and a north-east latitude of 5 give swLat 5 and
        // neLat 10. No clamping happens here, unlike the refresh.
        double swLat = Math.min(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
        double neLat = Math.max(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
        double swLon = Math.min(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());
        double neLon = Math.max(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());

        // Generate a query to get the list of Cameras within the bounding box
        QueryBuilder<Camera, Integer> preparedQuery = TNCacheDataBaseHelper.getInstance().getCameraDao().queryBuilder();
        // All four comparisons are inclusive, so a camera lying exactly on an edge of the box is
        // returned.
        preparedQuery.where().le("latitude", neLat).and().le("longitude", neLon).and().ge("latitude", swLat).and().ge("longitude", swLon);
        PreparedQuery<Camera> query = preparedQuery.prepare();

        // Execute the query to get a list of cameras
        List<Camera> cameras = TNCacheDataBaseHelper.getInstance().getCameraDao().query(query);
        Cameras cameraResponse = new Cameras();
        cameraResponse.setCameras(cameras);
        return cameraResponse;
    }

    private void refreshCellsInBounds() {
        try {
            // Compute the sw and ne corners based on the extremes
            double swLat = Math.min(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
            double neLat = Math.max(this.bounds.getSouthWest().getLatitude(), this.bounds.getNorthEast().getLatitude());
            double swLon = Math.min(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());
            double neLon = Math.max(this.bounds.getSouthWest().getLongitude(), this.bounds.getNorthEast().getLongitude());

            // Ensure values are within hard limits of map bounds.
            if (swLat < -90) {
                swLat = -90;
            }

            if (neLat > 90) {
                neLat = 90;
            }

            if (swLon < -180) {
                swLon = -180;
            }

            if (neLon > 180) {
                neLon = 180;
            }

            TNLog.debug("Establishing cells enclosed by: {" + swLat + "}:{" + neLat + "}   {" + swLon + "}:{" + neLon + "}");
            // Get the first and last cell ids for cells within the bounding box.

            int firstCellId = GridCells.cellForLatLng(swLat, swLon);
            int endCellId = GridCells.cellForLatLng(neLat, neLon);

            TNLog.debug("Unprocessed cells: {" + firstCellId + "} -> {" + endCellId + "}");

            // ceil equals floor only for a whole-number value, e.g. 12.0. Such an edge is treated
            // as lying on a cell boundary, so the last id steps back one cell. Here the code
            // treats 360 consecutive ids as one row, so subtracting 1 moves one cell along a row.
            if (Math.ceil(neLon) == Math.floor(neLon)) {
                TNLog.debug("Longitude lies on a boundary");
                endCellId -= 1;
            }

            if (Math.ceil(neLat) == Math.floor(neLat)) {
                TNLog.debug("Latitude lies on a boundary");
                // Subtracting 360 moves the last id back one whole row, leaving out the row the
                // latitude edge only touches.
                endCellId -= 360;
            }

            // Now iterate through and create a list of cells that contain the bounding box, remembering to
            // wrap around the end of the longitude limit (180 degrees).

            TNLog.debug("Getting cells contained in {" + firstCellId + "} to {" + endCellId + "}");

            // Iterate from minimum to maximum cellId and get cells that lie within the limit
            int minCellIdInRow = firstCellId % 360;
            int maxCellIdInRow = endCellId % 360;

            // A last position of 0 is raised to 360, so every id in range whose position is at
            // least minCellIdInRow passes the upper test.
            if (maxCellIdInRow == 0) {
                maxCellIdInRow = 360;
            }

            // A set holds each cell id at most once.
            Set<Integer> cells = new HashSet<Integer>();
            for (int cellId = firstCellId; cellId <= endCellId; cellId++) {
                if (((cellId % 360) >= minCellIdInRow) && ((cellId % 360 <= maxCellIdInRow))) {
                    cells.add(cellId);
                }
            }

            TNLog.info("Number of cell in BBOX::" + cells.size());
            // One timestamp taken before the loop is used for every cell's age check.
            long currentDateTime = new Date().getTime();

            for (Integer cellId : cells) {
                boolean needsRefresh = false;
                TNLog.info("Getting Cameras for CellID" + cellId);

                CamerasByCell oldCamerasByCell = TNCacheDataBaseHelper.getInstance().getCamerasByCellDao().queryForId(cellId);
                TNLog.info("Getting Bounding Box For CellID" + cellId);

                TNLog.info(GridCells.cellBounds(cellId).toString());

                if (oldCamerasByCell == null) {
// Cell is not in cache.
                    needsRefresh = true;
                } else {
                    long lastFetchDateTime = oldCamerasByCell.getLastUpdated().getTime();
                    long difference = currentDateTime - lastFetchDateTime;
                    // The age is in milliseconds, from Date.getTime, and is compared with the
                    // camerasCacheDuration value. For example, an entry fetched 600000 ms ago with
                    // a duration of 300000 is refreshed. An entry at exactly the duration is also
                    // refreshed, because the test is >=.
                    if (difference >= AppConfig.getInstance().getLong(AppConfig.camerasCacheDuration)) {
                        needsRefresh = true;
                    } else {
                        TNLog.info("Number of cameras in cache::" + oldCamerasByCell.getCameras().size());
                    }
                }
                if (needsRefresh) {
                    if (oldCamerasByCell != null) {
                        // The old row for this cell id is removed so the create below inserts a
                        // fresh row for the same id.
                        TNCacheDataBaseHelper.getInstance().getCamerasByCellDao().delete(oldCamerasByCell);
                    }
                    TNLog.info("Getting Bounding Box For CellID" + cellId);
                    CellBounds cellBounds = com.daltetec.lib.incident.GridCells.cellBounds(cellId);
                    // The start coordinates become nw and the end coordinates se. They are handed
                    // to LatLngBounds in the order (se, nw).
                    LatLng nw = new com.daltetec.lib.mytraffic.entity.LatLng(cellBounds.getStartLatitude(),
                            cellBounds.getStartLongitude());
                    LatLng se = new com.daltetec.lib.mytraffic.entity.LatLng(cellBounds.getEndLatitude(),
                            cellBounds.getEndLongitude());
                    TNLog.info("RestMyTraffic.getCamerasForCell::" + cellId);
                    CamerasByCell camerasBycell = TrafficRegistry.getCamerasForCell(new LatLngBounds(se, nw), cellId);
                    // This timestamp is what the age check reads on the next refresh of this cell.
                    camerasBycell.setLastUpdated(new Date());
                    TNLog.info("Rest CamerasByCell cellID::" + camerasBycell.getCellId() + " , size::"
                            + camerasBycell.getCameras().size());

                    if (camerasBycell.getCameras().size() > 0) {

                        Collection<Camera> cameraList = new ArrayList<Camera>();
                        for (Camera camera : camerasBycell.getCameras()) {
                            // Each camera is linked back to its cell before being stored. A camera
                            // whose write fails is logged and skipped, and the remaining cameras
                            // are still written.
                            camera.setCamerasbycell(camerasBycell);
                            cameraList.add(camera);
                            try {
                                TNCacheDataBaseHelper.getInstance().getCameraDao().createOrUpdate(camera);
                            } catch (SQLException e) {
                                e.printStackTrace();
                                TNLog.debug("SQLError While Refreshing the camera::" + camera.getId());
                            }
                        }
                        camerasBycell.setCameras(cameraList);

// Persist camera by cell
                    }
                    // The cell row is created even when it has no cameras, so an empty cell is
                    // cached and not fetched again until it goes stale.
                    TNCacheDataBaseHelper.getInstance().getCamerasByCellDao().create(camerasBycell);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            TNLog.debug("SQLError While Refreshing the cameras by cell::" + e.getSQLState());
        } catch (Exception e) {
            e.printStackTrace();
            TNLog.debug("Error While Refreshing the cameras by cell::" + e.getMessage());
            refreshError = e;
        }
    }

    @Override
    public final Object loadDataFromNetwork() throws SQLException {

        Cameras cameras = loadCamerasInBounds();

        if (cameras.getCameras().size() > 0) {
            // The cached cameras are returned without waiting. Cameras fetched by this background
            // refresh only show up in a later request.
            new Thread(this).start();
        } else {
            refreshCellsInBounds();
            cameras = loadCamerasInBounds();
            // An empty result with no recorded error is returned as an empty Cameras rather than
            // thrown.
            if (cameras.getCameras().size() == 0 && refreshError != null) {
                throw new SQLException("Error While Refreshing the cameras by cell", refreshError);
            }
        }

        return cameras;
    }

    @Override
    public final void run() {
        // Runs on the thread started in loadDataFromNetwork(). Errors are handled inside
        // refreshCellsInBounds.
        refreshCellsInBounds();
    }

}
