/*
 * Lets a screen keep its presenter while Android rebuilds the activity. savePresenter parks the
 * presenter in a process-wide map under a fresh id and writes that id into the outgoing bundle.
 * restorePresenter later takes the id out of the new bundle, removes that entry and reattaches the
 * new view, or builds and initializes a fresh presenter when nothing is found. Both calls must go
 * through the single instance from getInstance, because the map lives there.
 */
package arl.terminal.marinelogger.ui.presenters;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps presenters in memory across activity recreation; the bundle carries only the id.
 */
public class PresenterManager {

    private static final String PRESENTER_ID_KEY = "presenter_id";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static PresenterManager instance;

    /**
     * Saved presenters waiting to be restored; a restore removes its entry, so each id can be
     * restored once only.
     */
    private final Map<Long, IPresenter<?>> presenters = new HashMap<>();
    /**
     * Last id handed out; ids start at 1, so the 0 that Bundle.getLong returns for a missing key
     * never matches an entry.
     */
    private long lastId;

    public static PresenterManager getInstance() {
        if (instance == null) {
            instance = new PresenterManager();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <TView extends IView, P extends IPresenter<TView>> P restorePresenter(Bundle savedInstanceState, Class<P> presenterClass, TView view) {
        P presenter = null;
        if (savedInstanceState != null) {
            // With no saved state, or an id already restored or never saved, this gives null and a
            // new presenter is made below.
            presenter = (P) presenters.remove(savedInstanceState.getLong(PRESENTER_ID_KEY));
        }
        if (presenter == null) {
            try {
                // Needs a public no-argument constructor; a reflection failure is rethrown
                // unchecked and stops the screen.
                presenter = presenterClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // Only a new presenter gets initServices; a restored one keeps the services it already
            // has.
            presenter.initServices();
        }
        presenter.attachView(view);
        return presenter;
    }

    public void savePresenter(IPresenter<?> presenter, Bundle outState) {
        // Pre-increment gives each save a new id, e.g. the first save stores under 1 and the
        // second under 2.
        presenters.put(++lastId, presenter);
        outState.putLong(PRESENTER_ID_KEY, lastId);
    }
}
