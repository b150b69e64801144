/*
 * Evaluates a 2D path made of segments between successive time breakpoints, each either a straight
 * line or a quarter-ellipse arc from one point to the next. The constructor turns per-segment type
 * codes into Segment objects. Every query clamps t to the curve's time span and finds the first
 * segment whose endT is not below t. It then reads that segment's linear formulas or, for arcs,
 * calls updateAngles and reads the cached sine and cosine. Because arcs keep those angles in
 * fields, queries on one instance must not overlap.
 */
package com.meizu.flyme.policy.sdk;

import java.util.Arrays;

class SegmentedCurve extends CurveFunction {
    /**
     * The caller's array, kept only for getTimePoints; the segments copy the values they need.
     */
    private final double[] breakpoints;
    Segment[] segments;

    /**
     * Requires breakpoints.length - 1 entries in types and at least breakpoints.length rows of two
     * values in points, with row i being the point at breakpoints[i].
     */
    public SegmentedCurve(int[] types, double[] breakpoints, double[][] points) {
        this.breakpoints = breakpoints;
        this.segments = new Segment[breakpoints.length - 1];
        // type remembers the last arc orientation for code 3. segmentInterpolation starts at 1, so
        // an unknown first code gives an arc of type 1.
        int type = 1;
        int segmentInterpolation = 1;

        for (int i = 0; i < this.segments.length; ++i) {
            switch (types[i]) {
                // Code 0 makes a line but leaves type alone, so a later code 3 flips the last arc,
                // not the line.
                case 0:
                    segmentInterpolation = 3;
                    break;
                case 1:
                    type = 1;
                    segmentInterpolation = type;
                    break;
                case 2:
                    type = 2;
                    segmentInterpolation = type;
                    break;
                case 3:
                    // Flips the arc direction used by the previous arc segment.
                    type = type == 1 ? 2 : 1;
                    segmentInterpolation = type;
                    break;
                // Unknown codes reuse the previous segment's mode.
                default:
                    break;
            }

            this.segments[i] =
                    new Segment(
                            segmentInterpolation,
                            breakpoints[i],
                            breakpoints[i + 1],
                            points[i][0],
                            points[i][1],
                            points[i + 1][0],
                            points[i + 1][1]);
        }
    }

    @Override
    public double getPosition(double t, int dimension) {
        Segment segment;
        // Clamping means a t past either end evaluates the end segment at its boundary. Only a NaN
        // t escapes the clamp, matches no segment and yields NaN.
        if (t < this.segments[0].startT) {
            t = this.segments[0].startT;
        } else if (t > this.segments[this.segments.length - 1].endT) {
            t = this.segments[this.segments.length - 1].endT;
        }

        for (int i = 0; i < this.segments.length; ++i) {
            segment = this.segments[i];
            if (t <= segment.endT) {
                if (!segment.linear) {
                    segment.updateAngles(t);
                    return dimension == 0 ? this.segments[i].getPointX() : this.segments[i].getPointY();
                }

                return dimension == 0
                        ? this.segments[i].interpolateX(t)
                        : this.segments[i].interpolateY(t);
            }
        }

        return Double.NaN;
    }

    @Override
    public void getPosition(double t, double[] point) {
        if (t < this.segments[0].startT) {
            t = this.segments[0].startT;
        }

        if (t > this.segments[this.segments.length - 1].endT) {
            t = this.segments[this.segments.length - 1].endT;
        }

        // A NaN t matches no segment and leaves point unchanged.
        for (int i = 0; i < this.segments.length; ++i) {
            Segment segment = this.segments[i];
            if (t <= segment.endT) {
                if (!segment.linear) {
                    segment.updateAngles(t);
                    point[0] = this.segments[i].getPointX();
                    point[1] = this.segments[i].getPointY();
                    return;
                }

                point[0] = this.segments[i].interpolateX(t);
                point[1] = this.segments[i].interpolateY(t);
                return;
            }
        }
    }

    @Override
    public void getPosition(double t, float[] point) {
        Segment segment;
        if (t < this.segments[0].startT) {
            t = this.segments[0].startT;
        } else if (t > this.segments[this.segments.length - 1].endT) {
            t = this.segments[this.segments.length - 1].endT;
        }

        for (int i = 0; i < this.segments.length; ++i) {
            segment = this.segments[i];
            if (t <= segment.endT) {
                if (!segment.linear) {
                    segment.updateAngles(t);
                    point[0] = (float) this.segments[i].getPointX();
                    point[1] = (float) this.segments[i].getPointY();
                    return;
                }

                point[0] = (float) this.segments[i].interpolateX(t);
                point[1] = (float) this.segments[i].interpolateY(t);
                return;
            }
        }
    }

