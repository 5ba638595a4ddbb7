package com.cybera.pink;

import android.view.View;

class IconListItemClickListener implements View.OnClickListener {
    final  IconListPreference.ItemHolder    holder;
    final  int           position;

    IconListItemClickListener(IconListPreference.ItemHolder itemHolder, int position) {
        this.holder = itemHolder;
        this.position = position;
    }

    /**
     * The position must index into entryValues. The choice is stored under the preference key and
     * committed synchronously.
     */
    public void onClick(View view) {

        view.requestFocus();

		holder.owner.getDialog().dismiss();
		holder.owner.callChangeListener(holder.owner.entryValues[position]);
		holder.owner.editor.putString(holder.owner.key, holder.owner.entryValues[position].toString());
		holder.owner.selectedIndex = position;
		holder.owner.editor.commit();
    }
}
