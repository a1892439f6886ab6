package com.pelvavik.sdk.ui2;

import android.view.View;

import com.pelvavik.sdk.db.account.AccountDatabase;

/**
 * 账户删除点击监听器
 * Click listener for the delete button on each account item in the dropdown.
 * Removes the account from the list, deletes from local database, and
 * updates the adapter.
 */
final class AccountDeleteListener implements View.OnClickListener {

    final AccountAdapter adapter;

    private final int position;

    AccountDeleteListener(AccountAdapter accountAdapter, int index) {
        adapter = accountAdapter;
        position = index;
    }

    @Override
    public void onClick(View view) {
        // If the deleted account was the currently displayed one, clear inputs
        if (adapter.owner.usernameInput.getText().toString().trim().equals(
                adapter.owner.accountList.get(position).username)) {
            adapter.owner.usernameInput.setText("");
            adapter.owner.passwordInput.setText("");
        }
        AccountDatabase.getInstance(LoginDialog.activity)
                .removeAccount(adapter.owner.accountList.get(position).username);
        adapter.owner.accountList.remove(position);
        if (adapter.owner.accountAdapter != null) {
            adapter.owner.accountAdapter.notifyDataSetChanged();
        }
    }
}
