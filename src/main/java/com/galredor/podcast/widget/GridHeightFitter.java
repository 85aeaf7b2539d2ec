/*
 * One-shot layout listener that, once the dialog's grid view has laid out, sets the grid's height
 * to its last child's bottom plus bottom padding so the grid is no taller than its content.
 */
package com.galredor.podcast.widget;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Resizes the dialog's grid view so that it fits its last child.
 */
class GridHeightFitter implements ViewTreeObserver.OnGlobalLayoutListener
{

    final ActionMenuDialog dialog;

    GridHeightFitter(ActionMenuDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout()
    {
        // Removed first so the height change below does not trigger this listener again.
        dialog.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        View lastChild = dialog.gridView.getChildAt(dialog.gridView.getChildCount() - 1);
        if (lastChild != null)
        {
            int bottom = lastChild.getBottom() + dialog.gridView.getPaddingBottom();
            dialog.gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottom));
        }
    }

}
