/*
 * Selection-change callback that both junk row providers invoke after a checkbox tap.
 */
package app.junk.clean.adapter;

public interface JunkChangeListener {

    void onChanged();
}
