package grid;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

import model.CalendarDay;

/**
 * Seven-column grid of one month's days (null entries are blank cells). A day in the end dates is
 * disabled; a day in the selected dates is selected; today and the start dates are activated. The
 * text colours and the selection drawable follow those states. Tapping an enabled day calls
 * onCalendarHolderChange, which decides what the tap toggles. The date lists are kept as given, so
 * the caller and this adapter share them.
 */
public abstract class BaseGridAdapter<T extends CalendarDay> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String today;
    private List<T> days;
    /**
     * Start empty so that binding works before any setter is called. Passing null to a setter
     * makes binding throw NullPointerException.
     */
    private List<String> startDates = new ArrayList<>();
    private List<String> endDates = new ArrayList<>();
    private List<String> selectedDates = new ArrayList<>();
    private ColorStateList textColor;
    private Drawable selectedDrawable;

    /**
     * today is "yyyy-MM-dd".
     */
    public BaseGridAdapter(String today, List<T> days) {
        this.today = today;
        // Kept as given, so a change to the list shows only after refresh.
        this.days = days;
    }

    public abstract void onCalendarHolderChange(RecyclerView.ViewHolder holder, T day, boolean clickCallBack);

    public void setStartDates(List<String> startDates) {
        this.startDates = startDates;
    }

    public void setEndDates(List<String> endDates) {
        this.endDates = endDates;
    }

    public void setSelectedDates(List<String> selectedDates) {
        this.selectedDates = selectedDates;
    }

    public List<String> getSelectedDates() {
        return selectedDates;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setSelectedDrawable(Drawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }

    /**
     * Rebinds every day from the current date lists.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The adapter sets its own seven-column grid, which replaces any layout manager set on the
        // RecyclerView before attaching.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 7));
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayHolder = (DayViewHolder) holder;
        final T day = days.get(position);
        if (textColor != null) {
            dayHolder.dayText.setTextColor(textColor);
        }
        if (selectedDrawable != null && selectedDrawable.getConstantState() != null) {
            // each cell gets its own copy; it shows only while the cell is selected
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, selectedDrawable.getConstantState().newDrawable().mutate());
            dayHolder.selectView.setBackground(background);
            dayHolder.selectView.setVisibility(View.VISIBLE);
        }
        // Recycled holders keep the states of the day they showed last, so a blank cell clears
        // every state and the click listener.
        if (day == null) {
            dayHolder.dayText.setText("");
            holder.itemView.setOnClickListener(null);
            holder.itemView.setEnabled(false);
            dayHolder.dayText.setEnabled(false);
            holder.itemView.setSelected(false);
            holder.itemView.setActivated(false);
            return;
        }
        String date = day.getDateString();
        // Dates are matched as exact strings, so the lists must use the same format as
        // getDateString.
        boolean enabled = !endDates.contains(date);
        dayHolder.dayText.setText(String.valueOf(day.getDayOfMonth()));
        holder.itemView.setEnabled(enabled);
        dayHolder.dayText.setEnabled(enabled);
        holder.itemView.setSelected(selectedDates.contains(date));
        // Independent of the other states: today is activated even when it is selected or in the
        // end dates.
        holder.itemView.setActivated(date.equals(today) || startDates.contains(date));
        holder.itemView.setOnClickListener(!enabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change any date list itself. The subclass updates them and
                // calls refresh to redraw.
                onCalendarHolderChange(holder, day, true);
            }
        });
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {

        private TextView dayText;
        private View selectView;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.item_txt);
            selectView = itemView.findViewById(R.id.item_calendar_select);
        }
    }
}
