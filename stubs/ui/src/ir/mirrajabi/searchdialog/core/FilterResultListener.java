// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), which no registry serves:
// receives a filter's results, which become the dialog's listed items.
package ir.mirrajabi.searchdialog.core;

import java.util.ArrayList;

public interface FilterResultListener<T> {
    void onFilter(ArrayList<T> items);
}
