/*
 * Builds a guide step configuration for a given class.
 */
package app.guide.callback;

public interface StepFactory {
    GuideConfig createConfig(Class<?> clazz);
}
