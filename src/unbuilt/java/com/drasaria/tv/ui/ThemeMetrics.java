package com.drasaria.tv.ui;

import androidx.compose.ui.Modifier$_CC;
import androidx.compose.ui.unit.Dp;

public final class ThemeMetrics {
    public final float corner;
    public final float focusBorder;
    public final float textScale;

    public ThemeMetrics(float corner, float focusBorder, float textScale) {
        this.corner = corner;
        this.focusBorder = focusBorder;
        this.textScale = textScale;
    }

    /**
     * textScale defaults to 1.0f.
     */
    public ThemeMetrics(float corner, float focusBorder) {
        this(corner, focusBorder, 1.0f);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThemeMetrics)) {
            return false;
        }
        ThemeMetrics themeMetrics = (ThemeMetrics) other;
        if (!Dp.equals_impl0(this.corner, themeMetrics.corner) || !Dp.equals_impl0(this.focusBorder, themeMetrics.focusBorder)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
        return Float.compare(this.textScale, themeMetrics.textScale) == 0;
    }

    @Override
    public final int hashCode() {
        int hash = Modifier$_CC.m(this.focusBorder, Float.floatToIntBits(this.corner) * 31, 31);
        // floatToIntBits agrees with Float.compare, so values equal in textScale also hash alike
        // for that field.
        return Float.floatToIntBits(this.textScale) + hash;
    }

    @Override
    public final String toString() {
        return "ThemeMetrics(corner=" + Dp.toString_impl(this.corner) + ", focusBorder=" + Dp.toString_impl(this.focusBorder)
                + ", textScale=" + this.textScale + ")";
    }
}
