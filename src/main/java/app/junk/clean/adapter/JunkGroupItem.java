/*
 * Expandable parent node of the junk list. It holds a name, a size, a checked flag and its detail
 * children. JunkGroupProvider treats every child as a JunkDetailItem and toggles or expands them
 * through this node. The size is set directly and is not derived from the children.
 */
package app.junk.clean.adapter;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class JunkGroupItem extends BaseExpandNode {

    public String name;

    public List<BaseNode> children;

    public boolean checked;

    public long size;

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getSize() {
        return size;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Children must all be JunkDetailItem instances; toggleGroup casts each one without checking.
     */
    public void setChildNode(List<BaseNode> childNode) {
        this.children = childNode;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
