/*
 * Stands in for the media content provider in Robolectric tests and backs each insert with a new
 * temp file. insert appends the file to a static list and returns the given uri with the file's
 * list index appended. openFile parses that last segment back into the index and opens the file in
 * the requested mode. lastPdfText reads the newest file with the PDF reader, so install must run
 * before the app writes.
 */
package com.zallevex.cattle_manager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the MediaStore provider: each insert gets a file, which reports write through
 * openOutputStream and tests read back.
 */
public class MediaStoreFiles extends ContentProvider {

    /**
     * Static and shared across tests; a file's list index is the id in its uri, so entries must
     * not be removed or reordered while those uris are in use.
     */
    public static final List<File> files = new ArrayList<>();

    public static void install() {
        // Clearing first restarts indexes at 0, so the first insert in a test yields a uri ending
        // in 0.
        files.clear();
        Robolectric.setupContentProvider(MediaStoreFiles.class, "media");
    }

    /**
     * The text of every page of the last file written.
     */
    public static String lastPdfText() throws IOException {
        // With no file inserted yet, the index is -1 and this throws IndexOutOfBoundsException.
        PdfReader reader = new PdfReader(files.get(files.size() - 1).getPath());
        StringBuilder text = new StringBuilder();
        // Pages are numbered from 1, so the loop runs through getNumberOfPages inclusive, and each
        // page's text ends with a newline.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            files.add(File.createTempFile("report", ".pdf"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // For example, the third insert after install gets index 2, so the returned uri ends in 2.
        return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // A last segment that is not a number throws NumberFormatException; an index past the list
        // throws IndexOutOfBoundsException.
        File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Serves no rows; a query here returns null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the PDF type, whatever was written.
        return "application/pdf";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports zero rows; update below does the same.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
