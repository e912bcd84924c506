/*
 * Contract for objects taking a tint color list and a PorterDuff mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface Tintable {
    void setTintList(final ColorStateList tint);

    void setTintMode(final PorterDuff.Mode tintMode);
}
