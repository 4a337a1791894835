/*
 * Binds a list of strings to item views, each showing its string in the item_text TextView of the
 * layout from getItemLayout(). Subclasses change only that layout. The caller's list is kept and
 * read on every call, so its changes show after notifyDataSetChanged.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

import java.util.List;

/**
 * Search words, one per item (the hot words in a grid); the list is the caller's, shown as it
 * changes.
 */
public class KeyWordAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> words;

    public KeyWordAdapter(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    /**
     * SearchHistoryAdapter overrides this. Any layout returned here must contain an item_text
     * TextView.
     */
    protected int getItemLayout() {
        return R.layout.list_item_keyword;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public String getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and only its text is reset.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        ((TextView) view.findViewById(R.id.item_text)).setText(words.get(position));
        return view;
    }
}
