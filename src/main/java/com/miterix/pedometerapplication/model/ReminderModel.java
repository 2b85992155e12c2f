/*
 * Mutable holder for a reminder's id and its time and days texts; every field stays 0 or null
 * until its setter runs.
 */
package com.miterix.pedometerapplication.model;

/**
 * One reminder row: time as "hh:mm AM" and days as "Mon, Tue".
 */
public class ReminderModel {

    private int id;
    private String time;
    private String days;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    @Override
    public String toString() {
        // An unset field appears as the text null.
        return time + " " + days;
    }
}
