// Stand-in for Google Play services Maps v2 CameraUpdate: a camera move that a GoogleMap stand-in
// applies to its current camera position (see CameraUpdateFactory).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        /** The camera position after the move, from the map's current one. */
        CameraPosition apply(GoogleMap map, CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
