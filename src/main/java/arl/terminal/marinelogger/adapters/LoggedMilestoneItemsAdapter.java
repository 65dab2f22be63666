/*
 * Feeds an Android list or grid widget from a list of milestone logs, building each cell as an
 * ImageView from the log's milestone. The list is kept by reference, not copied, so it is shared
 * with the caller.
 */
package arl.terminal.marinelogger.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;

import java.util.List;

/**
 * One icon cell per log: the milestone's icon on its colour.
 */
public class LoggedMilestoneItemsAdapter extends BaseAdapter {

    private final Context context;
    private final List<MilestoneLog> milestoneLogs;

    public LoggedMilestoneItemsAdapter(Context context, List<MilestoneLog> milestoneLogs) {
        this.context = context;
        this.milestoneLogs = milestoneLogs;
    }

    @Override
    public int getCount() {
        return milestoneLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return milestoneLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a log when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused by a cast, which assumes the widget only hands back views that
        // this adapter created.
        ImageView icon = view == null ? new ImageView(context) : (ImageView) view;
        Milestone milestone = milestoneLogs.get(position).getMilestone();
        icon.setImageBitmap(milestone.getBitmapCompressed(context.getResources()));
        // Color.parseColor throws IllegalArgumentException when the colour text is not in a form
        // it accepts, such as "#RRGGBB".
        icon.setBackgroundColor(Color.parseColor(milestone.getColour()));
        return icon;
    }
}
