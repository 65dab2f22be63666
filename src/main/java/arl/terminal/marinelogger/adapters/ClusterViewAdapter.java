/*
 * Binds milestone clusters to card views in a list. Each card shows the cluster name, a header for
 * the first logged milestone of that cluster, and a grid with the logs that follow it. Logs come
 * from a map keyed by cluster id. The header shows elapsed time up to the current provider time
 * for durational milestones, and a formatted local timestamp for all others. A view holder stored
 * in each view's tag keeps the cluster id, the start time and the duration flag. This lets getView
 * reuse a recycled card of the same cluster and refresh only its elapsed time, while a card of
 * another cluster is inflated again.
 */
package arl.terminal.marinelogger.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import arl.terminal.marinelogger.R;
import arl.terminal.marinelogger.common.enums.BehaviourType;
import arl.terminal.marinelogger.common.enums.DurationOutputEnum;
import arl.terminal.marinelogger.data.DateHelper;
import arl.terminal.marinelogger.domain.entities.MilestoneCluster;
import arl.terminal.marinelogger.domain.entities.MilestoneLog;
import arl.terminal.marinelogger.ui.presenters.IView;
import arl.terminal.marinelogger.ui.view.OnItemClickListener;
import arl.terminal.marinelogger.ui.view.TouchableGridView;

