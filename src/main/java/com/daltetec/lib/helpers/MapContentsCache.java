package com.daltetec.lib.helpers;

import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.LatLng;
import com.daltetec.lib.mytraffic.entity.LatLngBounds;

/**
 * Keeps reference of what the map is currently displaying. Has methods to tell caller if we have
 * parts of the request that the caller wants in memory already, or if caller should make more
 * requests.
 */
public final class MapContentsCache {

    // application singleton instance
    private static MapContentsCache instance = null;
    
    // current central bounds
    private LatLngBounds bounds = null;
    
    /**
     * Return singleton instance
     * 
     * @return singleton instance
     */
    public static MapContentsCache getInstance() {
        if ( instance == null ) {
            if ( instance == null ) {
                instance = new MapContentsCache();
            }
        }
        return instance;
    }
    
    /**
     * Return count of corners currently inside bounds
     * 
     * @return count of corners inside bounds
     */
    private int countCornersInside(LatLngBounds theBBox) {
        int cornersInside = 0;
        if ( getBounds() != null ) {
            if ( getBounds().contains(theBBox.getNorthEast())) {
                cornersInside++;
            }
            if ( getBounds().contains(theBBox.getNorthWest())) {
                cornersInside++;
            }
            if ( getBounds().contains(theBBox.getSouthEast())) {
                cornersInside++;
            }
            if ( getBounds().contains(theBBox.getSouthWest())) {
                cornersInside++;
            }
        }
        return cornersInside;
    }
    
    /**
     * Set the current map/central view extents
     */
    public synchronized void setBounds(final LatLngBounds bounds) {
        this.bounds = bounds;
    }

    

    /**
     * Return current extent of the central map
     * 
     * @return current extent of the central map
     */
    public synchronized LatLngBounds getBounds() {
        return bounds;
    }
    
    /**
     * Should the passed extent be used to request more data?
     * 
     * @return true if data from this extent is not available yet
     */
    public boolean shouldRequest(final LatLngBounds theBBox) {
        return ( countCornersInside(theBBox) != 4 );
    }
    
    /**
     * Return a rectangle that is outside of the current central rectangle and needs to be requested to build the map.
     */
    public LatLngBounds boundsToRequest(final LatLngBounds theBBox) {
        
        LatLngBounds boundsToFetch = theBBox;
        
        int count = countCornersInside(theBBox);
        
        if ( count == 2 ) {
            TNLog.info("getBoundsToRequestFor:: we have 2 corners in main bBox");
            LatLng ne = null;
            LatLng nw = null;
            LatLng se = null;
            LatLng sw = null;
            
            
            // Keep only the corners outside the central bounds. In this branch exactly two of the
            // four end up non-null.
            if ( ! getBounds().contains(theBBox.getNorthEast()) ) {
                ne = theBBox.getNorthEast();
            } 
            if ( ! getBounds().contains(theBBox.getNorthWest()) ) {
                nw = theBBox.getNorthWest();
            } 
            if ( ! getBounds().contains(theBBox.getSouthEast()) ) {
                se = theBBox.getSouthEast();
            } 
            if ( ! getBounds().contains(theBBox.getSouthWest()) ) {
                sw = theBBox.getSouthWest();
            } 
            
            // North or east strip. Example: the box spans latitude 8 to 12 and longitude 0 to 5,
            // and the central north edge is at 10. NE and NW are outside, so the result spans
            // (10,0) to (12,5).
            if ( ne != null ) {
                if ( nw != null ) {
                    nw = new LatLng(getBounds().getNorthWest().getLatitude(), nw.getLongitude());
                } else {
                    nw = sw;
                }
                if ( se != null ) {
                    se = new LatLng(se.getLatitude(), getBounds().getSouthEast().getLongitude());
                } else {
                    se = nw;
                }    
                LatLngBounds bBox = new LatLngBounds(se, ne);
                boundsToFetch = bBox;
            } else if ( sw != null ) {
                if ( nw != null ) {
                    nw = new LatLng(nw.getLatitude(), getBounds().getNorthWest().getLongitude());
                } else {
                    nw = ne;
                }
                if ( se != null ) {
                    se = new LatLng(getBounds().getSouthEast().getLatitude(), se.getLongitude());
                } else {
                    se = nw;
                }    
                LatLngBounds bBox = new LatLngBounds(sw, se);
                boundsToFetch = bBox;
            }
        }
        return boundsToFetch;
    }
    
}
