/*
 * Describes a guide step: the target type, its highlights and the following step.
 */
package app.guide.callback;

import lib.event.core.Highlight;

public interface GuideConfig {
    Class<?> getTargetType();
    Highlight[] getHighlights();
    GuideConfig getNext();
}
