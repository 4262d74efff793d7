/*
 * Shows a horizontal row of link icons, one per ExternalLink, and opens each link when it is
 * tapped. The link's LinkType chooses both the icon and the tap action. The first four types hand
 * the link's URL to DialogHelper, while BROWSER opens the URL inside a WebDialogFragment2 shown
 * through the stored FragmentManager. The DialogHelper is created only when the adapter is
 * attached to a RecyclerView, so taps depend on that attachment having happened.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.BaseRecyclerAdapter3;
import app.ui.WebDialogFragment2;
import app.util.DialogHelper;

import com.bookfastpos.kidsislandtw.R;

import java.util.List;

public class ExternalLinkAdapter extends BaseRecyclerAdapter3 {
    private FragmentManager fragmentManager;

    /**
     * Held by reference and read without a null check, so it must be non-null before the
     * RecyclerView asks for a count.
     */
    private List<ExternalLink> programs;
    private DialogHelper launcher;

    /**
     * The constructors chain from fewest to most arguments. Fields that are not passed stay null,
     * so a link built from a type alone has no URL or title.
     */
    public static class ExternalLink {
        public enum LinkType {
            FACEBOOK,
            YOUTUBE,
            IG,
            LINE,
            BROWSER
        }

        private LinkType type;

        private String title;
        private String url;

        public ExternalLink(LinkType type) {
            this.type = type;
        }

        public ExternalLink(LinkType type, String url) {
            this(type);
            this.url = url;
        }

        public ExternalLink(LinkType type, String title, String url) {
            this(type, url);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public LinkType getType() {
            return type;
        }
    }

    public ExternalLinkAdapter(FragmentManager fragmentManager, List<ExternalLink> programs) {
        this.fragmentManager = fragmentManager;
        this.programs = programs;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * There is a single row type, and the layout id doubles as the view type that
     * onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_external_program;
    }

    public void setPrograms(List<ExternalLink> programs) {
        this.programs = programs;
        notifyDataSetChanged();
    }

    /**
     * Runs after the base setup and replaces any layout manager with a left-to-right horizontal
     * one. It then builds the DialogHelper from the RecyclerView's context.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false));
        launcher = new DialogHelper(recyclerView.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.item_external_program) {
            bindItem((ExternalProgramViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new ExternalProgramViewHolder(itemView);
    }

    private void bindItem(final ExternalProgramViewHolder holder, int position) {
        final ExternalLink link = programs.get(position);

        // Each of the five LinkType values maps to its own icon drawable.
        switch (link.getType()) {
            case FACEBOOK:
                holder.iconView.setImageResource(R.drawable.ico_fb_fill);
                break;
            case YOUTUBE:
                holder.iconView.setImageResource(R.drawable.ico_yt_fill);
                break;
            case IG:
                holder.iconView.setImageResource(R.drawable.ico_ig_fill);
                break;
            case LINE:
                holder.iconView.setImageResource(R.drawable.ico_line_fill);
                break;
            case BROWSER:
                holder.iconView.setImageResource(R.drawable.ico_web_fill);
                break;
        }

        // A new listener is set on each bind, replacing the one from the row's previous link when
        // holders are recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (link.getType()) {
                    case FACEBOOK:
                        launcher.openFacebook(link.getUrl());
                        break;
                    case YOUTUBE:
                        launcher.openYoutube(link.getUrl());
                        break;
                    case IG:
                        launcher.openInstagram(link.getUrl());
                        break;
                    case LINE:
                        launcher.openLine(link.getUrl());
                        break;
                    case BROWSER:
                        // BROWSER links open inside the app. The dialog gets the link's title and
                        // URL, hides the share option and is shown under a fixed tag.
                        WebDialogFragment2 dialogFragment = new WebDialogFragment2();
                        dialogFragment.setTitle(link.getTitle());
                        dialogFragment.setUrl(link.getUrl());
                        dialogFragment.setShowShare(false);
                        dialogFragment.show(fragmentManager, "ListAdapter_ExternalProgram");
                        break;
                }
            }
        });
    }

    public class ExternalProgramViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        public ExternalProgramViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.item_img);
        }
    }
}
