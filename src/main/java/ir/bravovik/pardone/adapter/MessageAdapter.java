/*
 * Shows a list of content messages as cards and routes taps either to ContentActivity or to an
 * external browser. The context passed in does two jobs: it inflates rows and starts activities,
 * and it must also implement AdapterListener, which receives taps on "show more" and requests for
 * the next page. Each bind sets the texts and flags, sets the click handlers, and asks for more
 * data when the last row appears and the list is still shorter than counterAllContent.
 */
package ir.bravovik.pardone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.interFace.AdapterListener;
import ir.bravovik.pardone.models.ResGetListContents;
import ir.bravovik.pardone.ui.ContentActivity;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    //Todo: Define Objects....
    private Context context;
    /**
     * The caller's list is kept by reference, so its size drives getItemCount and the pagination
     * check on every bind.
     */
    private List<ResGetListContents> list;
    private AdapterListener adapterListener;
    /**
     * This is the total number of contents expected; while list.size() differs from it, binding
     * the last row requests another page.
     */
    private int counterAllContent;
    /**
     * This is fixed for the adapter's lifetime and decides whether tapping the whole card opens
     * anything.
     */
    private boolean fromNotification;

    //Todo: CONSTRUCTOR...
    public MessageAdapter(
            Context context,
            List<ResGetListContents> list,
            int counterAllContent,
            boolean fromNotification
    ) {

        this.context = context;
        this.list = list;
        this.counterAllContent = counterAllContent;
        this.fromNotification = fromNotification;
        // The context must implement AdapterListener, or the constructor throws
        // ClassCastException.
        this.adapterListener = (AdapterListener) context;
    }

    /**
     * It caches the row's child views once per inflated layout, so binding does not search the
     * view tree again.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView
                title,
                isNew,
                date,
                content,
                showMore;

        LinearLayout
                haveMore,
                haveImage;

        CardView rootCardView;

        public MessageViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.message_layout_textView_title);
            isNew = itemView.findViewById(R.id.message_layout_textView_isNew);
            date = itemView.findViewById(R.id.message_layout_textView_date);
            content = itemView.findViewById(R.id.message_layout_textView_content);
            showMore = itemView.findViewById(R.id.message_layout_textView_showMore);
            haveMore = itemView.findViewById(R.id.message_layout_linearLayout_haveMore);
            haveImage = itemView.findViewById(R.id.message_layout_linearLayout_haveImage);

            rootCardView = itemView.findViewById(R.id.root);
        }
    }

    @NonNull
    @NotNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.message_layout, parent, false);
        return new MessageViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull @NotNull MessageViewHolder holder, int position) {

        //Todo: set display...

        holder.title.setText(list.get(position).getTitle_content());
        holder.content.setText(list.get(position).getDescription());
        holder.date.setText(list.get(position).getDate());

        //************************************************************//

        //Todo: set state...

        if (list.get(position).getType_contnet().equals("short_content")) {
            // Both branches set visibility because holders are recycled, and a row hidden for an
            // earlier item would otherwise stay hidden. getType_contnet() must not be null here,
            // since equals is called on it.
            holder.haveMore.setVisibility(View.GONE);
            holder.showMore.setVisibility(View.GONE);
        } else {
            holder.haveMore.setVisibility(View.VISIBLE);
            holder.showMore.setVisibility(View.VISIBLE);
        }

        // The image marker is hidden only for the exact label "no_pic"; any other label shows it.
        if (list.get(position).getLabel_contnet().equals("no_pic")) {
            holder.haveImage.setVisibility(View.GONE);
        } else {
            holder.haveImage.setVisibility(View.VISIBLE);
        }

        if (list.get(position).isNew()) {
            holder.isNew.setVisibility(View.VISIBLE);
        } else {
            holder.isNew.setVisibility(View.GONE);
        }
        //************************************************************//

        //Todo: check item click

        if (fromNotification) {

            // It opens ContentActivity when id_content is non-empty, falls back to the link in a
            // browser when the link is non-null, and otherwise does nothing. The handler reads the
            // item at the position captured when this row was bound.
            holder.rootCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Todo: open content...
                    if (list.get(position).getId_content() != null &&
                            list.get(position).getId_content().length() > 0) {

                        //Todo: open internal...
                        Intent intent = new Intent(context, ContentActivity.class);
                        intent.putExtra("id_content", list.get(position).getId_content());
                        context.startActivity(intent);

                    } else if (list.get(position).getLink() != null) {

                        //Todo: open external...
                        openBrowser(list.get(position).getLink());
                    }
                }
            });

        } else {

            // It clears any listener left on a recycled card, so the card itself is not clickable
            // in this mode.
            holder.rootCardView.setOnClickListener(null);
        }
        //************************************************************//

        //Todo: show content...

        holder.showMore.setOnClickListener(new View.OnClickListener() {
            // The listener is told first, then ContentActivity starts. Unlike the card tap, this
            // path passes id_content without checking for null or empty.
            @Override
            public void onClick(View v) {

                //Todo: change state...
                adapterListener.onClick(position);

                //************************************************************//

                Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra("id_content", list.get(position).getId_content());
                context.startActivity(intent);
            }
        });
        //************************************************************//

        //Todo: check pagination...

        if (list.size() - 1 == position && list.size() != counterAllContent) {

            // Example: with counterAllContent 25 and 10 items loaded, binding position 9 calls
            // loadMore with item 9's id. Once 25 items are loaded, no call is made.
            adapterListener.loadMore(list.get(list.size() - 1).getId_content());
        }
    }

    //Todo: open link in external browser...
    public void openBrowser(String link) {
        // startActivity throws ActivityNotFoundException if no installed app can view the parsed
        // URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
