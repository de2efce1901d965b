/*
 * Backs a RecyclerView with account strings from a list it keeps by reference and changes in
 * place. update, addData and delData edit that list and then redraw every row. A tap on a row's
 * delete view only reports the account to the listener; the row stays until delData or update is
 * called.
 */
package com.obrelor.old.router.Anew.EasyMesh.ShareAccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelor.old.router.R;

import java.util.ArrayList;

/**
 * The shared accounts, each with its delete button.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.Holder> {
    public interface IDeleteListener {
        void clickDelete(String account);
    }

    /**
     * The caller's own list, not a copy, so the caller sees every change made by update, addData
     * and delData.
     */
    private final ArrayList<String> accounts;
    private final Context context;
    private IDeleteListener listener;

    public AccountAdapter(ArrayList<String> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
    }

    public void setListener(IDeleteListener listener) {
        this.listener = listener;
    }

    public void update(ArrayList<String> list) {
        accounts.clear();
        accounts.addAll(list);
        notifyDataSetChanged();
    }

    public void delData(String account) {
        // Removes only the first equal string. If the account is absent, the list is unchanged but
        // the rows are still redrawn.
        accounts.remove(account);
        notifyDataSetChanged();
    }

    public void addData(String account) {
        accounts.add(account);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.em_item_share_account, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String account = accounts.get(position);
        holder.account.setText(account);
        // The account is captured when the row is bound. With no listener set, taps do nothing.
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickDelete(account);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Holds the two views looked up once per inflated row, so binding does not search the layout
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView account;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            account = itemView.findViewById(R.id.tv_account);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
