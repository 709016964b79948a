package com.garnobex.fitkit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// ListView adapter for pick-one dialogs; items are {code, label}, the label is shown
public class CustomListAdapterDialog extends BaseAdapter {

    private final Context context;
    private final ArrayList<String[]> items;

    public CustomListAdapterDialog(Context context, ArrayList<String[]> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_list_dialog_item, parent, false);
        }
        String[] item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_label)).setText(item.length > 1 ? item[1] : item[0]);
        return convertView;
    }
}
