// Stand-in for the search-dialog library (ir.mirrajabi.searchdialog), which no registry serves:
// an item the dialog lists by its title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
