package com.mivano.qifengcrm.view.sortlistview;

/**
 * A name with its section letter. Fragment_retain only declares a list of it and sorts Customer
 * rows instead, so no member is read yet.
 */
public class SortModel {
}
