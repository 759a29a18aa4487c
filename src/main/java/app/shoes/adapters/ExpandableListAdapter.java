/*
 * Feeds an ExpandableListView from a list of group titles and a map from each title to its child
 * titles. The header list fixes the order and positions of the groups, and each group's children
 * are found by looking its title up in the map. Group and child rows both go through one helper,
 * which reuses a recycled row when the list offers one and sets the platform text1 view.
 */
package app.shoes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Адаптер меню категорий: заголовки групп и названия категорий в каждой группе.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to get a LayoutInflater when no recycled row is offered.
     */
    private Context context;
    private List<String> listDataHeader; // header titles
    /**
     * Every title in listDataHeader needs an entry here, or the child lookups get null.
     */
    private HashMap<String, List<String>> listDataChild; // header title -> child titles

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no map entry makes get return null, so size() throws NullPointerException.
        // That missing entry is not reported as a group with zero children.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so children of different groups share ids;
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows use the platform expandable item layout, which has the indicator space and a
        // text1 view.
        return bindText(android.R.layout.simple_expandable_list_item_1, convertView, parent,
                (String) getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The activated row layout shows the category checked in the drawer.
        return bindText(android.R.layout.simple_list_item_activated_1, convertView, parent,
                (String) getChild(groupPosition, childPosition));
    }

    // Children must be selectable, or onChildClick never fires.
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both row layouts used here are platform layouts that contain android.R.id.text1. The helper
     * inflates with attachToRoot false because the list adds the returned row itself. A non-null
     * convertView is reused as is, and only its text is replaced.
     */
    private View bindText(int layout, View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
