/*
 * Shows vehicle models as a multi-select list and tracks the chosen ones as id strings. Binding
 * colors each row from that list, and a tap toggles the row's id while keeping id 0 apart from all
 * other ids. The listener then receives the new state, the row's position and whether other ids
 * were removed. Setters preselect models by description or by index, and getSelectedModelIdList
 * exposes the live selection.
 */
package com.solralin.android.marketvalue.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralin.android.marketvalue.R;
import com.solralin.android.marketvalue.entities.Model;

import java.util.ArrayList;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {
    /**
     * Rows shown; the same list object passed in, extended or cleared in place by addAll.
     */
    private ArrayList<Model> modelDataList;
    private Context context;
    /**
     * Selected model ids as strings, e.g. "12"; kept when rows are reloaded.
     */
    private ArrayList<String> mSelectedModelIdList;

    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Static, so every ModelAdapter instance shares one listener, and the last
     * setOnRecyclerViewItemListener call on any instance replaces it for all.
     */
    private static OnRecyclerViewItemListener mListener;

    public interface OnRecyclerViewItemListener {
        void onItemClicked(boolean isSelected, int position, boolean clearedOthers);
    }


    public ModelAdapter(Context context, ArrayList<Model> modelDataList) {
        this.modelDataList = modelDataList;
        this.context = context;
        this.mSelectedModelIdList = new ArrayList<String>();
    }

    @Override
    public ModelAdapter.ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_multi_select_list_item, parent, false);
        return new ModelAdapter.ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ModelAdapter.ModelViewHolder holder, int position) {
        holder.tvName.setText(modelDataList.get(position).getDescription());
        // Selection is looked up by id, and both colors are always set so a reused view drops the
        // previous row's colors.
        boolean isSelected = checkIfModelSelected(modelDataList.get(position).getModel_id());
        holder.tvName.setBackgroundColor(isSelected ? Color.GRAY : Color.WHITE);
        holder.tvName.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row can lose its place in the data before the tap is handled; such taps are
                // ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Model model = modelDataList.get(holder.getAdapterPosition());
                if (model != null) {
                    int modelId = model.getModel_id();
                    boolean isSelected = false;
                    boolean clearedOthers = false;
                    // Deselecting removes the id by value, since the argument is a String, not an
                    // index.
                    if (mSelectedModelIdList.contains(Integer.toString(modelId))) {
                        mSelectedModelIdList.remove(Integer.toString(modelId));
                        isSelected = false;
                    } else {
                        // Id 0 excludes every other id: selecting it clears the rest, selecting another id drops it
                        if (modelId == 0 && mSelectedModelIdList.size() > 0) {
                            mSelectedModelIdList.clear();
                            clearedOthers = true;
                        } else if (modelId > 0 && mSelectedModelIdList.contains("0")) {
                            mSelectedModelIdList.remove("0");
                            clearedOthers = true;
                        }
                        mSelectedModelIdList.add(Integer.toString(modelId));
                        isSelected = true;
                    }
                    // Only this row is recolored; when clearedOthers is true the other rows whose
                    // ids were removed stay highlighted until rebound.
                    holder.tvName.setBackgroundColor(isSelected ? Color.GRAY : Color.WHITE);
                    holder.tvName.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
                    // Called without a null check, so a listener must be set before the first tap.
                    mListener.onItemClicked(isSelected, holder.getAdapterPosition(), clearedOthers);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return modelDataList.size();
    }

    /**
     * Holds the views of one list row
     */
    public class ModelViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        LinearLayout layoutListItem;

        public ModelViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.text1);
            layoutListItem = itemView.findViewById(R.id.layout_multi_select_list_item);
        }
    }

    public void addAll(ArrayList<Model> modelDataList, boolean emptyList) {
        if (emptyList)
            this.modelDataList.clear();
        // The new rows come after the current ones unless emptyList is true; the selection is not
        // reset.
        this.modelDataList.addAll(this.modelDataList.size(), modelDataList);
        notifyDataSetChanged();
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<String> getSelectedModelIdList() {
        return mSelectedModelIdList;
    }

    /**
     * Matches the trimmed name against descriptions, ignoring case, and takes the first hit. It
     * only adds an id that is missing and never calls the listener, so id 0 can end up beside
     * other ids here.
     */
    public void setSelectedModel(String modelName) {
        if (modelName == null) {
            return;
        }
        Model selectedModel = null;
        for (int i = 0; i < modelDataList.size(); i++) {
            Model model = modelDataList.get(i);
            if (model.getDescription().equalsIgnoreCase(modelName.trim())) {
                selectedModel = model;
                break;
            }
        }
        if (selectedModel != null && !mSelectedModelIdList.contains(Integer.toString(selectedModel.getModel_id()))) {
            mSelectedModelIdList.add(Integer.toString(selectedModel.getModel_id()));
            notifyDataSetChanged();
        }
    }

    /**
     * An invalid index or an id that is already selected changes nothing; otherwise every row is
     * rebound.
     */
    public void setSelectedModelByIndex(int modelIndex) {
        if (modelIndex >= 0 && modelIndex < modelDataList.size()
                && !mSelectedModelIdList.contains(Integer.toString(modelDataList.get(modelIndex).getModel_id()))) {
            mSelectedModelIdList.add(Integer.toString(modelDataList.get(modelIndex).getModel_id()));
            notifyDataSetChanged();
        }
    }

    /**
     * Uses the same string form as onClick, so id 3 matches "3".
     */
    private boolean checkIfModelSelected(Integer modelId) {
        String modelIdTemp = Integer.toString(modelId);
        if (mSelectedModelIdList != null && mSelectedModelIdList.contains(modelIdTemp)) return true;
        return false;
    }


}
