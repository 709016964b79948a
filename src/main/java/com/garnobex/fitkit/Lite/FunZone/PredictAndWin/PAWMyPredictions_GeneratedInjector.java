/*
 * Declares a Hilt entry point in the activity component whose single method injects dependencies
 * into a PAWMyPredictions activity.
 */
package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PAWMyPredictions.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PAWMyPredictions_GeneratedInjector {
  void injectPAWMyPredictions(PAWMyPredictions unusedPAWMyPredictions);
}
