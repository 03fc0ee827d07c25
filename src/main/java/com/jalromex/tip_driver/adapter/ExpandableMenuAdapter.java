/*
 * Backs an expandable menu whose group titles come from groupList and whose child labels come from
 * childMap, keyed by group title. Group and child rows inflate list_group and list_item only when
 * no recycled view is given, and reapply the bold main font at the h2 size on each bind. A group
 * header shows a dropdown arrow only when it has children, pointing up when expanded and down when
 * collapsed.
 */
package com.jalromex.tip_driver.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.BusMenu;

import java.util.HashMap;
import java.util.List;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    private final UiHelper helper;
    private Context context;
    private List<String> groupList;
    /**
     * Each title in groupList must be a key here; a missing key makes getChildrenCount and
     * getChild throw NullPointerException.
     */
    private HashMap<String, List<String>> childMap;

    public ExpandableMenuAdapter(Context context, List<String> groupList, HashMap<String, List<String>> childMap, BusMenu busMenu) {
        this.context = context;
        // The lists are stored by reference, so later changes to them show up after the menu
        // redraws.
        this.groupList = groupList;
        this.childMap = childMap;
        this.helper = new UiHelper();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return childMap.get(groupList.get(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        return groupList.get(i);
    }

    @Override
    public Object getChild(int i, int iChild) {
        return childMap.get(groupList.get(i)).get(iChild);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions and hasStableIds reports false, so an id identifies nothing
        // across data changes.
        return i;
    }

    @Override
    public long getChildId(int i, int iChild) {
        return iChild;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int iChild) {
        return true;
    }

    @Override
    public View getChildView(int i, int iChild, boolean isLastChild, View view, ViewGroup viewGroup) {

        String childText = (String) getChild(i, iChild);
        // Only a null view is inflated; a recycled one is reused, which works because every child
        // row is list_item.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item, null);
        }
        TextView txtListChild = (TextView) view.findViewById(R.id.lblListItem);
        // Font and size are reapplied on every bind, recycled views included.
        helper.applyFont(txtListChild, context.getResources().getString(R.string.font_main_bold), context.getResources().getDimension(R.dimen.scb_size_h2));

        txtListChild.setText(childText);

        return view;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {

        String headerTitle = (String) getGroup(i);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_group, null);
        }

        ConstraintLayout rl_group = (ConstraintLayout) view.findViewById(R.id.groupConstraint);
        TextView lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
        ImageView dropdown_btn = (ImageView) view.findViewById(R.id.dropdown_btn);

        helper.applyFont(lblListHeader, context.getResources().getString(R.string.font_main_bold), context.getResources().getDimension(R.dimen.scb_size_h2));
        lblListHeader.setText(headerTitle);

        // A group with an empty child list hides its arrow; GONE also frees the arrow's space in
        // the layout.
        if (getChildrenCount(i) == 0)
            dropdown_btn.setVisibility(View.GONE);
        else {
            dropdown_btn.setVisibility(View.VISIBLE);
            if (isExpanded) {
                // Context.getDrawable(int) exists only from API 21, so older devices return here
                // and keep whatever arrow the recycled view last had.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                    return(view);
                dropdown_btn.setImageDrawable(this.context.getDrawable(R.drawable.arrow_up));
            } else {
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
                    return(view);
                dropdown_btn.setImageDrawable(this.context.getDrawable(R.drawable.arrow_down));
            }


        }

        return view;
    }
}
