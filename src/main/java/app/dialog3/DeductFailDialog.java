/*
 * Shows a centered dialog saying that a deduction failed for one program, with wording chosen by
 * the program's type. The program comes in through the constructor. onCreateView inflates the
 * layout and makes the window transparent and sized to its content. onViewCreated then fills in
 * the message and wires the close and confirm buttons. Confirm either moves the host activity to
 * its MY tab or opens a detail dialog for the single program, in a pass-card or ticket variant,
 * and then closes this dialog.
 */
package app.dialog3;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.detail.ProgramDetailDialog;
import app.model3.ProgramInfo;
import app.program.passcard.ProgramDetailFragment;
import app.ticket.Actions;
import app.util.DrawableFactory;
import app.util.ViewTints;

public class DeductFailDialog extends BaseBottomDialogFragment {

    private final ProgramInfo program;
    public static final String TAG = DeductFailDialog.class.getSimpleName();

    public DeductFailDialog(ProgramInfo program) {
        this.program = program;
    }

    /**
     * Leaves program null, which onViewCreated treats as a reason to close at once.
     */
    public DeductFailDialog() {
        this(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window comes from getDialog(), so a dialog must already exist at this point.
        // Inflating against the window's content view gives the root layout params without
        // attaching it, since attachToRoot is false.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.dialog_fragment_deduct_fail, (ViewGroup)window.findViewById(android.R.id.content),false);
        // A transparent window background lets the layout's own shape show, and WRAP_CONTENT on
        // both axes sizes the window to the inflated view.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-created by the system, it no longer has its program: nothing to tell, so it closes.
        if (program == null) {
            dismiss();
            return;
        }

        view.findViewById(R.id.img_deduct_fail_close).setOnClickListener(this::onCloseClicked);

        TextView content = view.findViewById(R.id.tv_deduct_fail_content);
        // The switch compares strings exactly, so a type other than these three, such as "course"
        // in lower case, leaves both parts empty and the message is still formatted with two empty
        // strings.
        String param1 = "";
        String param2 = "";
        switch (program.getType()) {
            case "COURSE_AND_PLAN" : {
                param1 = getString(R.string.dialog_deduct_content_courseandpasscard);
                param2 = getString(R.string.dialog_deduct_content_courseandpasscard_detail);
                break;
            }
            case "PLAN" : {
                param1 = getString(R.string.dialog_deduct_content_passcard);
                param2 = getString(R.string.dialog_deduct_content_passcard_detail);
                break;
            }
            case "COURSE" : {
                param1 = getString(R.string.dialog_deduct_content_course);
                param2 = getString(R.string.dialog_deduct_content_course_detail);
                break;
            }
        }
        // The two type-specific strings fill the two format arguments of the shared failure
        // message, in this order.
        content.setText(getString(R.string.dialog_deduct_fail_content, param1, param2));

        TextView btn = view.findViewById(R.id.tv_deduct_fail_button);
        // Both colour arguments are the same accent colour parsed from AppConfig, so the button
        // keeps one colour in every state of the selector.
        StateListDrawable drawable = DrawableFactory.createSolidRoundSelector(50, Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor));
        ViewTints.setViewBackground(btn,drawable);
        btn.setOnClickListener(this::onConfirmClicked);

    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        // Several programs cannot be shown in one detail dialog, so the user is sent to the MY tab
        // instead, with 0 as the second argument. A single program opens its own detail dialog.
        if (program.getMultiple()) {
            ((MainActivity)getActivity()).selectTabAndScroll(MainActivity.TabType.MY, 0);
        } else {
            ProgramDetailDialog dialog;
            // Pass cards use ProgramDetailFragment with the id as card number, and other programs
            // use Actions with the id as program id and a term or ticket title. Both are held as
            // ProgramDetailDialog, so setTitle and show are shared.
            if (program.getPassCard()) {
                ProgramDetailFragment dialog2 = new ProgramDetailFragment();
                dialog = dialog2;
                dialog.setTitle(getString(R.string.fragment_program_passcard_title));
                dialog2.setCardNumber(program.getId());
            } else {
                Actions dialog2 = new Actions();
                dialog = dialog2;
                dialog.setTitle(getString(program.getTerm() ? R.string.fragment_program_term_title : R.string.fragment_program_ticket_title));
                dialog2.setProgramId(program.getId());
            }
            // The detail dialog is shown through this fragment's manager under this class's TAG
            // before dismiss runs, while this fragment is still attached.
            dialog.show(getFragmentManager(), TAG);

        }
        // Runs after either branch, so the failure dialog always closes once confirm is handled.
        dismiss();
    }

    /**
     * Overrides the base class's placement hooks: centered, with a width ratio of 0.7.
     */
    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public double getWidthRatio() {
        return 0.7;
    }
}
