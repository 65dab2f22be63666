/*
 * Callback that receives the clicked item itself rather than its position.
 */
package arl.terminal.marinelogger.ui.view;

public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
