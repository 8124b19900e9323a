package app.junk.clean.model;

/**
 * Types whose checked state can be set from outside.
 */
public interface JunkCheckable {
    void setChecked(boolean checked);
}
