// Stand-in for the AnimateGradientView library (not served by the registry): a still gradient in
// the app's colours behind the profile header.
package kr.pe.burt.android.lib.animategradientview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import software.selvator.projectg.R;

public class AnimateGradientView extends View {

    public AnimateGradientView(Context context) {
        this(context, null);
    }

    public AnimateGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                getResources().getColor(R.color.projectg_NeonBlue),
                getResources().getColor(R.color.projectg_BlueViolet),
                getResources().getColor(R.color.projectg_ElectricPurple)}));
    }
}
