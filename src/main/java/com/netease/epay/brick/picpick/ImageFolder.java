/*
 * A folder of pictures in the picker: its name, its pictures and whether it is the chosen one.
 */
package com.netease.epay.brick.picpick;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    private String name;
    private List<ImageItem> items = new ArrayList<>();
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImageItem> getItems() {
        return items;
    }

    /** The same pictures as getItems. */
    public List<ImageItem> getImages() {
        return items;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return checked;
    }
}
