/*
 * Shows partner entries (name, sex, birthday) as rows of three EditTexts, with
 * BaseRecyclerAdapter2 supplying the empty state when there are none. The constructor goes through
 * setPartners, which replaces null with an empty list, so every isEmpty check has a list to query.
 * The layout id item_partner serves as the view type and is inflated directly.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.ui.recycler.BaseRecyclerAdapter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartnerAdapter extends BaseRecyclerAdapter2 {

    private List<PartnerItem> partners;

    public PartnerAdapter(List<PartnerItem> partners) {
        setPartners(partners);
    }

    /**
     * The first row hides the spacer layout and every later row shows it. Both cases are set
     * explicitly because holders are recycled.
     */
    private void bindItem(final PartnerViewHolder holder, final int position) {
        PartnerItem item = partners.get(position);
        holder.spaceLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.nameEdit.setText(item.getName());
        holder.sexEdit.setText(item.getSex());
        holder.birthdayEdit.setText(item.getBirthday());
    }

    @Override
    public int getItemCount() {
        // With no partners, the count is left to the base adapter.
        if (partners.isEmpty()) {
            return super.getItemCount();
        }

        return partners.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (partners.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_partner;
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty state sets only the image here, no text, before the call is handed to the base
        // bind.
        if (partners.isEmpty()) {
            setEmptyImage(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_message_empty));
            super.onBindViewHolder(holder, position);
            return;
        }

        getItemViewType(position);
        bindItem((PartnerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must agree with getItemViewType: the base adapter builds the holder only in the empty
        // state.
        if (partners.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PartnerViewHolder(view);
    }

    /**
     * Null becomes a fresh empty ArrayList, and a non-null list is kept by reference. This method
     * does not call notifyDataSetChanged, so callers using it after construction must notify the
     * adapter themselves.
     */
    void setPartners(List<PartnerItem> partners) {
        this.partners = partners;

        if (partners == null) {
            this.partners = new ArrayList<PartnerAdapter.PartnerItem>();
        }
    }

    /**
     * Serializable, so a partner can be stored in a Bundle or an Intent extra; all three fields
     * are fixed at construction.
     */
    public static class PartnerItem implements Serializable {
        private String name;
        private String sex;
        private String birthday;

        public PartnerItem(String name, String sex, String birthday) {
            this.name = name;
            this.sex = sex;
            this.birthday = birthday;
        }

        public String getBirthday() {
            return this.birthday;
        }

        public String getName() {
            return this.name;
        }

        public String getSex() {
            return this.sex;
        }
    }

    /**
     * Looks up the spacer and the three input fields once, when the holder is created.
     */
    public class PartnerViewHolder extends RecyclerView.ViewHolder {
        private EditText nameEdit;
        private EditText sexEdit;
        private EditText birthdayEdit;
        private RelativeLayout spaceLayout;

        public PartnerViewHolder(View itemView) {
            super(itemView);

            spaceLayout = (RelativeLayout) itemView.findViewById(R.id.view_space);
            nameEdit = (EditText) itemView.findViewById(R.id.editText_name);
            sexEdit = (EditText) itemView.findViewById(R.id.editText_sex);
            birthdayEdit = (EditText) itemView.findViewById(R.id.editText_birthday);
        }

    }

}
