/*
 * Supplies the views for a spinner of SearchQuery sort options, using one layout and one bind
 * method for both the closed spinner and its drop-down rows. Each row shows the query's label and
 * an icon that is tinted with a theme color and rotated according to the query's descending flag.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.SearchQuery;

import com.suvorov.pt_es.R;

import java.util.List;

public class SortSpinnerAdapter extends ArrayAdapter<SearchQuery> {
    private static class SpinnerViewHolder {
        private TextView text;
        private ImageView icon;
    }

    private List<SearchQuery> items;
    private Context context;
    public SortSpinnerAdapter(Context context, List<SearchQuery> items) {
        super(context, R.layout.sort_spinner_item, items);

        this.items = items;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows and the selected view share bindView, so both look the same.
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }


    private View bindView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        // A row is inflated only when no recycled view is offered; its holder is stored as the
        // view's tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            TypedValue typedValue = new TypedValue();
            // The resolved theme attribute leaves its color in typedValue.data, and SRC_ATOP
            // paints that color over the icon's opaque pixels only.
            context.getTheme().resolveAttribute(R.attr.textColorDarkGray, typedValue, true);

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_spinner_item, parent, false);
            holder = new SpinnerViewHolder();
            holder.text = convertView.findViewById(R.id.tvSpinnerText);
            holder.icon = convertView.findViewById(R.id.ivSpinnerImage);
            holder.icon.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
            convertView.setTag(holder);
        }
        else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        // The text and the rotation are set on every call because a recycled view still carries
        // the values of the row it showed before.
        final SearchQuery item = items.get(position);

        holder.text.setText(item.getText());
        // The same icon is rotated to mark the direction: 90 degrees for descending, -90 degrees
        // for ascending.
        if (item.isDescending()) {
            holder.icon.setRotation(90);
        }
        else {
            holder.icon.setRotation(-90);
        }

        return convertView;
    }
}
