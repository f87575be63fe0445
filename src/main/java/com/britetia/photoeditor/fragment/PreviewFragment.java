/*
 * Fills a two-column grid with preview images listed from the "prev" asset folder. Tapping a cell
 * saves its position as the pip id with frame type "one", sets two static fields on MainActivity,
 * then calls MainActivity.pickFromGallery(). onCreateView also appends every entry of the "one"
 * asset folder to the static CommonArray.ThemeArray. It requests a banner ad that is placed in its
 * container only once it has loaded. The inner adapter decodes each cell's bitmap from assets at
 * bind time.
 */
package com.britetia.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.britetia.photoeditor.R;
import com.britetia.photoeditor.Utils.AddOptimization;
import com.britetia.photoeditor.Utils.AppPrefs;
import com.britetia.photoeditor.Utils.CommonArray;
import com.britetia.photoeditor.Utils.CommonUtilities;
import com.britetia.photoeditor.activities.MainActivity;
import com.britetia.photoeditor.beans.DataModel;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PreviewFragment extends Fragment
{
    public GridAdapter gridAdapter;
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    private static String path = Environment.getExternalStorageDirectory().toString();
    ArrayList<Integer> stack;
    LinearLayout LL_Done;
    RelativeLayout adViewContainer;

    AppPrefs appPrefs;

    AdView adView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);


        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        AddOptimization.loadADAudiounce();

        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        // The image button in this shared layout is hidden for this screen.
        rootView.findViewById(R.id.imgButtonImage).setVisibility(View.GONE);
        // The span count of 2 makes the grid two columns wide.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mainPip.setLayoutManager(gridLayoutManager);
        appPrefs = new AppPrefs(getActivity());
        new CommonArray();
        final ArrayList<DataModel> arrayList = new ArrayList<>();
        try
        {
            // list returns bare names relative to "prev", so each one is prefixed to form a full
            // asset path, for example "a.png" becomes "prev/a.png". If listing throws, no adapter
            // is set and the grid stays empty.
            String[] prefImg = getResources().getAssets().list("prev");
            if (prefImg != null)
            {
                for (String imgsrc : prefImg)
                {
                    arrayList.add(new DataModel("prev/" + imgsrc));
                }
                gridAdapter = new GridAdapter(getActivity(), arrayList);
                mainPip.setAdapter(gridAdapter);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            // Theme entries are appended, not replaced, each time this view is created, because
            // ThemeArray is static and is not cleared here.
            String[] strings = getResources().getAssets().list("one");
            if (strings != null)
            {
                for (String imgsrc : strings)
                {
                    CommonArray.ThemeArray.add(new DataModel("one/" + imgsrc));
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        stack = new ArrayList<>();


        AddOptimization.loadADAudiounce();
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.RL_BannerAd);
        // The banner is built in code rather than in the layout and is only attached to
        // adViewContainer by the listener below.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(CommonUtilities.TestDeviceID)
                .build();
        adView.loadAd(adRequest);
        // On load, the container is emptied first so that it holds just this banner. Any failure
        // while attaching is printed and ignored.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }



    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<DataModel> arrayList;
        private Activity activity;
        Display display;
        int height;
        int width;

        /**
         * The context must be an Activity, because it is cast to one to read the display size.
         * Another context type throws ClassCastException here.
         */
        public GridAdapter(Context mContext, ArrayList<DataModel> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // Integer arithmetic truncates, so a width of 1080 gives 30240 / 100 = 302.
            w = (width * 28) / 100;


        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            // mContext is replaced by the RecyclerView's context, which getBitmapFromAssets uses
            // from then on.
            mContext = parent.getContext();

            return new ViewHolder(rowView);
        }

        int w;

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {

                // The bitmap is decoded on the calling thread at every bind. A null result leaves
                // the cell blank, and any exception is printed without rethrowing.
                holder.imageView.setImageBitmap(getBitmapFromAssets(arrayList.get(position).getDirName()));

                // The position is stored as the tag so the click handler can recover it. Position
                // 3 becomes tag 3, which is parsed back and saved as pip id "3".
                holder.imageView.setTag(position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pipId = Integer.parseInt(view.getTag().toString());
                        appPrefs.setPipId(String.valueOf(pipId));
                        appPrefs.setFrameType("one");
                        // Cat and counter are assigned before pickFromGallery is called, so they
                        // are already set when that method runs.
                        MainActivity.Cat=1;
                        MainActivity.counter = 4;
                        MainActivity.pickFromGallery();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * try-with-resources closes the stream whether decoding succeeds or not. decodeStream
         * itself returns null when the data is not a decodable image.
         */
        public Bitmap getBitmapFromAssets(String strInnerPath) {

            AssetManager assetManager = mContext.getAssets();
            try (InputStream istr = assetManager.open(strInnerPath)) {
                return BitmapFactory.decodeStream(istr);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the asset cannot be opened this returns null, leaving the cell without an image.
            return null;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Using the position as the id gives each row a stable id equal to its index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Because every position has its own view type, RecyclerView never reuses one position's
         * holder for a different position.
         */
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * The three child views are looked up once per holder and reused on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }
    }


}
