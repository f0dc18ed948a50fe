/*
 * Wraps a single row view; subclasses add cached child views for binding.
 */
package com.yy.yyplaysdk;

import android.view.View;

public class BaseViewHolder {
    public View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }
}
