/*
 * Traces a rounded rectangle into an android Path, sampling one corner point per integer x step.
 * The four loops draw the bottom-left, bottom-right, top-right and top-left corners in that order.
 * The lineTo calls between corners form the straight edges.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.Path;
import android.util.Log;

public class SmoothCornerPath {
    public SmoothCornerPath() {
    }

    // Builds a rectangle outline whose corners follow |x|^n + |y|^n = radius^n.
    public static boolean createSmoothCornerPath(
            Path path, int radius, float n, int left, int top, int right, int bottom) {
        // A null path or a zero radius returns false before the path is reset.
        if (path != null && radius != 0) {
            path.reset();
            // The outline is drawn from the origin; left and top only set the size, not the
            // position.
            int width = right - left;
            int height = bottom - top;
            if (width < 2 * radius || height < 2 * radius) {
                Log.e(
                        "SmoothCornerView",
                        "radius should less than width,"
                                + " width="
                                + width
                                + ", radius="
                                + radius);
                return false;
            }

            int bottomRightX = width - radius;
            int bottomLeftY = height - radius;

            int x;
            float y;
            for (x = -radius; x <= 0; ++x) {
                // Each corner gets radius + 1 points; with radius 2 and n 2, x = -1 gives y =
                // sqrt(4 - 1), about 1.73.
                y = (float) Math.pow(
                        Math.abs(Math.pow(radius, n) - Math.pow(Math.abs(x), n)),
                        1.0F / n);
                if (x == -radius) {
                    path.moveTo(x + radius, y + bottomLeftY);
                } else {
                    path.lineTo(x + radius, y + bottomLeftY);
                }
            }

            for (x = 0; x <= radius; ++x) {
                y = (float) Math.pow(
                        Math.abs(Math.pow(radius, n) - Math.pow(Math.abs(x), n)),
                        1.0F / n);
                path.lineTo(x + bottomRightX, y + bottomLeftY);
            }

            for (x = radius; x >= 0; --x) {
                y = (float) Math.pow(
                        Math.abs(Math.pow(radius, n) - Math.pow(Math.abs(x), n)),
                        1.0F / n);
                path.lineTo(x + bottomRightX, -y + radius);
            }

            // The path ends at (0, radius) and is not closed explicitly.
            for (x = 0; x >= -radius; --x) {
                y = (float) Math.pow(
                        Math.abs(Math.pow(radius, n) - Math.pow(Math.abs(x), n)),
                        1.0F / n);
                path.lineTo(x + radius, -y + radius);
            }

            return true;
        } else {
            return false;
        }
    }
}
