package com.garnobex.fitkit;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric runs a view animation frame by frame, and its Choreographer moves the clock a frame (15 ms) for each frame
 * it runs; so an animation the app starts again before the last one ends keeps frames due for ever: the slot machines set
 * a new 200 ms AnimationSet on their background every 200 ms, and the main looper never idled (its work grew until
 * OutOfMemoryError). Here a set runs to its end (listeners, final transformation) at its first frame.
 */
@Implements(AnimationSet.class)
public class ShadowAnimationSet {
    @RealObject
    private AnimationSet set;

    @Implementation
    protected boolean getTransformation(long currentTime, Transformation t) {
        reflector(Real.class, set).getTransformation(currentTime, t);
        return reflector(Real.class, set).getTransformation(currentTime + set.computeDurationHint(), t);
    }

    @ForType(AnimationSet.class)
    interface Real {
        @Direct
        boolean getTransformation(long currentTime, Transformation t);
    }
}
