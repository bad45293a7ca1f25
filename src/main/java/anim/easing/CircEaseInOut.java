/*
 * Circular ease-in-out: time is measured in half-durations, rising slowly to begin + change/2 at
 * the midpoint, then mirroring to begin + change.
 */
package anim.easing;

import easing.Easing;

public class CircEaseInOut extends Easing{

    @Override
    public Float ease(float time, float begin, float change, float duration) {
        float newTime = time / (duration / 2);
        if (newTime < 1) {
            return -change / 2 * ((float)Math.sqrt(1 - newTime * newTime) - 1) + begin;
        }

        newTime -= 2;
        return change / 2 * ((float)Math.sqrt(1 - newTime * newTime) + 1) + begin;
    }
}
