/*
 * Declares a float easing: start value, value mapping, text formatting, enable flag and
 * interpolation.
 */
package in.pelravex.mobileriskmanager;

public interface FloatEasing {
    float getStartValue();
    float transform(float value);
    String formatWith(String text, float value);
    boolean isEnabled();
    float getInterpolation(float input);
}
