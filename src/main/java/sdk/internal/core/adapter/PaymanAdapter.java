/*
 * Binds payman models to rows of the layout resource the caller passes in, which must contain the
 * text1 and text2 ids. The click listener is set again on every bind, so a recycled row reports
 * its current position and not the one it was first made for.
 */
package sdk.internal.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import sdk.internal.core.model.PaymanModel;

import java.util.List;

/**
 * Shows each payman on a two-line item, its bank above its code, and reports a clicked row to
 * onItemClickListener.
 */
public class PaymanAdapter extends ArrayAdapter<PaymanModel> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Set by the hosting screen after construction; while it is null, row clicks do nothing.
     */
    public OnItemClickListener onItemClickListener;
    private final int resource;

    public PaymanAdapter(Context context, int resource, List<PaymanModel> paymans) {
        super(context, resource, paymans);
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row, or inflates the resource without attaching it, because the list
        // attaches rows itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // A payman with no bank gets an empty first line instead of failing on the title.
        PaymanModel payman = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(payman.bank != null ? payman.bank.getTitle() : "");
        ((TextView) view.findViewById(android.R.id.text2)).setText(payman.paymanCode);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
