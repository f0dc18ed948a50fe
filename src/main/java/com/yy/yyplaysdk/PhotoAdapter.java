/*
 * Photo adapter built on ViewHolderAdapter. It reports one more cell than there are paths and
 * loads each path's file into its cell with Picasso. The extra last cell becomes an add-photo
 * button that calls the listener.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends ViewHolderAdapter {
    private Context context;
    private List<String> photoPaths;
    private OnAddPhotoListener listener;

    public interface OnAddPhotoListener {
        void onAddPhotoClick();
    }

    public PhotoAdapter(Context context, List<String> photoPaths, OnAddPhotoListener listener) {
        this.context = context;
        // The paths list is kept by reference. It must not be null, because getCount reads its
        // size.
        this.photoPaths = photoPaths;
        this.listener = listener;
    }

    static class PhotoViewHolder extends BaseViewHolder {
        private ImageView photoView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(ResourceUtil.getViewId("ynew3_iv_item_photo"));
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Both factory overloads return a PhotoViewHolder, which the cast in onBindViewHolder
        // relies on.
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return wrapPhotoHolder(parent, itemView, viewType);
    }

    public PhotoViewHolder wrapPhotoHolder(ViewGroup parent, View itemView, int viewType) {
        return new PhotoViewHolder(itemView);
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId("ynew3_item_photo"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        onBindViewHolder((PhotoViewHolder) viewHolder, position);
    }

    /**
     * With n paths getCount is n+1, so position n is the button. E.g. two photos fill positions 0
     * and 1 and the button takes 2, and an empty list shows only the button.
     */
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The last cell is the "add photo" button
        if (getCount() - 1 == position) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddPhotoClick();
                    }
                }
            });
            Picasso.with(context).load(ResourceUtil.getDrawableId("ynew3_upload_attach"))
                    .into(holder.photoView);
        } else {
            // Clearing the listener stops a recycled former button cell from still calling
            // onAddPhotoClick.
            holder.getItemView().setOnClickListener(null);
            Picasso.with(context).load(new File(photoPaths.get(position)))
                    .into(holder.photoView);
        }
    }


    @Override
    public int getCount() {
        return photoPaths.size() + 1;
    }
}
