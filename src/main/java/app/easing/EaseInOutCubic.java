/*
 * Cubic ease-in-out: time is measured in half-durations, so the first half accelerates as a cube
 * and the second mirrors it.
 */
package app.easing;

import animation.Easing;

public class EaseInOutCubic extends Easing {

    @Override
    public Float ease(float time, float param, float change, float duration) {
        if ((time /= duration / 2) < 1) {
            return change / 2 * time * time * time + param;
        }
        time -= 2;
        return change / 2 * (time * time * time + 2) + param;
    }
}
