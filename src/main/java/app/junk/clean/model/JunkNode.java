package app.junk.clean.model;

import app.base.holder.HolderItem;

/**
 * Marker type with no members beyond HolderItem.
 */
public interface JunkNode extends HolderItem {
}
