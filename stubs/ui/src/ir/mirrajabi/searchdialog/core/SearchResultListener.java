// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), which no registry serves:
// told which listed item was tapped, and its position in the list shown.
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
