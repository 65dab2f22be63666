/*
 * Presenter contract: PresenterManager calls initServices once on a newly built presenter, then
 * attachView with each new view.
 */
package arl.terminal.marinelogger.ui.presenters;

public interface IPresenter<TView extends IView> {
    void initServices();

    void attachView(TView view);
}
