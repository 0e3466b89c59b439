package com.zentalix.android.prodownloader.model;

/**
 * One status in the grid: its path (a content URI string on newer Android, a file path on older)
 * and whether it is selected.
 */
public class StatusModel {

    private final String filePath;
    public boolean selected;

    public StatusModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
