/*
 * Reuses KeyWordAdapter's binding with the search-history row layout, which must also contain an
 * item_text TextView.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.content.Context;

import com.android.jiajuol.commonlib.R;

import java.util.List;

/**
 * The searched words, one row each.
 */
public class SearchHistoryAdapter extends KeyWordAdapter {

    public SearchHistoryAdapter(Context context, List<String> words) {
        super(context, words);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.list_item_search_history;
    }
}
