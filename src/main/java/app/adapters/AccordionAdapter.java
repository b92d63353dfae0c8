/*
 * Feeds an ExpandableListView from a list of AccountGroup objects: each group shows its title in a
 * header, and each child shows its title in a row. The groups list is kept by reference, and
 * counts, items and ids are all read straight from it and from each group's children list. Headers
 * switch background and arrow icon on the isExpanded flag the list passes in, so expand and
 * collapse keep no state here.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanor.customer.R;

import java.util.List;

import app.accounts.AccountGroup;

public class AccordionAdapter extends BaseExpandableListAdapter {
    public List<AccountGroup> groups;
    public LayoutInflater inflater;

    public AccordionAdapter(List<AccountGroup> groups, Activity mainActivity) {
        this.groups = groups;
        // The inflater is taken once from the activity and reused for every group and child view.
        inflater = mainActivity.getLayoutInflater();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child object's hashCode, which hasStableIds below reports as stable.
        return groups.get(groupPosition).children.get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        String s = groups.get(groupPosition).children.get(childPosition).title;

        // Each call inflates a fresh list_item row, so adding the TextView leaves the row with
        // exactly one label; a reused convertView would still hold the labels added before.
        ChildViewHolder holder = new ChildViewHolder();
        convertView = inflater.inflate(R.layout.list_item, null);
        holder.listItemContainer = convertView.findViewById(R.id.listItemContainer);
        convertView.setTag(holder);
        TextView tv = (TextView) inflater.inflate(R.layout.textview_listitem, null);
        tv.setText(s);
        holder.listItemContainer.addView(tv);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A recycled header is reused, and the holder stored in its tag avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.list_group, null);
            holder.headerContainer = convertView.findViewById(R.id.group_header_container);
            holder.flagImage = convertView.findViewById(R.id.tag_img);
            holder.titleText =convertView.findViewById(R.id.group_title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // A recycled header keeps whatever state it last showed, so both branches set both the
        // background and the arrow: collapsed gets the inactive background and right arrow,
        // expanded gets the active background and down arrow.
        if (!isExpanded) {
            holder.headerContainer.setBackgroundResource(R.drawable.header_bg_inactive);
            holder.flagImage.setImageResource(R.drawable.accordion_right_arrow_icn);
        } else {
            holder.headerContainer.setBackgroundResource(R.drawable.header_bg);
            holder.flagImage.setImageResource(R.drawable.accordion_down_arrow_icn);
        }

        // The bold style and the title are set on every bind, because the view may have last shown
        // a different group.
        holder.titleText.setTypeface(null, Typeface.BOLD);
        holder.titleText.setText(groups.get(groupPosition).title);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the group object's hashCode, matching how child ids are made.
        return groups.get(groupPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child clicks reach the list's listeners.
        return true;
    }

    /**
     * Holds the header views found once at inflation so later binds skip the lookups.
     */
    public static class GroupViewHolder {
        public ImageView flagImage;
        public TextView titleText;
        public RelativeLayout headerContainer;
    }

    public static class ChildViewHolder {
        public LinearLayout listItemContainer;
    }

}
