/*
 * Supplies the groups of a NavigationMenu to an ExpandableListView as drawer rows, each with a
 * title and an icon. The menu and an inflater built from the constructor's context are kept in
 * fields and read on every call. Group positions index menu.groups directly. getGroupView recycles
 * rows through a GroupViewHolder stored in each row's tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanor.customer.R;

import app.menu.NavigationMenu;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {

    /**
     * Built once in the constructor from the given context and reused to inflate every group row.
     */
    public LayoutInflater inflater = null;
    public NavigationMenu menu;

    public NavigationDrawerAdapter(Context context, NavigationMenu navigationMenu) {
        super();
        this.menu = navigationMenu;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return menu.groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // groups have no child items
        menu.groups.get(i);
        throw new NullPointerException();
    }

    @Override
    public Object getGroup(int i) {
        return menu.groups.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        menu.groups.get(groupPosition);
        throw new NullPointerException();
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions and hasStableIds reports false, so the list does not rely on ids
        // to track rows across changes.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Returns the child position alone; the group position is not folded into the id.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        // getGroup returns the menu entry as Object. Each entry in menu.groups must be a
        // NavigationMenuGroup, or this cast throws ClassCastException.
        NavigationMenu.NavigationMenuGroup item = (NavigationMenu.NavigationMenuGroup) getGroup(i);
        GroupViewHolder groupViewHolder = null;

        // On first use the group layout is inflated with the parent for sizing but not attached,
        // and the title and icon views are cached in the tag. Recycled rows reuse that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.navigation_drawer_expandablelistview_group_item, viewGroup, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleView = view.findViewById(R.id.text1);
            groupViewHolder.iconView = view.findViewById(R.id.image_view);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }

        groupViewHolder.titleView.setText(item.title);
        // item.icon is applied as a drawable resource id and item.title as the row text.
        groupViewHolder.iconView.setImageResource(item.icon);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        menu.groups.get(groupPosition);
        throw new NullPointerException();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public static class GroupViewHolder {
        public ImageView iconView;
        public TextView titleView;
    }
}
