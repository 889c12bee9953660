/*
 * Supplies plain string labels to a spinner through ArrayAdapter; the label list and the item
 * layout resource go straight to the superclass constructor.
 */
package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the labels of a CustomSearchableSpinner.
 */
public class OptionAdapter extends ArrayAdapter<String> {

    public OptionAdapter(Context context, int resource, List<String> labels) {
        super(context, resource, labels);
    }
}
