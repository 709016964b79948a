/*
 * Hilt entry point in the activity component that lets a gpMyRewards instance receive its injected
 * fields.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface gpMyRewards_GeneratedInjector {
  void injectgpMyRewards(gpMyRewards gpMyRewards);
}
