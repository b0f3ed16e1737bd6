package com.bralazo.hdvideoplayer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bralazo.hdvideoplayer.NewAct.VideoAlbumListActivity;
import com.bralazo.hdvideoplayer.NewAct.VideoGalleryActivity;
import com.bralazo.hdvideoplayer.R;
import com.bralazo.hdvideoplayer.model.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    public final Activity activity;
    public List<Album> albums;
    public LayoutInflater inflater;
    public List<String> selectedPaths;
    int limit = 100;


    private InterstitialAd interstitialAd;


    public AlbumAdapter(final Activity activity,
                        List<Album> albums) {
        this.selectedPaths = new ArrayList<>();
        this.activity = activity;
        this.albums = albums;
        inflater = LayoutInflater.from(activity);
    }

    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    private void showInterstitial() {

        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();

    }


    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wtd_album_item, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.itemOfAlbum);
            holder.thumbnail = convertView.findViewById(R.id.gcImageViewService);
            holder.titleView = convertView.findViewById(R.id.gcTextViewServiceTitle);
            holder.countView = convertView.findViewById(R.id.gcTextCounter);
            loadInterstitial();
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!VideoAlbumListActivity.selectionEnabled) {
                        Album album = (Album) view.getTag();



                        Intent intent = new Intent(activity, VideoGalleryActivity.class);
                        intent.putExtra("album", album);
                        activity.startActivityForResult(intent, 5656);
                        showInterstitial();

                    }
                }
            });
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });

            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        holder.titleView.setText(albums.get(position).title);
        holder.countView.setText(albums.get(position).videoCount + " Video");


        holder.container.setTag(albums.get(position));

        return convertView;
    }


    private class ViewHolder {

        private ImageView thumbnail;
        private TextView titleView;
        private TextView countView;

        private LinearLayout container;

    }
}
