/*
 * Handles a tap on one row of an icon list preference dialog. It dismisses the dialog and asks the
 * change listener to accept that row's entry value. If accepted, it stores the value under the
 * preference key, records the row as selected and commits.
 */
package com.cybera.pink;

import android.view.View;

class IconListItemClickListener implements View.OnClickListener {
    final  IconListPreference.ItemHolder    holder;
    final  int           position;

    IconListItemClickListener(IconListPreference.ItemHolder itemHolder, int position) {
        this.holder = itemHolder;
        this.position = position;
    }

    public void onClick(View view) {

        view.requestFocus();

		holder.owner.getDialog().dismiss();
		// A change listener that rejects the value leaves the stored choice as it was.
		if (!holder.owner.callChangeListener(holder.owner.entryValues[position])) {
			return;
		}
		holder.owner.editor.putString(holder.owner.key, holder.owner.entryValues[position].toString());
		holder.owner.selectedIndex = position;
		holder.owner.editor.commit();
    }
}
