/*
 * RecyclerView adapter that shows each port call's name in one-line list rows and passes the
 * tapped port call itself to the given listener.
 */
package arl.terminal.marinelogger.ui.view.selectPortCall;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.ui.view.OnItemClickListener;

import java.util.List;

public class PortCallViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keeps the caller's list; if the caller changes the list, it must notify the adapter.
     */
    private final List<PortCall> portCalls;
    private final OnItemClickListener<PortCall> listener;

    public PortCallViewAdapter(List<PortCall> portCalls, OnItemClickListener<PortCall> listener) {
        this.portCalls = portCalls;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row; the row's root is
        // the TextView set below.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PortCall portCall = portCalls.get(position);
        ((TextView) holder.itemView).setText(portCall.getName());
        // Set again on every bind, so a recycled row reports the port call it shows now, not the
        // one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(portCall));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return portCalls.size();
    }
}
