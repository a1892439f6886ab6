package com.pelvavik.sdk.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.sdk.util.MResource;

/**
 * 账户列表适配器
 * Adapter for the saved accounts list in the dropdown popup.
 * Supports displaying account names with a delete button on each row.
 */
final class AccountAdapter extends BaseAdapter {

    /**
     * Parent LoginDialog reference
     */
    final LoginDialog owner;

    /**
     * Delete button ImageView reference (used per item)
     */
    private ImageView deleteButton;

    AccountAdapter(LoginDialog dialog) {
        owner = dialog;
    }

    @Override
    public int getCount() {
        return owner.accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = owner.layoutInflater.inflate(
                    MResource.getIdByName(LoginDialog.activity, "layout", ""), null);
        }
        TextView usernameText = itemView.findViewById(
                MResource.getIdByName(LoginDialog.activity, "", "tv_username"));
        deleteButton = itemView.findViewById(
                MResource.getIdByName(LoginDialog.activity, "", "ib_delete"));
        deleteButton.setOnClickListener(new AccountDeleteListener(this, position));
        usernameText.setText(owner.accountList.get(position).username);
        return itemView;
    }
}
