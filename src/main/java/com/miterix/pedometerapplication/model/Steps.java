/*
 * Mutable holder for one record of step totals; nothing here checks the values or derives one
 * field from another.
 */
package com.miterix.pedometerapplication.model;

/**
 * Steps, calories and distance of one day (date as dd/MM/yyyy) or of one hour of it.
 */
public class Steps {

    private String date;
    /**
     * Stays 0 unless set, also for a record of a whole day.
     */
    private int currentHour;
    /**
     * StepCountService.resetCountOnNewDay reads a stepCount of 0 in today's record as no steps
     * saved today.
     */
    private int stepCount;
    private double calories;
    private double distance;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
