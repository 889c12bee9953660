/*
 * Stand-in for the Dhaval2404 ImagePicker library, which no registry here serves: it asks Android
 * for an image (ACTION_GET_CONTENT) through ImagePickerActivity and hands back, as the library
 * does, a file uri of a copy in the app's cache. Cropping and compression are not done.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ImagePicker {

    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_MIME_TYPES = "extra.mime_types";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error == null ? "Unknown Error!" : error;
    }

    public static class Builder {
        private final Fragment fragment;
        private String[] mimeTypes = {"image/*"};

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder galleryMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public Builder galleryOnly() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        public void start(int requestCode) {
            Activity activity = fragment.requireActivity();
            fragment.startActivityForResult(new Intent(activity, ImagePickerActivity.class).putExtra(EXTRA_MIME_TYPES, mimeTypes), requestCode);
        }
    }
}
