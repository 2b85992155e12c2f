/*
 * Mutable holder for one user's settings: a gender code, a height and a weight as floats, each
 * with its own companion string (heightParam, weightParam), plus a sensitivity, a daily step goal
 * and a step length. It does no conversion, validation or cross-field work, so each getter returns
 * the last value set. A field that was never set returns the Java default: 0, 0f or null.
 */
package com.miterix.pedometerapplication.model;

public class UserModel {


    /**
     * Kept as an int code; nothing here gives meaning to its values.
     */
    private int gender ;

    private float height ;

    /**
     * Independent of height: setting either one never changes the other.
     */
    private String heightParam ;

    private float sensitivity ;

    private int stepGoal;

    private float steplength;

    private float weight;

    private String weightParam;



    /// getter for all fields

    public int getGender() {
        return gender;
    }

    public float getHeight() {
        return height;
    }

    public String getHeightParam()
    {
        return heightParam;
    }
    public float getSensitivity() {
        return sensitivity;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public float getSteplength() {
        return steplength;
    }

    public float getWeight() {
        return weight;
    }
    public String getWeightParam()
    {
        return weightParam;
    }


//// setter for all fields

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setHeightParam(String heightParam) {
        this.heightParam = heightParam;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    public void setSteplength(float steplength) {
        this.steplength = steplength;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setWeightParam(String weightParam) {
        this.weightParam = weightParam;
    }

}
