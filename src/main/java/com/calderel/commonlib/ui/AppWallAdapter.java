/*
 * Turns a list of AppWallItem into list rows: getView reuses the recycled row or inflates the
 * common item layout, then sets icon, title and description from the item at that position. The
 * list is held, not copied, so its order is the on-screen order. Once release has nulled both
 * fields, any getCount or getView call throws a NullPointerException.
 */
package com.calderel.commonlib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calderel.commonlib.CommonResources;

import java.util.List;

/**
 * Shows each app wall item as a row with its logo, name and description.
 */
public class AppWallAdapter extends BaseAdapter {

    public interface AppWallAdapterListener {
    }

    private Context context;
    private List<AppWallItem> items;

    public AppWallAdapter(Context context, AppWallAdapterListener listener, List<AppWallItem> items) {
        this.context = context;
        this.items = items;
    }

    public void release() {
        context = null;
        items = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppWallItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when items before a row go away.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false because the ListView adds the returned row itself; the parent
            // only supplies layout parameters.
            view = LayoutInflater.from(context).inflate(CommonResources.LayoutResources.common_app_wall_item, parent, false);
        }

        AppWallItem item = getItem(position);
        ((ImageView) view.findViewById(CommonResources.IdResources.app_icon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(CommonResources.IdResources.app_title)).setText(item.getTitle());
        ((TextView) view.findViewById(CommonResources.IdResources.app_description)).setText(item.getDescription());
        return view;
    }
}
