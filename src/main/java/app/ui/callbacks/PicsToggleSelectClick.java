/*
 * Toggles whether the pager's current photo is in the selection, with the selection capped at
 * maxCount. It then updates the select button and the finish label with the count.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.obvetro.truer.R;
import com.obvetro.truer.ui.PicsActivity;

public class PicsToggleSelectClick implements View.OnClickListener {

    public final int maxCount;
    public final TextView label;
    public final PicsActivity activity;
    public PicsToggleSelectClick(PicsActivity activity,TextView view,int maxCount){
        this.activity = activity;
        this.label = view;
        this.maxCount = maxCount;
    }

    @Override
    public void onClick(View v) {
        int selectedPos = PicsActivity.getPager(activity).getCurrentItem();

        // Removal casts to Integer so remove(Object) drops that value instead of the element at
        // that index.
        if (PicsActivity.getSelectedPositions(activity).contains(selectedPos)) {

            // 表明这张图是被选中的，点了变成没选中
            PicsActivity.getSelectedPositions(activity).remove((Integer) selectedPos);


            PicsActivity.getSelectView(activity).setSelected(false);
        }else if (PicsActivity.getSelectedPositions(activity).size() < maxCount) {
            PicsActivity.getSelectedPositions(activity).add(selectedPos);

            PicsActivity.getSelectView(activity).setSelected(true);
        }

        // With 2 of 9 selected, the label reads the finish text followed by "( 2 / 9 )"; at zero
        // the label is not rewritten and keeps its previous text.
        if (PicsActivity.getSelectedPositions(activity).size() > 0) {
            label.setText(activity.getString(R.string.pics_finish) + " ( " + PicsActivity.getSelectedPositions(activity).size() + " / " + maxCount + " ) ");
        }
    }
}
