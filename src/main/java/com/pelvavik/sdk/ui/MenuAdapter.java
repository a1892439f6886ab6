/*
 * Backs the overflow menu list with the activity's own items list, so entries added by
 * ChargeClickListener show up without being copied. Rows are inflated from a layout looked up by
 * name, or reused when the ListView passes one back. Each row shows its item string in the
 * tv_menuname text view.
 */
package com.pelvavik.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.sdk.util.MResource;

final class MenuAdapter extends BaseAdapter {

    final ChargeActivity activity;


    private MenuAdapter(ChargeActivity activity2) {
        this.activity = activity2;
    }

    /**
     * The byte parameter is ignored; this constructor only forwards to the private one.
     */
    MenuAdapter(ChargeActivity activity2, byte b) {
        this(activity2);
    }

    @Override
    public final int getCount() {
        return this.activity.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View convertView2;
        if (convertView == null) {
            convertView2 = this.activity.getLayoutInflater().inflate(
                    MResource.getIdByName(this.activity, "layout", "mgsdk_ttw_menu_list_item"), null);
        } else {
            // A recycled row is reused as is, and only its text is replaced below.
            convertView2 = convertView;
        }
        ((TextView) convertView2.findViewById(MResource.getIdByName(this.activity, "id", "tv_menuname")))
                .setText((CharSequence) this.activity.items.get(position));
        return convertView2;
    }
}
