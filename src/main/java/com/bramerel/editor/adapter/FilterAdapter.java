/*
 * Shows one round thumbnail per FilterItem and tracks a single selected position. A thumbnail tap
 * and setSelect both store the position, report it through OnFilterSelectedListener and rebind
 * every row, so the border moves to the new choice. Each bind also sets the shared intensity
 * slider group to hidden when item 0 is selected, and to visible otherwise.
 */
package com.bramerel.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.analog.london.R;
import com.bramerel.editor.model.FilterItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    ArrayList<FilterItem> items = new ArrayList<>();
    private Context context;
    OnFilterSelectedListener listener;
    /**
     * -1 means nothing selected; no row has a border then and the slider stays visible, since only
     * position 0 hides it.
     */
    int selectedPosition = -1;
    LinearLayout seekGroup;


    public FilterAdapter(Context context, ArrayList<FilterItem> items, LinearLayout seekGroup, OnFilterSelectedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.seekGroup = seekGroup;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup itemGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_filter_camera, viewGroup, false);
        return new FilterViewHolder(itemGroup);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder filterViewHolder, final int i) {
        FilterItem item = items.get(i);
        filterViewHolder.previewImage.setImageResource(item.getImage());

        // Item 0 never gets a border, even when selected.
        if (selectedPosition == i && i != 0) {
            filterViewHolder.previewImage.setBorderWidth(2);
            filterViewHolder.previewImage.setBorderColor(context.getResources().getColor(R.color.overlay));
        } else {
            filterViewHolder.previewImage.setVisibility(View.VISIBLE);
            filterViewHolder.previewImage.setBorderWidth(0);

        }
        // seekGroup, the intensity slider, is one view shared by all rows, so it follows the
        // selected row: the first item is the unfiltered one, so the slider is hidden for it
        seekGroup.setVisibility(selectedPosition == 0 ? View.GONE : View.VISIBLE);


        filterViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before the listener and the rebind, so the redraw shows
                // the new selection.
                selectedPosition = i;
                listener.onSetFilter(i);
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * i must be a valid position, since the listener in CameraActivity uses it as an index into
     * FilterConfig.filterConfigs.
     */
    public void setSelect(int i) {
        selectedPosition = i;
        listener.onSetFilter(i);
        notifyDataSetChanged();

    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup itemGroup;
        private CircleImageView previewImage;

        public FilterViewHolder(ViewGroup itemGroup) {
            super(itemGroup);
            this.itemGroup = itemGroup;
            this.previewImage = itemGroup.findViewById(R.id.imgPreview);
        }
    }

    public interface OnFilterSelectedListener {
        public void onSetFilter(int i);
    }

}