    /**
     * Slopes are per unit of t: arcs report a tangent scaled to the segment's average speed, and
     * lines report their constant velocity.
     */
    @Override
    public double getSlope(double t, int dimension) {
        Segment segment;
        if (t < this.segments[0].startT) {
            t = this.segments[0].startT;
        }

        if (t > this.segments[this.segments.length - 1].endT) {
            t = this.segments[this.segments.length - 1].endT;
        }

        for (int i = 0; i < this.segments.length; ++i) {
            segment = this.segments[i];
            if (t <= segment.endT) {
                if (!segment.linear) {
                    segment.updateAngles(t);
                    return dimension == 0 ? this.segments[i].getXDerivative() : this.segments[i].getYDerivative();
                }

                return dimension == 0
                        ? this.segments[i].getConstantX(t)
                        : this.segments[i].getConstantY(t);
            }
        }

        return Double.NaN;
    }

    @Override
    public void getSlope(double t, double[] point) {
        Segment segment;
        if (t < this.segments[0].startT) {
            t = this.segments[0].startT;
        } else if (t > this.segments[this.segments.length - 1].endT) {
            t = this.segments[this.segments.length - 1].endT;
        }

        for (int i = 0; i < this.segments.length; ++i) {
            segment = this.segments[i];
            if (t <= segment.endT) {
                if (!segment.linear) {
                    segment.updateAngles(t);
                    point[0] = this.segments[i].getXDerivative();
                    point[1] = this.segments[i].getYDerivative();
                    return;
                }

                point[0] = this.segments[i].getConstantX(t);
                point[1] = this.segments[i].getConstantY(t);
                return;
            }
        }
    }

    /**
     * Returns the constructor's array itself, not a copy.
     */
    @Override
    public double[] getTimePoints() {
        return this.breakpoints;
    }

    /**
     * One piece of the curve. Lines interpolate directly. Arcs use x = baseX + scaledDx·sin(a) and
     * y = baseY + scaledDy·cos(a), with a in [0, π/2] picked by updateAngles from t.
     */
    private static class Segment {
        boolean linear;
        boolean reversed;
        double arcLength;
        /**
         * arcLength per unit of t, the speed that the arc derivatives are scaled to.
         */
        double lengthScale;
        double startT;
        double endT;
        double invRange;
        double scaledDx;
        double scaledDy;
        /**
         * For arcs, the origin that sine and cosine are added to; for lines, the constant velocity
         * returned by getConstantX and getConstantY.
         */
        double baseX;
        double baseY;
        /**
         * 101 angle fractions indexed by evenly spaced arc-length fractions; null for lines.
         */
        double[] lookup;
        double startX;
        double endX;
        double startY;
        double endY;
        /**
         * Scratch table shared by all segments: buildLookup overwrites it fully, and only this
         * segment's lookup keeps the result. Slot 0 is never written and stays 0.
         */
        private static double[] arcLengthTable = new double[91];
        /**
         * Set by updateAngles and read by getPointX/Y and the derivatives, so updateAngles must
         * run first for the same t.
         */
        double cosAngle;
        double sinAngle;

        Segment(
                int interpolation,
                double startT,
                double endT,
                double startX,
                double startY,
                double endX,
                double endY) {
            this.linear = false;
            // Type 1 runs the angle backwards in t, which makes y change first; type 2 makes x
            // change first. Both are at the start point at startT.
            this.reversed = 1 == interpolation;
            this.startT = startT;
            this.endT = endT;
            // Requires endT > startT; equal breakpoints make this infinite.
            this.invRange = 1.0 / (this.endT - this.startT);
            if (3 == interpolation) {
                this.linear = true;
            }

            double dx = endX - startX;
            double dy = endY - startY;
            // An arc with almost no width or height, under 0.001 on either axis, is drawn as a
            // line instead.
            if (this.linear || Math.abs(dx) < 0.001 || Math.abs(dy) < 0.001) {
                this.linear = true;
                this.startX = startX;
                this.endX = endX;
                this.startY = startY;
                this.endY = endY;
                // E.g. (0,0) to (3,4) over t 0..2 gives arcLength 5, lengthScale 2.5, baseX 1.5
                // and baseY 2.
                this.arcLength = Math.hypot(dy, dx);
                this.lengthScale = this.arcLength * this.invRange;
                this.baseX = dx / (this.endT - this.startT);
                this.baseY = dy / (this.endT - this.startT);
            } else {
                this.lookup = new double[101];
                // Signs and bases put the endpoints at angles 0 and π/2. Unreversed, angle 0 gives
                // (startX, endY - dy), which is the start, and π/2 gives the end; reversed, π/2
                // gives the start.
                this.scaledDx = dx * (this.reversed ? -1 : 1);
                this.scaledDy = dy * (this.reversed ? 1 : -1);
                this.baseX = this.reversed ? endX : startX;
                this.baseY = this.reversed ? startY : endY;
                this.buildLookup(startX, startY, endX, endY);
                this.lengthScale = this.arcLength * this.invRange;
            }
        }

