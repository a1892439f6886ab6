/*
 * Lists DownloadBean entries for a ListView, inflating rows from a layout looked up by name and
 * reusing recycled rows through a DownloadItemHolder kept in a keyed tag. The items list and
 * compactMode are package fields set from outside. compactMode must be set before rows are
 * created, because each holder reads it only once.
 */
package com.pelvavik.sdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvavik.sdk.download.DownloadBean;
import com.pelvavik.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public final class DownloadListAdapter extends BaseAdapter {

    boolean compactMode = false;
    List items = new ArrayList();


    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadItemHolder downloadItemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(MResource.getIdByName(parent.getContext(), "layout", "mgsdk_sdk_item_download_list"), null);
            downloadItemHolder = new DownloadItemHolder(this, convertView, parent);
            // The holder goes under a keyed tag because the plain tag is overwritten with the
            // item's url on every call, and the two must not collide.
            convertView.setTag(MResource.getIdByName(parent.getContext(), "id", "layout_download_item"), downloadItemHolder);
        } else {
            downloadItemHolder = (DownloadItemHolder) convertView.getTag(MResource.getIdByName(parent.getContext(), "id", "layout_download_item"));
        }
        DownloadBean item = (DownloadBean) getItem(position);
        convertView.setTag(item.url);
        downloadItemHolder.nameView.setText(item.name);
        downloadItemHolder.bind(item);
        return convertView;
    }
}