import com.arl.shipping.general.timeAndLocation.time.ArlTime;
import com.arl.shipping.general.timeAndLocation.time.ArlTimeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterViewAdapter extends ArrayAdapter<MilestoneCluster> implements IView {

    /**
     * Joda pattern: two-digit day, abbreviated month name, and 24-hour hours and minutes.
     */
    private final static String MILESTONE_TIMESTAMP_FORMAT = "dd MMM HH:mm";
    private final static Logger logger = LoggerFactory.getLogger(ClusterViewAdapter.class);

    private List<MilestoneCluster> milestoneClusters;
    private OnItemClickListener<String> listener;
    private final Context context;
    /**
     * Keyed by cluster id; a cluster without an entry gets a null list, which
     * getNewestMilestoneLogs turns into an empty one.
     */
    private Map<String, List<MilestoneLog>> loggedMilestones;

    public ClusterViewAdapter(List<MilestoneCluster> milestoneClusters, Map<String, List<MilestoneLog>> loggedMilestones, Context context, OnItemClickListener<String> listener)
    {
        super(context, R.layout.item_milestone_cluster_card, milestoneClusters);
        this.milestoneClusters = milestoneClusters;
        this.listener = listener;
        this.context = context;
        this.loggedMilestones = loggedMilestones;
    }

    /**
     * Returns null when the view carries no holder tag; views built by initView always carry one.
     */
    public String getClusterId(View view)
    {
        ClusterViewHolder cluster = (ClusterViewHolder)view.getTag();
        if(cluster != null){
            return cluster.id;
        }
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        MilestoneCluster cluster = milestoneClusters.get(position);

        if (view == null) {
            view = initView(cluster, parent);
        }
        else {
            ClusterViewHolder currentClusterViewHolder = (ClusterViewHolder) view.getTag();
            String newId  =  cluster.getId();
            // A recycled card of a different cluster is inflated again instead of being rebound.
            // For the same cluster, the name, header and grid keep their first binding and only
            // the duration text is recomputed.
            if( currentClusterViewHolder  !=  null  && !currentClusterViewHolder.id.equals(newId)){
                view = initView(cluster, parent);
            }
            else
            {
                updateTimestamp(currentClusterViewHolder);
            }
        }


        return view;
    }

    private View initView(MilestoneCluster cluster, ViewGroup parent){
            View view;
            LayoutInflater inflater = LayoutInflater.from(this.context);
            // Inflated without attaching to the parent, as the adapter view adds the returned view
            // itself.
            view = inflater.inflate(R.layout.item_milestone_cluster_card, parent, false);
            ClusterViewHolder clusterViewHolder = getClusterViewHolder(view, cluster.getId());
            assignDataToControls(
                    clusterViewHolder,
                    cluster.getName(),
                    cluster.getId(),
                    loggedMilestones.get(cluster.getId()),
                    listener,
                    context);

            // Stored so that getView and getClusterId can read the cluster id and timing state
            // from the view later.
            view.setTag(clusterViewHolder);
            return view;
    }

    void assignDataToControls(ClusterViewHolder clusterViewHolder, String clusterName, String id, List<MilestoneLog> milestones,
                              OnItemClickListener<String> listener, Context context) {

        MilestoneLog lastLoggedMilestone = null;

        clusterViewHolder.timestamp = null;

        // Everything in the header is cleared and hidden first, so only the fields of the case
        // chosen below become visible.
        clusterViewHolder.lastLoggedMilestoneNameView.setText("");
        clusterViewHolder.lastLoggedMilestoneDurationView.setText("");
        clusterViewHolder.lastLoggedMilestoneTimestampView.setText("");

        clusterViewHolder.lastLoggedMilestoneNameView.setVisibility(View.GONE);
        clusterViewHolder.lastLoggedMilestoneDurationView.setVisibility(View.GONE);
        clusterViewHolder.lastLoggedMilestoneTimestampView.setVisibility(View.GONE);
        clusterViewHolder.lastLoggedMilestoneIconView.setVisibility(View.GONE);

        clusterViewHolder.lastLoggedMilestoneLayout.setVisibility(View.GONE);


        clusterViewHolder.id = id;
        clusterViewHolder.clusterNameView.setText(clusterName);

        int numColumns = clusterViewHolder.loggedMilestonesView.getNumColumns();
        // A count of -1 means the grid has no fixed column count yet, so the count is estimated
        // from the screen width.
        if(numColumns == -1){
            numColumns = calcGridNumColumns(context);
        }

        // Takes at most numColumns logs. The first becomes the header and the rest fill the grid,
        // so the grid shows at most numColumns minus one. For example, 8 columns and 10 logs give
        // 8 taken, 1 header and 7 grid items.
        List<MilestoneLog> newestLoggedMilestones = getNewestMilestoneLogs(milestones, numColumns);
        if(newestLoggedMilestones != null && newestLoggedMilestones.size() > 0){
            lastLoggedMilestone  = newestLoggedMilestones.get(0);
            newestLoggedMilestones.remove(0);
        }

        LoggedMilestoneItemsAdapter loggedMilestoneItemsAdapter = new LoggedMilestoneItemsAdapter(context,  newestLoggedMilestones);

        clusterViewHolder.loggedMilestonesView.setAdapter(loggedMilestoneItemsAdapter);
        clusterViewHolder.loggedMilestonesView.setOnGridTouchListener(listener, id);
        // The grid is hidden when nothing is left for it, for example when a cluster has exactly
        // one log and that log is shown only in the header.
        clusterViewHolder.loggedMilestonesView.setVisibility(newestLoggedMilestones.size() > 0 ?  View.VISIBLE : View.GONE);


        if(lastLoggedMilestone != null){
            clusterViewHolder.timestamp = lastLoggedMilestone.getOccurred();

            Bitmap icon = lastLoggedMilestone.getMilestone().getBitmapCompressed(context.getResources());
            clusterViewHolder.lastLoggedMilestoneIconView.setImageBitmap(icon);
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, and that exception is not caught here.
            clusterViewHolder.lastLoggedMilestoneIconView.setBackgroundColor(Color.parseColor(lastLoggedMilestone.getMilestone().getColour()));
            clusterViewHolder.lastLoggedMilestoneNameView.setText(lastLoggedMilestone.getMilestone().getName());

            clusterViewHolder.lastLoggedMilestoneIconView.setVisibility(View.VISIBLE);
            clusterViewHolder.lastLoggedMilestoneNameView.setVisibility(View.VISIBLE);


            boolean isDuration = lastLoggedMilestone.getMilestone().getBehaviourType().equals(BehaviourType.Durational);
            if(isDuration){

                // Marked as a duration before the time lookup, so updateTimestamp handles this
                // holder later. A null time or an exception returns early, and the header layout
                // then stays hidden, since it becomes visible only at the end of the method.
                clusterViewHolder.isDuration = true;
                ArlTime arlTime;
                try {
                    arlTime = ArlTimeProvider.getInstance().get();
                    if (arlTime == null)return;

                    // Elapsed time runs from the log's occurrence to the provider's current time,
                    // converted to the device's default zone.
                    clusterViewHolder.lastLoggedMilestoneDurationView.setText(DateHelper.FormatDuration(lastLoggedMilestone.getOccurred(),
                            arlTime.getTime().withZone(DateTimeZone.getDefault()), DurationOutputEnum.AddToPrevious, DurationOutputEnum.Always,
                            DurationOutputEnum.Always, DurationOutputEnum.Always));

                    clusterViewHolder.lastLoggedMilestoneDurationView.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    logger.info("Cannot receive arl time");
                    return;
                }
            }else{
                // Non-durational logs show their occurrence time converted to the device's default
                // zone.
                clusterViewHolder.lastLoggedMilestoneTimestampView.setText(lastLoggedMilestone.getOccurred().toDateTime(DateTimeZone.getDefault()).toString(MILESTONE_TIMESTAMP_FORMAT));
                clusterViewHolder.lastLoggedMilestoneTimestampView.setVisibility(View.VISIBLE);
            }

            clusterViewHolder.lastLoggedMilestoneLayout.setVisibility(View.VISIBLE);

        }
    }

    void updateTimestamp(ClusterViewHolder clusterViewHolder)
    {
        // Runs only for durational holders with a start time. It recomputes the elapsed text from
        // the stored timestamp and leaves the previous text in place if the time cannot be read.
        if(clusterViewHolder.isDuration && clusterViewHolder.timestamp != null)
        {
            ArlTime arlTime;
            try {
                arlTime = ArlTimeProvider.getInstance().get();
                if (arlTime == null) return;

                clusterViewHolder.lastLoggedMilestoneDurationView.setText(DateHelper.FormatDuration(clusterViewHolder.timestamp,
                        arlTime.getTime().withZone(DateTimeZone.getDefault()), DurationOutputEnum.AddToPrevious, DurationOutputEnum.Always,
                        DurationOutputEnum.Always, DurationOutputEnum.Always));
            } catch (Exception e) {
                 logger.info("Cannot receive arl time");
            }
        }
    }


    /**
     * Always returns a new list, so when the caller removes the first entry, the list stored in
     * the map is not changed. A null input gives an empty list, and 3 logs with a count of 5 give
     * all 3.
     */
    private List<MilestoneLog> getNewestMilestoneLogs(List<MilestoneLog> milestones, int newestMilestonesCount) {
        if(milestones == null){
            return new ArrayList<>();
        }
        List<MilestoneLog> newestlogs = new ArrayList<>();
        if (milestones.size() > newestMilestonesCount) {
            newestlogs.addAll(milestones.subList(0, newestMilestonesCount));
        } else {
            newestlogs.addAll(milestones);
        }
        return  newestlogs;
    }


    /**
     * Divides the screen width in pixels by 48dp converted to pixels, then truncates. For example,
     * 1080 px at density 2.625 makes 48dp equal 126 px, and 1080 / 126 = 8.57 gives 8 columns.
     */
    private static int calcGridNumColumns(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm != null)
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        float dpWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, displayMetrics);

        return (int)(displayMetrics.widthPixels / dpWidth);
    }

    /**
     * Looks up each child view by id once; the layout must contain all seven ids, otherwise the
     * matching field stays null.
     */
    public static ClusterViewHolder getClusterViewHolder(View view, String id){
        ClusterViewHolder clusterViewHolder  = new ClusterViewHolder();

        clusterViewHolder.clusterNameView  = view.findViewById(R.id.cluster_name);
        clusterViewHolder.loggedMilestonesView = view.findViewById(R.id.logged_milestones_grid);
        clusterViewHolder.lastLoggedMilestoneLayout = view.findViewById(R.id.lastLoggedMilestone_layout);
        clusterViewHolder.lastLoggedMilestoneIconView  = view.findViewById(R.id.lastLoggedMilestone_icon);
        clusterViewHolder.lastLoggedMilestoneNameView = view.findViewById(R.id.lastLoggedMilestone_name);
        clusterViewHolder.lastLoggedMilestoneDurationView = view.findViewById(R.id.lastLoggedMilestone_duration);
        clusterViewHolder.lastLoggedMilestoneTimestampView = view.findViewById(R.id.lastLoggedMilestone_timestamp);

        return clusterViewHolder;
    }

    public static class ClusterViewHolder {

        TextView clusterNameView;
        TouchableGridView loggedMilestonesView;
        ConstraintLayout lastLoggedMilestoneLayout;
        ImageView lastLoggedMilestoneIconView;
        TextView lastLoggedMilestoneNameView;
        TextView lastLoggedMilestoneDurationView;
        TextView lastLoggedMilestoneTimestampView;


        /**
         * Kept in the holder so that updateTimestamp can refresh the elapsed time without the
         * cluster's logs.
         */
        DateTime timestamp = null;
        boolean isDuration = false;

        String id;
        public String getId() {
            return id;
        }
    }
}
