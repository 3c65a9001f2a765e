/*
 * Backs an expandable list with a list of group titles and a map from each title to its child
 * items. A group position indexes groupTitles, and the title found there is the key into
 * groupChildren. The group count comes from the map's size, so the two are expected to hold the
 * same groups. Subclasses supply the child views, and group headers come from GroupItemView.
 */
package com.zallarix.ccplayer.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.zallarix.widget.GroupItemView;

import java.util.List;
import java.util.Map;

/**
 * 分组数据适配器基类
 * T   数据类型，要与groupChildren中被绑定数据相一致
 */
public abstract class GroupedListAdapter<T> extends BaseExpandableListAdapter
{
    protected Context           context;
    private Map<String, List<T>> groupChildren;
    protected List<String>      groupTitles;

    /**
     * Only reached through the public constructor, which then stores both collections as given.
     */
    private GroupedListAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public GroupedListAdapter(Context context, List<String> groupTitles, Map<String, List<T>> groupChildren)
    {
        this(context);
        this.groupTitles = groupTitles;
        this.groupChildren = groupChildren;
    }

    private List<T> getChildList(String groupTitle)
    {
        // A null title returns null instead of looking up a null key.
        if (groupTitle == null)
        {
            return null;
        }
        return this.groupChildren.get(groupTitle);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        if (this.groupChildren == null || this.groupChildren.size() == 0)
        {
            return null;
        }
        // Example: titles [A, B] with A→[x, y] and B→[z]; getChild(0, 1) is y, and getChild(1, 1)
        // is null because B holds a single item.
        return this.groupChildren.get(this.groupTitles.get(groupPosition)).size() <= childPosition ? null
                : this.groupChildren.get(this.groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Positions past the last title, and titles without a map entry, count as zero children.
        if (getGroupCount() == 0 || groupTitles == null || groupTitles.size() - 1 < groupPosition
                || groupChildren.get(groupTitles.get(groupPosition)) == null)
        {
            return 0;
        }
        return this.groupChildren.get(this.groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // The group object is that title's child list, not the title string.
        return getChildList(this.groupTitles.get(groupPosition));
    }

    @Override
    public int getGroupCount()
    {
        return this.groupChildren == null ? 0 : this.groupChildren.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupItemView view;
        if (convertView == null)
        {
            view = new GroupItemView(this.context);
            view.setClickable(true);
        } else
        {
            view = (GroupItemView) convertView;
        }
        view.setTag(groupPosition);
        // A null title list, or a single "#" title, uses updateTitle mode 0 with no text;
        // otherwise mode 1 shows the title, or an empty one when the position is past the end of
        // the list.
        if (this.groupTitles == null || (this.groupTitles.size() == 1 && "#".equals(this.groupTitles.get(0))))
        {
            view.updateTitle(0, null);
        } else if (this.groupTitles.size() > groupPosition)
        {
            view.updateTitle(1, this.groupTitles.get(groupPosition));
        } else
        {
            view.updateTitle(1, "");
        }
        return view;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

}
