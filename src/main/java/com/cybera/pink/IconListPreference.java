/*
 * Builds the font chooser's dialog. onPrepareDialogBuilder copies the entry values, key, an editor
 * and the current selection into fields, then supplies an adapter that builds every row itself.
 * Each row is checked against the stored index and given a click listener holding an ItemHolder
 * and the row's position, through which the listener reaches these fields.
 */
package com.cybera.pink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * The font chooser: a list preference whose dialog shows each entry with its icon, the font's own
 * glyph (tipo<value>a). A row's click stores its value through IconListItemClickListener.
 */
public class IconListPreference extends ListPreference {
    /**
     * These fields are refilled on each dialog build and read by the rows and their click
     * listeners.
     */
    CharSequence[] entryValues;
    SharedPreferences.Editor editor;
    String key;
    int selectedIndex;

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        entryValues = getEntryValues();
        key = getKey();
        SharedPreferences preferences = getSharedPreferences();
        editor = preferences.edit();
        // A missing preference reads as "1"; findIndexOfValue gives -1 when the value is not an
        // entry, and then no row is checked.
        selectedIndex = findIndexOfValue(preferences.getString(key, "1"));
        final ItemHolder holder = new ItemHolder(this);
        builder.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.select_dialog_singlechoice, getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call and convertView is ignored, so no listener
                // or icon carries over from a reused row.
                CheckedTextView row = (CheckedTextView) LayoutInflater.from(getContext())
                        .inflate(android.R.layout.select_dialog_singlechoice, parent, false);
                row.setText(getItem(position));
                row.setChecked(position == selectedIndex);
                // For the value 3 this looks up the drawable tipo3a; getIdentifier returns 0 when
                // no such drawable exists, and 0 sets no left icon.
                int icon = getContext().getResources().getIdentifier("tipo" + entryValues[position] + "a",
                        "drawable", getContext().getPackageName());
                row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                // Clicks go to this per-row listener, because the adapter's own item listener
                // below is null.
                row.setOnClickListener(new IconListItemClickListener(holder, position));
                return row;
            }
        }, null);
        // With null text no positive button is shown, so a row click alone makes the choice.
        builder.setPositiveButton(null, null);
    }

    /** Reached by IconListItemClickListener, which tells the listeners of a row's value. */
    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }

    /**
     * One holder is shared by every row of a dialog and hands IconListItemClickListener this
     * preference.
     */
    static class ItemHolder {
        final IconListPreference owner;

        ItemHolder(IconListPreference owner) {
            this.owner = owner;
        }
    }
}
