package com.pelvavik.sdk.ui2;

import android.view.View;
import android.widget.AdapterView;

/**
 * 账户列表项点击监听器
 * Click listener for account list items. Handles:
 * - Closing the dropdown popup on selection
 * - Setting the selected account's info into the input fields
 * - Enabling the username field for editing
 */
final class AccountItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The parent LoginDialog
     */
    final LoginDialog owner;

    AccountItemClickListener(LoginDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.accountPopup.dismiss();

        owner.currentAccount = owner.accountList.get(position);
        owner.usernameInput.setText(owner.currentAccount.username);
        owner.passwordInput.setText(owner.currentAccount.password);
        owner.usernameInput.setEnabled(true);

        owner.loginConfig.username = owner.currentAccount.username;
        owner.loginConfig.password = owner.currentAccount.password;
    }
}
