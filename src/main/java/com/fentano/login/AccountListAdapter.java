/*
 * Filters an array of account names into the adapter's own list, dropping null and blank entries,
 * and renders one recycled row per entry. Tapping a name posts a callback to the main looper.
 * Tapping the delete icon opens a confirmation dialog. Confirming it notifies the listener,
 * removes the entry from the adapter's list and refreshes the view. Removals change only the
 * adapter's list, not the caller's array.
 */
package com.fentano.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {


    /**
     * Callbacks for row events, called on the main thread. onItemDeleted is called before the
     * entry leaves the list.
     */
    public interface AccountItemListener {
        void onItemClick(String item);

        void onItemDeleted(String item,int index);
    }

    /**
     * Holds only entries that were non-blank when built. Blankness is tested on the trimmed value,
     * but the untrimmed string is stored.
     */
    ArrayList<String> items;
    Context context;
    LayoutInflater inflater;
    AccountItemListener listener;

    public AccountListAdapter(String[] items, Context context, AccountItemListener listener) {
        this.listener = listener;
        this.items = new ArrayList<String>();
        for (String item : items) {
            // For example, "  " is skipped and " bob" is kept exactly as given.
            if (item != null && !item.trim().isEmpty()) {
                this.items.add(item);
            }
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an id changes when an earlier row is removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder ivh = null;
        if (convertView == null) {
            // Layout and view ids are resolved by name at runtime through ResourceHelper.
            convertView = inflater.inflate(ResourceHelper.getResId(context, "layout", "joysdk_item"), null);
            ivh = new ItemViewHolder();
            ivh.nameView = convertView.findViewById(ResourceHelper.getResId(context, "id", "login_listview_username"));
            ivh.deleteButton = convertView.findViewById(ResourceHelper.getResId(context, "id", "login_listview_del"));
            // The holder is kept in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(ivh);
        } else {
            ivh = (ItemViewHolder) convertView.getTag();
        }
        final String item = getItem(position);
        if (item != null && !item.isEmpty()) {
            ivh.nameView.setText(item);
        }
        ivh.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting delays the callback to a later main-loop turn. The entry is read from
                // items at that time by position, not from the captured item.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onItemClick(items.get(position));
                    }
                });
            }
        });

        ivh.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // These setters take string resource ids, so the text comes from the app's string
                // resources.
                builder.setMessage(ResourceHelper.getResId(context, "string", "dialog_del"));
                builder.setNegativeButton(ResourceHelper.getResId(context, "string", "dialog_del_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int n) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(ResourceHelper.getResId(context, "string", "dialog_del_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int n) {
                        dialogInterface.dismiss();
                        // The count is taken before removal, so the second argument is size minus
                        // one: with 3 entries it is 2 for any row.
                        int count = getCount();
                        // The listener runs before removal, so getItem(position) still returns the
                        // chosen entry.
                        listener.onItemDeleted(getItem(position),count-1);
                        items.remove(position);
                        // Redraws the list so rows and their captured positions are rebuilt after
                        // the shift.
                        notifyDataSetChanged();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        return convertView;
    }

    class ItemViewHolder {
        TextView nameView;
        ImageView deleteButton;
    }
}
