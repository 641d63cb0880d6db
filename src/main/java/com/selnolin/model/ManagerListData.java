/*
 * Declares an empty class; ManagerListAdapter holds its rows as a list of this type.
 */
package com.selnolin.model;

public class ManagerListData {
}
