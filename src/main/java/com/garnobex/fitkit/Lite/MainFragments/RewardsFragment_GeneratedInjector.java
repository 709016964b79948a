/*
 * Hilt entry point, installed in the fragment component, through which the generated base class
 * injects RewardsFragment.
 */
package com.garnobex.fitkit.Lite.MainFragments;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RewardsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface RewardsFragment_GeneratedInjector {
  /**
   * Hilt generates the implementation; it receives the fragment instance to populate.
   */
  void injectRewardsFragment(RewardsFragment RewardsFragment);
}
