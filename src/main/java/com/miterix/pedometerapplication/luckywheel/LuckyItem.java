/*
 * Plain holder read by PielView.onDraw for each slice it paints.
 */
package com.miterix.pedometerapplication.luckywheel;

/**
 * One slice of a LuckyWheelView: its label and fill colour.
 */
public class LuckyItem {
    public String text;
    public int color;
}
