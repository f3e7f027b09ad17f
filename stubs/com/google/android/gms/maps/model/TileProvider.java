// Stand-in for Google Play services Maps v2 TileProvider. The stand-in map renders nothing, so it
// never asks a provider for tiles.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
