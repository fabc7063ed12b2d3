/*
 * Mutable holder pairing a saved photo's file name with its file path; both fields stay null until
 * their setters are called.
 */
package com.garlalio.quickscreenshotcapturelite.Model;

public class SavedPhotoModel {
    private String file_name, file_path;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
