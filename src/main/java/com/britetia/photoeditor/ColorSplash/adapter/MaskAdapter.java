/*
 * Shows one thumbnail per ShapeBean in the list it was given, keeping that list by reference, so
 * later changes to the list appear only after a notify call. A tap on a row writes into two static
 * fields of ColorSplashActivity: the row's mask drawable goes to the masking layout and its frame
 * resource goes to the frame image view. The editor must therefore have set both fields before any
 * tap.
 */
package com.britetia.photoeditor.ColorSplash.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britetia.photoeditor.ColorSplash.ColorSplashActivity;
import com.britetia.photoeditor.R;
import com.britetia.photoeditor.beans.ShapeBean;

import java.util.ArrayList;

/**
 * The editor's shape list. Tapping a shape masks the front layer with it and shows its frame.
 */
public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.ViewHolder> {
    private final ArrayList<ShapeBean> shapes;
    private final Activity activity;

    public MaskAdapter(ArrayList<ShapeBean> shapes, Activity activity) {
        this.shapes = shapes;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mask_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShapeBean shape = shapes.get(position);
        holder.imageView.setImageResource(shape.getMask());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawable is fetched on each tap from the same mask resource id that the
                // thumbnail shows.
                ColorSplashActivity.maskble.setMask(ContextCompat.getDrawable(activity, shape.getMask()));
                ColorSplashActivity.bw_imgframe.setImageResource(shape.getFrame());
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_mask);
        }
    }
}
