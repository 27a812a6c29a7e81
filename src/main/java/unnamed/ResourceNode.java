/*
 * Builds a named tree in which each branch keeps two separate lists, child branches and leaf
 * entries, and every node stores a path joined with a slash to its parent's path. getOrCreateChild
 * finds or creates a branch by name. addEntry appends leaves, and findEntry looks them up.
 */
package unnamed;

import java.util.Vector;

/**
 * A branch has children and entries lists and length -1. A leaf has both lists null and keeps the
 * length it was added with.
 */
public final class ResourceNode 
{
    public Vector entries;
    public String name;
    public long length;
    public String path;
    public Vector children;

    /**
     * length starts at -1; createEntry sets it for leaves.
     */
    public ResourceNode(String path, String name, boolean hasChildren, Object obj)
    {
        this.length = -1;
        this.path = path;
        this.name = name;
        if (hasChildren) 
        {
            this.children = new Vector();
            this.entries = new Vector();
            return;
        }
        this.children = null;
        this.entries = null;
    }

    public final boolean hasChildren() 
    {
        if (this.children != null) 
        {
            return true;
        }
        return false;
    }

    public final boolean isLeaf() 
    {
        if (this.children == null) 
        {
            return true;
        }
        return false;
    }

    /**
     * Searches only branch children, so a leaf with the same name is not found here; returns null
     * on a leaf.
     */
    public final ResourceNode findChild(String name) 
    {
        if (this.children == null) 
        {
            return null;
        }
        for (int i = 0; i < this.children.size(); i++) 
        {
            ResourceNode resourceNode = (ResourceNode) this.children.elementAt(i);
            if (name.equals(resourceNode.name)) 
            {
                return resourceNode;
            }
        }
        return null;
    }

    public final ResourceNode getOrCreateChild(String name) 
    {
        return ensureChild(name, null);
    }

    /**
     * Reuses an existing branch of that name, so names stay unique among branches. Called on a
     * leaf, children is null and addElement throws NullPointerException.
     */
    private ResourceNode ensureChild(String name, Object obj) 
    {
        ResourceNode findChild;
        if ((findChild = findChild(name)) != null) 
        {
            return findChild;
        }
        // A parent path of "" gives "/docs" for child "docs"; a parent path of "a" gives "a/docs".
        ResourceNode resourceNode = new ResourceNode(new StringBuffer().append(this.path).append("/").append(name).toString(), name, true, obj);
        this.children.addElement(resourceNode);
        return resourceNode;
    }

    public final ResourceNode addEntry(long length, String name) 
    {
        return createEntry(length, name, null);
    }

    /**
     * Makes no duplicate check, so a second entry with the same name is appended and findEntry
     * returns the first. On a leaf, entries is null and this throws.
     */
    private ResourceNode createEntry(long length, String name, Object obj) 
    {
        ResourceNode resourceNode = new ResourceNode(new StringBuffer().append(this.path).append("/").append(name).toString(), name, false, obj);
        resourceNode.length = length;
        this.entries.addElement(resourceNode);
        return resourceNode;
    }

    public final ResourceNode findEntry(String str) 
    {
        if (this.entries == null) {
            return null;
        }
        for (int i = 0; i < this.entries.size(); i++) 
        {
            ResourceNode resourceNode = (ResourceNode) this.entries.elementAt(i);
            if (str.equals(resourceNode.name)) 
            {
                return resourceNode;
            }
        }
        return null;
    }
}
