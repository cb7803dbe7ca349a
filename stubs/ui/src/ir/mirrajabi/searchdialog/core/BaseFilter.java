// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), which no registry serves:
// the filter the caller subclasses; the dialog runs it on each change of the search text.
package ir.mirrajabi.searchdialog.core;

import android.widget.Filter;

public abstract class BaseFilter<T extends Searchable> extends Filter {
}
