/*
 * Leaf node of the junk list that holds an icon, a name, a size and a checked flag, which
 * JunkDetailProvider draws and toggles. No setter assigns children, so getChildNode returns null
 * unless the public field is set directly.
 */
package app.junk.clean.adapter;

import com.chad.library.adapter.base.entity.node.BaseNode;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class JunkDetailItem extends BaseNode {

    public Drawable icon;

    public String name;

    public List<BaseNode> children;

    public boolean checked;

    /**
     * Shown through SizeFormatter.format; a group's size is set on its own and is never summed
     * from these values.
     */
    public long size;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
