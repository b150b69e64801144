package com.meizu.flyme.policy.sdk;

/**
 * A curve over t: position and slope in each dimension, and the t values it is built on.
 */
abstract class CurveFunction {

    public abstract double getPosition(double t, int dimension);

    public abstract void getPosition(double t, double[] point);

    public abstract void getPosition(double t, float[] point);

    public abstract double getSlope(double t, int dimension);

    public abstract void getSlope(double t, double[] point);

    public abstract double[] getTimePoints();
}
