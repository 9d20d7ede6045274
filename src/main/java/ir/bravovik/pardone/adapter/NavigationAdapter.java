/*
 * Binds menu titles into a RecyclerView and turns each tap into an activity launch. The reserved
 * menu id "00" opens the notification screen. Every other id is passed to ContentActivity under
 * the same "id_content" extra that MessageAdapter uses, so ContentActivity reads menu ids and
 * content ids the same way.
 */
package ir.bravovik.pardone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.models.ResGetMenus;
import ir.bravovik.pardone.ui.ContentActivity;
import ir.bravovik.pardone.ui.NotificationActivity;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavigationViewHolder> {

    //Todo: Define Objects...
    private Context context;
    private List<ResGetMenus> list;

    //Todo: CONSTRUCTOR...
    public NavigationAdapter(
            Context context,
            List<ResGetMenus> list
    ) {
        this.context = context;
        this.list = list;
    }

    public class NavigationViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public NavigationViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.navigation_recycler_layout_textView);
        }
    }

    @NonNull
    @NotNull
    @Override
    public NavigationViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_recycler_layout, parent, false);
        return new NavigationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull NavigationViewHolder holder, int position) {

        holder.textView.setText(list.get(position).getTitle_menu());

        // The click handler reads the item at the position captured when this row was bound.
        holder.itemView.setOnClickListener(v -> {

            // getId_menu() must not be null, since equals is called on it. Only the exact string
            // "00" goes to NotificationActivity.
            if (list.get(position).getId_menu().equals("00")) {
                //Todo: open notification...
                Intent intent = new Intent(context, NotificationActivity.class);
                context.startActivity(intent);
            } else {
                //Todo: open contents...
                Intent intent = new Intent(context, ContentActivity.class);
                // The menu id is sent under the key "id_content", which is the key ContentActivity
                // is started with elsewhere.
                intent.putExtra("id_content", list.get(position).getId_menu());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
