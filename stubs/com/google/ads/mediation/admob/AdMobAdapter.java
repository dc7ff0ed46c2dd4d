// Stand-in for Google's AdMob mediation adapter (no ad service runs here): only a key for extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
