/*
 * Builds the navigation drawer list from an ordered list of item ids, drawing headers, separators,
 * subtitles and ordinary rows from separate layouts. When the filter-tags id is in that list, its
 * slot becomes a subtitle row and the tag strings are spliced in right after it. Every row after
 * the tags therefore sits mTags.size() positions further down than its index in mVisibleItems.
 * mFilterTagFirstIdx records where the tags start and must be recomputed whenever the visible ids
 * change, because getItem, getItemViewType, getView and getClickedItemByPosition all rely on that
 * mapping.
 */
package com.syranix.verdadoreto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.views.NavDrawerItemView;
import com.syranix.verdadoreto.views.NavDrawerSubtitleView;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenuListAdapter extends BaseAdapter {
    /**
     * Item ids held in the visible list: HEADER and SEPARATOR get their own layouts, while the
     * rest, including DUMMY and PLAY, are drawn as ordinary rows.
     */
    public static final int NAVDRAWER_ITEM_DUMMY = 40;
    public static final int NAVDRAWER_ITEM_SEPARATOR = 50;
    public static final int NAVDRAWER_ITEM_HEADER = 60;
    public static final int NAVDRAWER_ITEM_PLAY = 70;

    public static final int NAVDRAWER_ITEM_LOGOUT = 1;
    public static final int NAVDRAWER_ITEM_CONTRIBUTE = 2;
    public static final int NAVDRAWER_ITEM_FILTER_TAGS = 3;
    public static final int NAVDRAWER_ITEM_SEND_INVITES = 4;
    public static final int NAVDRAWER_ITEM_CONFIGURE = 5;
    public static final int NAVDRAWER_ITEM_MORE_APPS = 6;
    public static final int NAVDRAWER_ITEM_LATEST = 7;
    public static final int NAVDRAWER_ITEM_SUPPORT = 8;

    /**
     * View types must stay in the range 0 to TYPE_MAX_COUNT - 1, since the list recycles views by
     * these values.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SUBTITLE = 2;
    private static final int TYPE_SEPARATOR = 3;
    private static final int TYPE_MAX_COUNT = 4;

    private LayoutInflater mInflater;
    private List<Integer> mVisibleItems;
    private ArrayList<String> mTags = new ArrayList<>();
    /**
     * Position of the first tag row, one past the filter-tags id in mVisibleItems, or -1 when that
     * id is absent and no tags are shown.
     */
    private int mFilterTagFirstIdx = -1;

    public DrawerMenuListAdapter(Context context,
                                 List<Integer> visibleItems,
                                 ArrayList<String> tags) {
        mInflater = LayoutInflater.from(context);
        mVisibleItems = visibleItems;
        mTags = tags;
        findFilterTagFirstIdx();
    }

    /**
     * The tag start index is recomputed before any notify, so the redraw uses the new mapping.
     */
    public void updateVisibleItems(List<Integer> visibleItems, boolean notifyDataChanged) {
        mVisibleItems = visibleItems;
        findFilterTagFirstIdx();
        if (notifyDataChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * The tag start index depends only on the visible ids, so it needs no recomputing here.
     */
    public void updateTags(ArrayList<String> tags, boolean notifyDataChanged) {
        mTags = tags;
        if (notifyDataChanged) {
            notifyDataSetChanged();
        }
    }

    private void findFilterTagFirstIdx() {
        // Example: ids [HEADER, LATEST, FILTER_TAGS, CONFIGURE] put FILTER_TAGS at index 2, so the
        // tags start at position 3.
        mFilterTagFirstIdx = mVisibleItems.indexOf(NAVDRAWER_ITEM_FILTER_TAGS);
        if (mFilterTagFirstIdx != -1) {
            mFilterTagFirstIdx += 1;
        }
    }

    @Override
    public int getCount() {
        if (showingFilterTags()) {
            // Continuing the example with tags [a, b], 4 ids plus 2 tags give 6 rows; the
            // filter-tags id is kept and shown as the subtitle.
            return mVisibleItems.size() + mTags.size();
        } else {
            return mVisibleItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_ITEM;
        if (!itemIsFilterTag(position)) {
            int item = -1;
            // The slot just before the tags holds the filter-tags id and is shown as a subtitle;
            // item stays -1 so that the switch below leaves the type alone.
            if (showingFilterTags() && position == mFilterTagFirstIdx - 1) { //es el SUBTITULO
                item = -1;
                itemType = TYPE_SUBTITLE;
            } else if (showingFilterTags() && position > mFilterTagFirstIdx) {
                item = mVisibleItems.get(position - mTags.size());
            } else {
                item = mVisibleItems.get(position);
            }
            switch (item) {
                case NAVDRAWER_ITEM_HEADER:
                    itemType = TYPE_HEADER;
                    break;
                case NAVDRAWER_ITEM_SEPARATOR:
                    itemType = TYPE_SEPARATOR;
                    break;
            }
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        int itemType = getItemViewType(position);
        // Headers and ordinary rows, tag rows included, are clickable; subtitle and separator rows
        // are not.
        return itemType == TYPE_HEADER || itemType == TYPE_ITEM;
    }

    public boolean showingFilterTags() {
        return mFilterTagFirstIdx != -1;
    }

    public boolean itemIsFilterTag(int position) {
        // With no tags the range is empty, so no position counts as a tag.
        return showingFilterTags() && position >= mFilterTagFirstIdx &&
                position < (mFilterTagFirstIdx + mTags.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns a String for tag rows and an Integer id for every other row, including the
        // subtitle, which yields the filter-tags id.
        Object item = null;
        if (itemIsFilterTag(position)) {
            item = getItemFilterTag(position);
        } else {
            if (showingFilterTags() && position > mFilterTagFirstIdx) {
                item = mVisibleItems.get(position - mTags.size());
            } else {
                item = mVisibleItems.get(position);
            }
        }
        return item;
    }


    public String getItemFilterTag(int position) {
        // Only valid where itemIsFilterTag is true; other positions fall outside mTags.
        return mTags.get(position - mFilterTagFirstIdx);
    }

    public int getClickedItemByPosition(int position) {
        if (itemIsFilterTag(position)) {
            // Every tag row reports the filter-tags id, and callers get the tag text itself from
            // getItemFilterTag.
            return mVisibleItems.get(mFilterTagFirstIdx - 1).intValue();
        } else {
            if (showingFilterTags() && position > mFilterTagFirstIdx) {
                return mVisibleItems.get(position - mTags.size()).intValue();
            } else {
                return mVisibleItems.get(position).intValue();
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View view = null;
        // A view is inflated only when none is recycled. A recycled convertView is taken to match
        // the type because getViewTypeCount lets the list recycle by type.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM:
                    view = mInflater.inflate(R.layout.navdrawer_item, parent, false);
                    break;
                case TYPE_HEADER:
                    view = initHeaderView(position, convertView, parent);
                    break;
                case TYPE_SEPARATOR:
                    view = mInflater.inflate(R.layout.navdrawer_separator, parent, false);
                    break;
                case TYPE_SUBTITLE:
                    view = mInflater.inflate(R.layout.navdrawer_subtitle, parent, false);
                    break;
            }
        } else {
            view = convertView;
        }

        // Subtitle and item rows are refilled on every call, recycled or not, because a recycled
        // view may still show another row's content.
        if (type == TYPE_SUBTITLE) {
            NavDrawerSubtitleView navDrawerHeaderView = (NavDrawerSubtitleView) view;
            navDrawerHeaderView.setContent(((String) parent.getResources().getText(R.string.navdrawer_item_filter)));
        }

        if (type == TYPE_ITEM) {
            NavDrawerItemView navDrawerItemView = (NavDrawerItemView) view;
            if (itemIsFilterTag(position)) {
                String theTag = getItemFilterTag(position);
                // Only this exact tag text, compared case-sensitively, gets the face icon; every
                // other tag gets the filter icon.
                if ("Mis contribuciones".equals(theTag)) {
                    navDrawerItemView.setContent(R.drawable.ic_navview_face, capitalizeTag(theTag));
                } else {
                    navDrawerItemView.setContent(R.drawable.ic_navview_filter, capitalizeTag(theTag));
                }


            } else {
                // Each id maps to a fixed icon and string resource, and DUMMY shows a transparent
                // icon with empty text.
                int item = ((Integer) getItem(position)).intValue();
                switch (item) {
                    case NAVDRAWER_ITEM_LOGOUT:
                        navDrawerItemView.setContent(R.drawable.ic_navview_logout,
                                (String) parent.getResources().getText(R.string.navdrawer_item_logout));
                        break;
                    case NAVDRAWER_ITEM_CONTRIBUTE:
                        navDrawerItemView.setContent(R.drawable.ic_navview_contribute,
                                (String) parent.getResources().getText(R.string.navdrawer_item_contribute));
                        break;
                    case NAVDRAWER_ITEM_SEND_INVITES:
                        navDrawerItemView.setContent(R.drawable.ic_navview_invite,
                                (String) parent.getResources().getText(R.string.navdrawer_item_send_invites));
                        break;
                    case NAVDRAWER_ITEM_CONFIGURE:
                        navDrawerItemView.setContent(R.drawable.ic_navview_settings,
                                (String) parent.getResources().getText(R.string.navdrawer_item_configure));
                        break;
                    case NAVDRAWER_ITEM_MORE_APPS:
                        navDrawerItemView.setContent(R.drawable.ic_navview_more,
                                (String) parent.getResources().getText(R.string.navdrawer_item_more_apps));
                        break;
                    case NAVDRAWER_ITEM_LATEST:
                        navDrawerItemView.setContent(R.drawable.ic_navview_schedule,
                                (String) parent.getResources().getText(R.string.navdrawer_item_latest));
                        break;
                    case NAVDRAWER_ITEM_DUMMY:
                        navDrawerItemView.setContent(android.R.color.transparent, "");
                        break;
                    case NAVDRAWER_ITEM_SUPPORT:
                        navDrawerItemView.setContent(R.drawable.ic_navview_support,
                                (String) parent.getResources().getText(R.string.navdrawer_item_support));
                        break;
                    case NAVDRAWER_ITEM_PLAY:
                        navDrawerItemView.setContent(R.drawable.ic_navview_filter,
                                (String) parent.getResources().getText(R.string.navdrawer_item_play));
                        break;
                }
            }
        }

        return view;
    }

    /**
     * Uppercases only the first character using the default locale, so "amor" becomes "Amor"; null
     * or empty input returns null.
     */
    private String capitalizeTag(String theTag) {
        String firstLetter = null;
        String newTag = null;
        if (theTag != null && theTag.length() > 0) {
            firstLetter = theTag.substring(0, 1);
            newTag = theTag.substring(1);
            firstLetter = firstLetter.toUpperCase();
            newTag = firstLetter + newTag;
        }
        return newTag;
    }

    private View initHeaderView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.navdrawer_header, parent, false);
        return view;
    }

}
