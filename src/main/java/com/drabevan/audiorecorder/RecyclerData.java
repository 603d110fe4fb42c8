/*
 * Holder for one grid item: an icon resource id, the file name as title, and a formatted date
 * string.
 */
package com.drabevan.audiorecorder;

public class RecyclerData {
    String title;
    int icon;
    String date;

    public RecyclerData(int icon,String title, String date) {
        this.title = title;
        this.icon = icon;
        this.date = date;
    }
}
