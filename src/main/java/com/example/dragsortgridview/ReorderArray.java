package com.example.dragsortgridview;

/**
 * Order of a DragSortAdapter's items after a reorder; DragSortAdapter never builds one.
 */
public class ReorderArray {
}
