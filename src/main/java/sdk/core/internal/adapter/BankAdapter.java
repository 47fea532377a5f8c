/*
 * Makes the spinner and its drop-down show each bank's title instead of the object's toString.
 */
package sdk.core.internal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.lornelix.core.publicmodel.BankModel;

import java.util.List;

/**
 * Shows each bank by its title, in the spinner and in its drop-down.
 */
public class BankAdapter extends ArrayAdapter<BankModel> {

    public BankAdapter(Context context, int resource, List<BankModel> banks) {
        super(context, resource, banks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super builds or reuses the row view from the resource, and showTitle then overwrites its
        // text.
        return showTitle(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showTitle(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * The cast requires the resource's root view to be a TextView; any other layout throws
     * ClassCastException.
     */
    private View showTitle(int position, View view) {
        ((TextView) view).setText(getItem(position).getTitle());
        return view;
    }
}
