package lib.event.core;

/**
 * An area of the screen that a guide step lights up.
 */
public class Highlight {
}