        // Maps a normalized arc length to the quarter-ellipse angle fraction.
        private void buildLookup(double startX, double startY, double endX, double endY) {
            double width = endX - startX;
            double height = startY - endY;
            double segmentLength = 0.0;
            double prevX = 0.0;
            double prevY = 0.0;

            // Samples 91 points at 1-degree steps and accumulates chord lengths, so
            // arcLengthTable[k] is the length up to k degrees.
            for (int grade = 0; grade < arcLengthTable.length; ++grade) {
                double angle = Math.toRadians((double) grade * 90.0 / (double) (arcLengthTable.length - 1));
                double x = Math.sin(angle) * width;
                double y = Math.cos(angle) * height;
                if (grade > 0) {
                    segmentLength = Math.hypot(x - prevX, y - prevY) + segmentLength;
                    arcLengthTable[grade] = segmentLength;
                }

                prevX = x;
                prevY = y;
            }

            this.arcLength = segmentLength;

            // Normalizes to 0..1; the last entry becomes exactly 1.
            for (int i = 0; i < arcLengthTable.length; ++i) {
                arcLengthTable[i] = arcLengthTable[i] / this.arcLength;
            }

            // For each arc fraction i/100, finds the angle fraction that reaches it. For a circle
            // the table entries are near k/90, so lookup[50] comes out near 0.5.
            for (int i = 0; i < this.lookup.length; ++i) {
                double target = (double) i / (double) (this.lookup.length - 1);
                int index = Arrays.binarySearch(arcLengthTable, target);
                if (index >= 0) {
                    this.lookup[i] = (double) index / (arcLengthTable.length - 1);
                } else if (index == -1) {
                    this.lookup[i] = 0.0;
                } else {
                    // binarySearch returned -(insertion point) - 1, so this is the entry just
                    // below target; position then interpolates linearly toward the next entry.
                    int lower = -index - 2;
                    double position =
                            lower
                                    + (target - arcLengthTable[lower])
                                    / (arcLengthTable[lower + 1] - arcLengthTable[lower]);
                    this.lookup[i] = position / (arcLengthTable.length - 1);
                }
            }
        }

        /**
         * Derivative of the arc point with respect to the angle, as in getYDerivative. It is
         * normalized and rescaled to lengthScale so the arc's speed stays constant in t. Reversed
         * arcs negate it because their angle falls as t rises.
         */
        double getXDerivative() {
            double unscaledDx = this.scaledDx * this.cosAngle;
            double unscaledDy = -this.scaledDy * this.sinAngle;
            double segmentLength = Math.hypot(unscaledDx, unscaledDy);
            double gradientScale = this.lengthScale / segmentLength;
            return this.reversed
                    ? -unscaledDx * gradientScale
                    : unscaledDx * gradientScale;
        }

        double getYDerivative() {
            double unscaledDx = this.scaledDx * this.cosAngle;
            double unscaledDy = -this.scaledDy * this.sinAngle;
            double segmentLength = Math.hypot(unscaledDx, unscaledDy);
            double gradientScale = this.lengthScale / segmentLength;
            return this.reversed ? -unscaledDy * gradientScale : unscaledDy * gradientScale;
        }

        /**
         * Ignores t, since lines have a constant slope.
         */
        public double getConstantX(double t) {
            return this.baseX;
        }

        public double getConstantY(double t) {
            return this.baseY;
        }

        public double interpolateX(double t) {
            double fraction = (t - this.startT) * this.invRange;
            return this.startX + fraction * (this.endX - this.startX);
        }

        public double interpolateY(double t) {
            double fraction = (t - this.startT) * this.invRange;
            return this.startY + fraction * (this.endY - this.startY);
        }

        double getPointX() {
            return this.baseX + this.scaledDx * this.sinAngle;
        }

        double getPointY() {
            return this.baseY + this.scaledDy * this.cosAngle;
        }

        /**
         * Linear interpolation in lookup after clamping to 0..1, which keeps index + 1 in bounds.
         * For example, t 0.255 gives position 25.5 and the midpoint of lookup[25] and lookup[26].
         */
        double lookupArcFraction(double t) {
            if (t <= 0.0) {
                return 0.0;
            } else if (t >= 1.0) {
                return 1.0;
            } else {
                double position = t * (double) (this.lookup.length - 1);
                int index = (int) position;
                double fraction = position - (double) index;
                return this.lookup[index] + fraction * (this.lookup[index + 1] - this.lookup[index]);
            }
        }

        void updateAngles(double t) {
            // Reversed arcs measure from endT, so t = startT gives fraction 1 and angle π/2.
            double fraction = (this.reversed ? this.endT - t : t - this.startT) * this.invRange;
            double arcFraction = this.lookupArcFraction(fraction);
            double angle = arcFraction * (Math.PI / 2D);
            this.sinAngle = Math.sin(angle);
            this.cosAngle = Math.cos(angle);
        }
    }
}
