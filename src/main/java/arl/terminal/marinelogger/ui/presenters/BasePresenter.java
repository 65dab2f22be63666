/*
 * Base presenter that holds its view through a WeakReference so it never keeps the view alive;
 * getView returns null before attach, after dettachView, or once the view is collected. The
 * lifecycle hooks are empty defaults.
 */
package arl.terminal.marinelogger.ui.presenters;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<TView extends IView> implements IPresenter<TView> {

    private WeakReference<TView> view;

    public void initServices() {
    }

    public void attachView(TView view) {
        this.view = new WeakReference<TView>(view);
    }

    protected TView getView() {
        if (view != null)
            return view.get();
        return null;
    }

    public void pause() {

    }

    public void resume() {

    }

    public void stop() {

    }

    public void destroy() {

    }

    public void dettachView() {
        this.view = null;
    }
}
