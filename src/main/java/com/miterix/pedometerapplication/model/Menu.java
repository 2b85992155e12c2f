/*
 * Holds one menu row's label, icon resource id and selected flag; only the flag can change after
 * construction.
 */
package com.miterix.pedometerapplication.model;

/**
 * One entry of the main menu: its label, its icon and whether it is the selected screen.
 */
public class Menu {

    private String name;
    private int image;
    private boolean is_select;

    public Menu(String name, int image, boolean is_select) {
        this.name = name;
        this.image = image;
        this.is_select = is_select;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public boolean is_select() {
        return is_select;
    }

    /**
     * Nothing here keeps other entries unselected when one is set.
     */
    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
