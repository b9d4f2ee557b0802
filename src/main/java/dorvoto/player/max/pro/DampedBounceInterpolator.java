/*
 * Eases an animation with a cosine wave under an exponentially shrinking envelope, so the motion
 * overshoots and settles at 1.
 */
package dorvoto.player.max.pro;

import android.view.animation.Interpolator;

public class DampedBounceInterpolator implements Interpolator {
    double decay = 1.0;
    double frequency = 10;

    public DampedBounceInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    public float getInterpolation(final float input) {
        // At input 0 this gives -1·1·1+1 = 0. With decay 0.2 at input 1, the envelope is e^-5 ≈
        // 0.007, so the result is about 1.
        return (float) (-1 * Math.pow(Math.E, -input / decay) * Math.cos(frequency * input) + 1);
    }
}
