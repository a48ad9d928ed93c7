/*
 * Lists Translation items in a RecyclerView in which tapping a row copies its text to the
 * clipboard. In expanded mode, a play button hands the item, the button and a progress bar to the
 * shared AudioPlayer. The expanded flag is fixed at construction and is read in each view holder's
 * constructor, which either sizes the play controls to the preferred text size or hides them.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Translation;
import app.util.AppPreferences;
import app.util.AudioPlayer;
import app.util.ClipboardUtils;

import com.suvorov.pt_es.R;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    class WordViewHolder extends RecyclerView.ViewHolder
    {
        private TextView text;
        private ProgressBar progress;
        private RelativeLayout playLayout;
        private ImageButton playButton;

        private WordViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.tvWordName);
            progress = itemView.findViewById(R.id.progressPlayWord);
            playLayout = itemView.findViewById(R.id.rlPlayWord);
            playButton = itemView.findViewById(R.id.btnPlayWord);



            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the button's tag, which onBindViewHolder rewrites on
                    // every bind, so a recycled holder plays the item it currently shows.
                    int position = (int) v.getTag();
                    AudioPlayer.getInstance(context).play(entries.get(position), playButton, progress);
                }
            });

            float textSize = AppPreferences.getInstance(context).getTextSize();
            // The icon is 1.5 times the text size after conversion by dpToPixels, and a sixth of
            // that is used as padding; if the conversion gives 24 px, the icon is 36 px with 6 px
            // padding.
            int iconSize    = (int) (ClipboardUtils.dpToPixels(textSize, context) * 1.5);
            int iconPadding = iconSize / 6;

            if (expanded) {
                text.setTextSize(textSize);

                playButton.getLayoutParams().height = iconSize;
                playButton.getLayoutParams().width  = iconSize;
                playButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

                progress.getLayoutParams().height = iconSize;
                progress.getLayoutParams().width  = iconSize;
                progress.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            }
            else {
                // Without the play controls, the text is indented by two icon paddings instead, 12
                // px in the example above.
                playLayout.setVisibility(View.GONE);
                text.setPadding(iconPadding * 2, 0, 0, 0);
            }

        }
    }



    private List<Translation> entries;
    private Context context;
    private boolean expanded;

    public WordAdapter(List<Translation> entries, boolean expanded, Context context) {
        this.entries = entries;
        this.expanded = expanded;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, int position) {
        final Translation translation = entries.get(position);
        holder.text.setText(translation.getText());
        // The tag must be refreshed here because the play listener is attached only once, in the
        // holder's constructor.
        holder.playButton.setTag(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row copies the same text it displays.
                ClipboardUtils.copyToClipboard(context, translation.getText());
            }
        });
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.word_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
