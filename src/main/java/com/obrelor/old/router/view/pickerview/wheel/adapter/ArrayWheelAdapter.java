package com.obrelor.old.router.view.pickerview.wheel.adapter;

/**
 * The texts a wheel picker shows, one per position.
 */
public class ArrayWheelAdapter {
    private final String[] items;

    public ArrayWheelAdapter(String[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        return items[index];
    }
}
