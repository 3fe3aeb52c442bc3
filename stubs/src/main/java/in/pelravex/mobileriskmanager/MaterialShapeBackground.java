// Stand-in for com.google.android.material.shape.MaterialShapeDrawable under a renamed name.
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.shape.MaterialShapeDrawable;

public class MaterialShapeBackground extends MaterialShapeDrawable {
    public MaterialShapeBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
