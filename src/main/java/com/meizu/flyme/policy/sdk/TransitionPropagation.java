/*
 * Abstract contract for transition propagation: subclasses record values, name the properties they
 * use, and compute a duration for each start and end pair.
 */
package com.meizu.flyme.policy.sdk;

import android.view.ViewGroup;

import android.transition.Transition;
import android.transition.TransitionValues;

public abstract class TransitionPropagation {

    public abstract void captureValues(TransitionValues transitionValues);

    public abstract String[] getTransitionProperties();

    public abstract long getDuration(ViewGroup sceneRoot, Transition transition,
            TransitionValues startValues, TransitionValues endValues);
}
