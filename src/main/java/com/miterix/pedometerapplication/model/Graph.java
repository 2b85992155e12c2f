/*
 * Holds one integer weight paired with a date kept as text; the empty constructor lets an instance
 * be created first and filled later through the setters.
 */
package com.miterix.pedometerapplication.model;

public class Graph {

    private int weight;
    /**
     * Stored as a plain string with no format checked here, so the getter returns whatever text
     * the caller last supplied.
     */
    private String Current_Date;

    public Graph()
    {
    }


    public Graph(int weight, String current_Date) {
        this.weight = weight;
        Current_Date = current_Date;
    }

    public String getCurrent_Date() {
        return Current_Date;
    }

    public int getWeight() {
        return weight;
    }

    public void setCurrent_Date(String current_Date) {
        Current_Date = current_Date;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

}
