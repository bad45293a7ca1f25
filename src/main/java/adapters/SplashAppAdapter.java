/*
 * RecyclerView adapter over a list of promoted apps. Each row is inflated from s_item_app, and its
 * view lookups are cached in AppHolder. Binding sets the app name and loads the icon with Glide,
 * showing the launcher icon while it loads. Binding also replaces the row's click listener with
 * one that opens the store page for the app now at that position. The adapter keeps the list
 * reference it is given, so changes to that list show only after the RecyclerView is notified.
 */
package adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import models.AppItem;
import tool.video.hdmaxvideoplayer.R;

/**
 * Grid of promoted apps: icon and name; a tap opens the app's store page.
 */
public class SplashAppAdapter extends RecyclerView.Adapter<SplashAppAdapter.AppHolder> {
    private final Activity activity;
    private final ArrayList<AppItem> appList;

    public SplashAppAdapter(Activity activity, ArrayList<AppItem> appList) {
        this.activity = activity;
        this.appList = appList;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(activity).inflate(R.layout.s_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Captured by the listener below; holders are recycled, so the listener is set again on
        // every bind to match the row's current app.
        final AppItem app = appList.get(position);
        holder.name.setText(app.getAppName());
        // Glide.with(activity) ties the request to the activity's lifecycle.
        Glide.with(activity).load(app.getAppIcon()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no app able to handle the market scheme, startActivity throws
                    // ActivityNotFoundException, and the catch below shows a toast instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Holds the two views so findViewById runs once per inflated row, not on every bind.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
